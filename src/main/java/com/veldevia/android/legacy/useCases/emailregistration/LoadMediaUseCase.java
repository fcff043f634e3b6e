/*
 * Declares the request and result for building the email registration steps from country texts and
 * caller flags.
 */
package com.veldevia.android.legacy.useCases.emailregistration;

import java.util.List;

import unnamed.MailStep;
import unnamed.MailStepsInfo;
import unnamed.UseCase;

/**
 * Loads the images and texts of the email registration steps
 */
public interface LoadMediaUseCase extends UseCase<LoadMediaUseCase.Request, LoadMediaUseCase.Result> {
    class Result {
        public List<MailStep> steps;
    }

    class Request {
        /**
         * Supplies the titles, messages and hints for both steps.
         */
        public MailStepsInfo countryInfo;
        public String firstStepText;
        public String secondStepText;
        public boolean isUk;
        public boolean isRussia;
        public boolean isIsrael;
    }
}
