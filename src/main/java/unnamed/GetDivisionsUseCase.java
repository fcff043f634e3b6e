package unnamed;

import com.veldevia.android.legacy.fragments.pickup.usecases.AvailableDivisionsCallsKt;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The legacy pickup screen's divisions request (its requestDivisions): asks the legacy server API
 * which divisions serve the location now, through the existing available-divisions call
 * (ServerApi.getAvailableDivisions, the divisions_availability path, answered as legacy car
 * classes), turns the classes into the screen's CarDivisions and keeps them in Intents (the
 * screen's division store), as the old PickupAreaUseCase / DivisionAvailability loader keep theirs
 * in DivisionManager. A failed call marks the store's error, which the screen reads to ask again.
 */
public class GetDivisionsUseCase extends ServerUseCase implements UseCase<DivisionsRequest.Params, DivisionsRequest.Result> {

    @Override
    public DivisionsRequest.Result execute(DivisionsRequest.Params request) {
        DivisionsRequest.Result result = new DivisionsRequest.Result();
        ApiCall<AvailableDivisions> call = AvailableDivisionsCallsKt.getAvailableDivisions(
                request.data, null, request.location, System.currentTimeMillis(), null);
        handleResult(call.execute(), result);
        if (result.status != ResponseStatus.SUCCEED) {
            Intents.getInstance().setError();
            return result;
        }
        List<CarDivision> divisions = new ArrayList<>();
        AvailableDivisions answer = call.result();
        if (answer != null) {
            for (CarClass carClass : answer.getDivisions()) {
                divisions.add(toDivision(carClass));
            }
        }
        result.divisions = divisions;
        result.divisionsChanged = !idsOf(divisions).equals(keptIds());
        // The call's answer (AvailableDivisions) carries no default division ids, so none
        // is marked default (0); the user's saved choice per ride type still applies.
        Intents.getInstance().setDivisions(divisions, 0, 0);
        return result;
    }

    private static Set<Integer> keptIds() {
        List<CarDivision> kept = new ArrayList<>(Intents.getInstance().getDivisions(false));
        kept.addAll(Intents.getInstance().getDivisions(true));
        return idsOf(kept);
    }

    private static Set<Integer> idsOf(List<CarDivision> divisions) {
        Set<Integer> ids = new HashSet<>();
        for (CarDivision division : divisions) {
            ids.add(division.getId());
        }
        return ids;
    }

    /**
     * The legacy model split the other way round from CarClass.fromDivision: the server answers
     * car classes, the screen lists CarDivisions, so the fields both models carry are copied.
     */
    static CarDivision toDivision(CarClass carClass) {
        CarDivision division = new CarDivision(carClass.getUuid());
        division.setId(carClass.getId());
        division.setName(carClass.getName());
        division.setImageType(carClass.getImageType());
        division.setCategory(carClass.getCategory());
        division.setSubCategory(carClass.getSubCategory());
        if (carClass.getPaymentTypes() != null) {
            division.setPaymentTypes(carClass.getPaymentTypes());
        }
        division.setDefaultPaymentType(carClass.getDefaultPaymentType());
        division.setGeneralPromoInfo(carClass.getGeneralPromoInfo());
        division.setInactivePromoInfo(carClass.getInactivePromoInfo());
        division.setBusiness(carClass.isBusiness());
        division.setServiceId(carClass.getServiceId());
        division.setExternalId(carClass.getExternalId());
        division.setOrderFields(carClass.getOrderFieldsForCategory());
        division.setFutureOrderSettings(carClass.getFutureOrderSettings());
        division.setLinesAvailability(carClass.getLinesData());
        division.setActive(carClass.isActive());
        division.setPickerIconUrl(carClass.getPickerIconUrl());
        division.setCarIconUrlSelected(carClass.getCarIconUrlSelected());
        division.setLineIconUrl(carClass.getLinesIconUrl());
        division.setDisplayEta(carClass.getDisplayEta());
        division.setSurged(carClass.isSurged());
        division.setTipEnabled(carClass.isTipEnabled());
        division.setCompanyTipEnabled(carClass.isCompanyTipEnabled());
        division.setShowCompanyTip(carClass.isShowCompanyTip());
        division.setCompanyTipValue(carClass.getCompanyTipValue());
        division.setCancellationEnabled(carClass.isCancellationEnabled());
        division.setCancellationFutureEnabled(carClass.isCancellationFutureEnabled());
        division.setMaxStopPoints(carClass.getMaxStopPoints());
        division.setShowEstimateCost(carClass.isShowEstimateCost());
        division.setPickupDisabled(carClass.isPickupDisabled());
        division.setMeetAndGreetOn(carClass.isMeetAndGreetOn());
        division.setSplitFareEnabled(carClass.isSplitFareEnabled());
        CarClass.Messages texts = carClass.getMessages();
        if (texts != null) {
            division.getMessages().setPricing(texts.getPricing());
            division.getMessages().setDescription(texts.getDescription());
            division.getMessages().setPickupButtonTitle(texts.getPickupButtonTitle());
            division.getMessages().setOrderConfirmationButtonTitle(texts.getOrderConfirmationButtonTitle());
        }
        return division;
    }
}
