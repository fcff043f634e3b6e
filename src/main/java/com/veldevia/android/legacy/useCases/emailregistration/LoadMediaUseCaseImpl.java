/*
 * Builds the two email registration steps. It picks a country-specific image for the first step,
 * and pairs each step's title, message and hint from countryInfo with the caller's own text for
 * that step.
 */
package com.veldevia.android.legacy.useCases.emailregistration;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;

import java.util.ArrayList;

import unnamed.MailStep;

public class LoadMediaUseCaseImpl implements LoadMediaUseCase {

    @Override
    public Result execute(Request request) {
        Result result = new Result();
        result.steps = new ArrayList<>();

        // The UK image is the default, and isIsrael is checked before isRussia, so when both are
        // set the Israeli image wins.
        int firstImageId = R.drawable.img_mail_step_1_uk;
        if (request.isIsrael) {
            firstImageId = R.drawable.img_mail_step_1_il;
        } else if (request.isRussia) {
            firstImageId = R.drawable.img_mail_step_1_ru;
        }
        // The first step's keyboard action is NEXT and the second's is DONE, matching the order
        // the steps are added below.
        MailStep firstStep = new MailStep(firstImageId, request.countryInfo.getFirstStepTitle(),
                request.countryInfo.getFirstStepMessage(), request.countryInfo.getFirstStepHint(), request.firstStepText, Enums.ImeKeyboardAction.ACTION_NEXT);

        MailStep secondStep = new MailStep(R.drawable.img_mail_step_2, request.countryInfo.getSecondStepTitle(),
                request.countryInfo.getSecondStepMessage(), request.countryInfo.getSecondStepHint(), request.secondStepText, Enums.ImeKeyboardAction.ACTION_DONE);

        result.steps.add(firstStep);
        result.steps.add(secondStep);

        return result;
    }
}
