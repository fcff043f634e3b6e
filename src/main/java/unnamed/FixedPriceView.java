package unnamed;

import java.util.List;

/**
 * What FixedPricePresenter drives on the fixed-price pop-up (FixedPriceFragmentDialog): its title,
 * price, toll and recommended-price lines, the body (bullet items or HTML), and the two buttons of
 * BasePriceFragmentDialog with their notifications.
 */
public interface FixedPriceView {
    void setTitle(String title);

    void setPriceVisible(boolean show);

    void setTollVisible(boolean show);

    void setRecommendedVisible(boolean show);

    void setPriceText(String price, String currency);

    void setBodyArrayVisible(boolean show);

    void setWebBodyVisible(boolean show);

    void setBodyItems(List<String> items, boolean leftOriented, boolean addBulets);

    String getTitleText();

    void setTollText(String html);

    void setRecommendedPrice(String text, String currency);

    void setBodyHtml(String html);

    void setYesText(String text);

    void setNoText(String text);

    void setNoVisible(boolean show);

    void setDividerVisible(boolean show);

    String getOkText();

    void notifyYes();

    void notifyNo();

    void dismissDialog();
}
