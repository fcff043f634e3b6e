package unnamed;

import com.veldevia.android.R;

/**
 * The algorithm ETA the "looking for taxi" drawer shows under its radar: whether it is shown, the
 * ETA value (minutes, formatted), the text before it (the ride's car class or division name) and
 * the string resource of its unit. The three ride-drawer generations read it under their own
 * names (isVisible/showEta/isShown, eta/value/time, divisionName/carClassName/label/prefix/etaPrefix,
 * unitRes/etaUnitRes/labelResId); each pair of names is one value. Java, so that Kotlin callers
 * reach both the properties and the get/set methods.
 */
public class EtaInfo {

    private boolean visible;
    private boolean highDemand;
    private String eta = "";
    private String name = "";
    private int unitRes = R.string.radar_eta_minutes_unit;

    public boolean isEnabled() { return visible; }

    public void setEnabled(boolean enabled) { visible = enabled; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean getShowEta() { return visible; }

    public boolean isShown() { return visible; }

    /** High demand: the ETA is shown coloured. Nothing in this tree reports it, so it stays false. */
    public boolean isHighDemand() { return highDemand; }

    public void setHighDemand(boolean highDemand) { this.highDemand = highDemand; }

    public String getEta() { return eta; }

    public void setEta(String eta) { this.eta = eta != null ? eta : ""; }

    public String value() { return eta; }

    public String getTime() { return eta; }

    public String getDivisionName() { return name; }

    public void setDivisionName(String name) { this.name = name != null ? name : ""; }

    public void setCarClassName(String name) { setDivisionName(name); }

    public String getCarClassName() { return name; }

    public String label() { return name; }

    public String getPrefix() { return name; }

    public String getEtaPrefix() { return name; }

    public int unitRes() { return unitRes; }

    public int getEtaUnitRes() { return unitRes; }

    public int getLabelResId() { return unitRes; }

    public void setUnitRes(int unitRes) { this.unitRes = unitRes; }

    // The oldest drawer's view model builds this as its "radar config": showEtaRadar is the shown
    // flag, cityDivision the highlighted (high demand) one, infoText the text before the ETA.

    public boolean getShowEtaRadar() { return visible; }

    public void setShowEtaRadar(boolean show) { visible = show; }

    public boolean getCityDivision() { return highDemand; }

    public void setCityDivision(boolean cityDivision) { highDemand = cityDivision; }

    public String getInfoText() { return name; }

    public void setInfoText(String text) { setDivisionName(text); }
}
