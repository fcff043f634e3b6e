/*
 * Holds the shared logic of a form for adding a payment card: card number, expiry, CVV, name and
 * email. Each keystroke and each loss of focus goes to an activity-scoped AddCreditCardViewModel,
 * and the view model's LiveData streams come back as formatted text, length limits, focus moves,
 * error styling and card-brand images. The lifecycle order matters. onAttach stores the host as
 * AddCreditCardCallback, onCreate reads the business flag and gets the view model, and
 * onActivityCreated binds views, registers observers and subscribes to company data. Saving either
 * commits at once through the abstract setAgreement plus an email task, or first asks a marketing
 * opt-in question whose answer leads to the same calls.
 */
package com.veldevia.android.legacy.fragments.addcreditcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.veldevia.android.R;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.User;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.extentions.KotlinUIExtensionsKt;
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags;
import com.veldevia.android.redesign.ui.base.BaseActivity;
import com.veldevia.android.redesign.ui.customviews.marketing.MarketingPopUpFactory;
import com.veldevia.android.redesign.ui.webview.WebViewActivity;

import gett.drawer_sheet.PopUpData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import unnamed.Analytics;
import unnamed.DialogHelper;
import unnamed.MarketingPromotionMedia;
import unnamed.OptInManager;
import unnamed.ActivityNavigator;
import unnamed.ServiceLocator;
import unnamed.SpannableUtils;
import unnamed.UserSessionManager;
import unnamed.EmailTask;
import unnamed.DialogActionListener;
import unnamed.ClickListener;
import unnamed.CompanySubscription;
import unnamed.TaskResult;
import unnamed.AddCreditCardCallback;

/**
 * Subclasses supply setAgreement, the single commit step reached from saveCard, from both opt-in
 * answers and from submitCard.
 */
public abstract class AddCreditCardNativeBase extends BaseFragment {

    private final int requestCode = 200;

    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of the same activity that
     * asks the same way gets this instance. It stays null when onCreate runs without an activity,
     * which is why the watchers and observeViewModel check it.
     */
    protected AddCreditCardViewModel viewModel;

    /**
     * Read from the launching intent in onCreate. When true, sendCardEmail does nothing, and
     * initViews receives it as isAssignable to decide whether the company selector can appear.
     */
    private boolean isBusinessCard;

    /**
     * Bound in initViews; until then these are null, which is why setFormEnabled and
     * hideCardNumberKeyboard check them.
     */
    protected EditText cardNumberEdit, expiryEdit, cvvEdit, nameEdit, emailEdit;

    private ImageView scanImage, cvvImage, lockImage;

    private LinearLayout companySelector;

    /**
     * emailErrorText and agreeText are both bound to R.id.text_agree, so updateEmailState and the
     * marketingText observer write into one TextView; the value set last is what shows.
     */
    private TextView secureText, agreeText, nameErrorText, dateErrorText, cvvErrorText, emailErrorText, legalText, selectedCompanyText;

    private Animation shakeAnimation;

    /**
     * Records the answer to the last opt-in question: true after the positive button, false after
     * the negative one.
     */
    private boolean termsAccepted;

    private AddCreditCardCallback callback;

    /**
     * Kept as fields so setTextKeepingCursor can detach and reattach exactly the watcher of the
     * field it rewrites.
     */
    private TextWatcher cardNumberWatcher, expiryWatcher, cvvWatcher, nameWatcher, emailWatcher;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any later use of callback assumes this assignment happened. A host that does not
        // implement AddCreditCardCallback fails here at attach time, not at the first toolbar or
        // save call.
        if (activity instanceof AddCreditCardCallback) {
            callback = (AddCreditCardCallback) activity;
        } else {
            throw new IllegalMonitorStateException("Parent activity must implement IAddCreditCard interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // A missing extra yields false, so the form defaults to a personal card.
            isBusinessCard = getActivity().getIntent().getBooleanExtra("PARAM_ADD_BUSINESS_CREDIT_CARD", false);
            // Uses the activity as the ViewModelStoreOwner, so the view model outlives this
            // fragment's view and is shared across fragments of the activity.
            viewModel = new ViewModelProvider(getActivity(), new ViewModelFactory()).get(AddCreditCardViewModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.creditcard_details_new, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before observeViewModel, because each observer writes straight into
        // these fields.
        initViews(isBusinessCard);
        observeViewModel();
        // Called after observers are registered, so company updates it triggers land on observers
        // that already exist.
        viewModel.subscribeToCompany();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume, so the toolbar shows again after returning from the web view
        // or another screen.
        callback.setToolbarVisible(true);
    }

    /**
     * Uses the server-provided legal terms text and link title when a response is stored;
     * otherwise it falls back to built-in English text. SpannableUtils styles the title inside the
     * text with the textInformation attribute and a sans-serif face.
     */
    public final void setupLegalText() {
        legalText = getView().findViewById(R.id.text_3ds_legal);
        Spannable spannable = SpannableUtils.createLinkText(
                getContext(),
                Settings.getUserSettings().getLegalTermsResponse() != null ? Settings.getUserSettings().getLegalTermsResponse().getText() : "By clicking Save I agree to the Terms & Conditions",
                Settings.getUserSettings().getLegalTermsResponse() != null ? Settings.getUserSettings().getLegalTermsResponse().getTitle() : "Terms & Conditions",
                com.veldevia.gettdesign.R.attr.textInformation,
                "sans-serif");
        legalText.setText(spannable);
        legalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackTermsClick();
                Intent showWebView = new Intent(getContext(), WebViewActivity.class);
                // The URL is read again at click time, so a legal response stored after setup
                // changes the page opened but not the visible text.
                showWebView.putExtra("VIEW_URL", Settings.getUserSettings().getLegalTermsResponse() != null ? Settings.getUserSettings().getLegalTermsResponse().getUrl() : "https://legal.example/uk/legal/terms/");
                showWebView.putExtra("JS_ENABLE", true);
                startActivity(showWebView);
            }
        });
    }

    /**
     * Needs getView() to be non-null, so it can only run after onCreateView, as onActivityCreated
     * guarantees. isAssignable turns on business mode in the view model and can reveal the company
     * selector.
     */
    public final void initViews(boolean isAssignable) {
        cardNumberEdit = getView().findViewById(R.id.edit_card_number);
        expiryEdit = getView().findViewById(R.id.edit_date_exp);
        cvvEdit = getView().findViewById(R.id.edit_cvv);
        nameEdit = getView().findViewById(R.id.edit_name);
        emailEdit = getView().findViewById(R.id.edit_email);

        secureText = getView().findViewById(R.id.text_secure);
        agreeText = getView().findViewById(R.id.text_agree);
        nameErrorText = getView().findViewById(R.id.text_name_error);
        dateErrorText = getView().findViewById(R.id.text_date_error);
        cvvErrorText = getView().findViewById(R.id.text_cvv_error);
        // Points at the same view as agreeText, so email error messages and marketing text share
        // one line of the layout.
        emailErrorText = getView().findViewById(R.id.text_agree);

        cvvImage = getView().findViewById(R.id.image_cvv);
        scanImage = getView().findViewById(R.id.image_scan);
        lockImage = getView().findViewById(R.id.image_lock);

        companySelector = getView().findViewById(R.id.btn_company_selector);
        selectedCompanyText = getView().findViewById(R.id.txt_selected_company);

        CompanySubscription subscription = Settings.getInstance().getCompanySubscription();
        // Without a stored subscription the company labels keep whatever text the layout defines.
        if (subscription != null) {
            selectedCompanyText.setText(subscription.getCompanyName());
            KotlinUIExtensionsKt.setContentDescriptionText(selectedCompanyText, subscription.getCompanyName());

            TextView assignText = getView().findViewById(R.id.text_assign_company);
            assignText.setText(subscription.getAssignText());
            KotlinUIExtensionsKt.setContentDescriptionText(assignText, subscription.getAssignText());
        }

        // A single animation instance is reused by every field's error state.
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);

        setupLegalText();

        // Each watcher forwards the whole current text after every edit. The focus listeners below
        // send a separate "finished" call on blur, so the view model sees both live typing and
        // final values.
        cardNumberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewModel != null) {
                    viewModel.onCardNumberTyped(s.toString());
                }
            }
        };

        expiryWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewModel != null) {
                    viewModel.onDateTyped(s.toString());
                }
            }
        };

        cvvWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewModel != null) {
                    viewModel.onCvvCompleted(s.toString());
                }
            }
        };

        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewModel != null) {
                    viewModel.onNameChanged(s.toString());
                }
            }
        };

        emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewModel != null) {
                    viewModel.setEmail(s.toString());
                }
            }

        };

        // Watchers are attached only after every field is bound, so no watcher fires against a
        // half-built form.
        cardNumberEdit.addTextChangedListener(cardNumberWatcher);
        expiryEdit.addTextChangedListener(expiryWatcher);
        cvvEdit.addTextChangedListener(cvvWatcher);
        nameEdit.addTextChangedListener(nameWatcher);
        emailEdit.addTextChangedListener(emailWatcher);

        // Validation calls run only when a field loses focus (hasFocus false), not when it gains
        // it.
        cardNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    viewModel.onCardNumberChanged(cardNumberEdit.getText().toString());
                }
            }
        });

        expiryEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    viewModel.onDateChanged(expiryEdit.getText().toString());
                }
            }
        });

        cvvEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    viewModel.onCvvChanged(cvvEdit.getText().toString());
                }
            }
        });

        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Leaving the name field passes its text to clearNameError rather than to a
                    // validation call like the other fields.
                    viewModel.clearNameError(nameEdit.getText().toString());
                }
            }
        });

        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    viewModel.onEmailChanged(emailEdit.getText().toString());
                }
            }
        });

        // updateCvvEntity makes the view model emit cvvEntity, and the cvvEntity observer then
        // shows the CVV info sheet.
        cvvImage.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.updateCvvEntity();
                Analytics.getInstance().trackCvvInfoClick();
            }
        });

        scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning is handed to the host activity; this fragment only starts it.
                callback.scanCard();
            }
        });

        // The selector appears only on a business form whose stored user has more than one
        // company. Settings.getInstance().getUser() must be non-null here.
        if (isAssignable && Settings.getInstance().getUser().hasMultipleCompanies()) {
            companySelector.setVisibility(View.VISIBLE);
            companySelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.requestCompanySelector();
                }
            });

        } else {
            companySelector.setVisibility(View.GONE);
        }

        // Business mode goes to the view model even when the selector stays hidden.
        viewModel.setBusinessMode(isAssignable);

        cardNumberEdit.requestFocus();
    }

    /**
     * Every observer uses getViewLifecycleOwner(), so observers stop with the view. A recreated
     * view registers a fresh set instead of stacking duplicates.
     */
    public final void observeViewModel() {
        if (viewModel != null) {
            // The emitted Integer is used as the maximum length of the card number field, despite
            // the parameter name.
            viewModel.editCardNumberSize.observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer errorHintRes) {
                    applyMaxLength(cardNumberEdit, errorHintRes);
                }
            });

            viewModel.editCvvNumberSize.observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer errorHintRes) {
                    applyMaxLength(cvvEdit, errorHintRes);
                }
            });

            // Writing formatted text back through setTextKeepingCursor keeps cardNumberWatcher
            // from firing on its own output. Otherwise onCardNumberTyped would react to the text
            // it just produced.
            viewModel.editCardNumberText.observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String text) {
                    setTextKeepingCursor(cardNumberEdit, cardNumberWatcher, text);
                }
            });

            viewModel.editDateText.observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String text) {
                    setTextKeepingCursor(expiryEdit, expiryWatcher, text);
                }
            });

            // The three "finished" streams chain focus from card number to expiry to CVV to name,
            // each acting only on true.
            viewModel.editCardNumberFinished.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isFocused) {
                    if (isFocused) {
                        expiryEdit.requestFocus();
                    }
                }
            });

            viewModel.editDateFinished.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isFocused) {
                    if (isFocused) {
                        cvvEdit.requestFocus();
                    }
                }
            });

            viewModel.editCvvFinished.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isFocused) {
                    if (isFocused) {
                        nameEdit.requestFocus();
                    }
                }
            });

            // The scan icon is shown or fully removed (GONE) as the view model decides.
            viewModel.showCameraImage.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean shouldShow) {
                    scanImage.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                }
            });

            viewModel.editCardNumberHasError.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isError) {
                    updateCardNumberState(isError);
                }
            });

            viewModel.editNameHasError.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isError) {
                    updateNameState(isError);
                }
            });

            // Carries a string resource id for the expiry message, or -1 for no error, as
            // updateExpiryState reads it.
            viewModel.editDateHasError.observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer errorHintRes) {
                    updateExpiryState(errorHintRes);
                }
            });

            viewModel.editCvvHasError.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isError) {
                    updateCvvState(isError);
                }
            });

            viewModel.editEmailHasError.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isError) {
                    updateEmailState(isError);
                }
            });

            // Carries a drawable resource id for the card brand, or -1, which animateCardImage
            // maps to the placeholder.
            viewModel.creditCardProviderImage.observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer resId) {
                    animateCardImage(resId);
                }
            });

            viewModel.cvvEntity.observe(getViewLifecycleOwner(), new Observer<CvvBottomSheetEntity>() {
                @Override
                public void onChanged(@Nullable final CvvBottomSheetEntity b) {
                    // The keyboard is hidden first and the sheet is posted 250 ms later on the
                    // calling thread's looper, giving the keyboard time to close before the sheet
                    // opens.
                    hideKeyboard(cvvEdit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment manager is fetched when the runnable runs, not when the
                            // event arrives.
                            DialogHelper.showCvvInfoSheet(getFragmentManager(), b, R.id.container);

                        }
                    },250);
                }
            });

            viewModel.nameLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String text) {
                    // nameWatcher stays attached here, so this setText also reaches onNameChanged
                    // with the same value.
                    nameEdit.setText(text);
                }
            });

            viewModel.emailLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String text) {
                    // A prefilled email from the view model locks the field and greys its text, so
                    // the user cannot edit it afterwards; emailWatcher also forwards it to
                    // setEmail.
                    emailEdit.setText(text);
                    emailEdit.setEnabled(false);
                    emailEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.guid_c4));
                }
            });

            viewModel.enableSaveButtonLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean enable) {
                    // The save control lives in the host, so enabling is delegated through the
                    // callback.
                    callback.setSaveEnabled(enable);
                }
            });

            viewModel.secureText.observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String text) {
                    secureText.setText(text);
                }
            });

            viewModel.marketingText.observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String text) {
                    // Writes into R.id.text_agree, the view that updateEmailState also uses for
                    // email errors.
                    agreeText.setText(text);
                }
            });

            viewModel.showCompaniesSelectorDialog.observe(getViewLifecycleOwner(), new Observer<Unit>() {
                @Override
                public void onChanged(Unit unit) {
                    Analytics.getInstance().trackCompanySelectorOpen();
                    // Opening the selector is driven by the view model event, so a click goes to
                    // requestCompanySelector first and comes back here.
                    showCompanySelectorSheet();
                }
            });

            viewModel.selectedCompanyName.observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String companyName) {
                    selectedCompanyText.setText(companyName);
                }
            });
        }
    }

    /**
     * On error it tints the field red, replaces the secure message with an invalid-number message,
     * hides the lock icon, shakes the field and logs "invalid_card_number". Otherwise it restores
     * the selector tint, the view model's secure text in grey, and the lock.
     */
    private void updateCardNumberState(Boolean isError) {
        int red = ContextCompat.getColor(getContext(), R.color.guid_c18);

        if (isError) {
            ViewCompat.setBackgroundTintList(cardNumberEdit, ColorStateList.valueOf(red));
            secureText.setText(R.string.add_credit_invalid_card_number);
            secureText.setTextColor(red);
            lockImage.setVisibility(View.GONE);
            cardNumberEdit.startAnimation(shakeAnimation);
            Analytics.getInstance().trackValidationError("invalid_card_number");
        } else {
            ViewCompat.setBackgroundTintList(cardNumberEdit, ContextCompat.getColorStateList(getContext(), R.color.edittext_credit_card_selector));
            secureText.setText(viewModel.getCardSecureText());
            secureText.setTextColor(ContextCompat.getColor(getContext(), R.color.credit_card_grey_text));
            lockImage.setVisibility(View.VISIBLE);
        }
    }

    private void updateNameState(Boolean isError) {
        int red = ContextCompat.getColor(getContext(), R.color.guid_c18);

        if (isError) {
            nameErrorText.setVisibility(View.VISIBLE);
            ViewCompat.setBackgroundTintList(nameEdit, ColorStateList.valueOf(red));
            nameEdit.startAnimation(shakeAnimation);
            Analytics.getInstance().trackValidationError("invalid_name");
        } else {
            nameErrorText.setVisibility(View.GONE);
            ViewCompat.setBackgroundTintList(nameEdit, ContextCompat.getColorStateList(getContext(), R.color.edittext_credit_card_selector));
        }
    }

    /**
     * -1 means no error; any other value is a string resource shown under the field. Analytics
     * labels R.string.add_credit_invalid_date as "invalid_expiration" and every other resource id
     * as "expired_card", so a new error message would be logged as expired.
     */
    private void updateExpiryState(int errorHintRes) {
        int red = ContextCompat.getColor(getContext(), R.color.guid_c18);

        if (errorHintRes != -1) {
            dateErrorText.setText(errorHintRes);
            dateErrorText.setVisibility(View.VISIBLE);
            ViewCompat.setBackgroundTintList(expiryEdit, ColorStateList.valueOf(red));
            expiryEdit.startAnimation(shakeAnimation);
            Analytics.getInstance().trackValidationError(errorHintRes == R.string.add_credit_invalid_date ? "invalid_expiration" : "expired_card");
        } else {
            dateErrorText.setVisibility(View.GONE);
            ViewCompat.setBackgroundTintList(expiryEdit, ContextCompat.getColorStateList(getContext(), R.color.edittext_credit_card_selector));
        }
    }

    /**
     * Same pattern as the name field: a separate error label is shown or hidden, with red tint and
     * a shake on error.
     */
    private void updateCvvState(Boolean isError) {
        int red = ContextCompat.getColor(getContext(), R.color.guid_c18);

        if (isError) {
            cvvErrorText.setVisibility(View.VISIBLE);
            ViewCompat.setBackgroundTintList(cvvEdit, ColorStateList.valueOf(red));
            cvvEdit.startAnimation(shakeAnimation);
            Analytics.getInstance().trackValidationError("invalid_cvv");
        } else {
            cvvErrorText.setVisibility(View.GONE);
            ViewCompat.setBackgroundTintList(cvvEdit, ContextCompat.getColorStateList(getContext(), R.color.edittext_credit_card_selector));
        }
    }

    /**
     * Unlike the other fields it has no dedicated error label: on error the shared agreement line
     * shows the invalid-email text in red, and on success it goes back to the view model's
     * marketing text in grey.
     */
    private void updateEmailState(Boolean isError) {
        int red = ContextCompat.getColor(getContext(), R.color.guid_c18);

        if (isError) {
            emailErrorText.setText(R.string.add_credit_invalid_email);
            emailErrorText.setTextColor(red);
            ViewCompat.setBackgroundTintList(emailEdit, ColorStateList.valueOf(red));
            emailEdit.startAnimation(shakeAnimation);
            Analytics.getInstance().trackValidationError("invalid_email");
        } else {
            emailErrorText.setText(viewModel.getCardMarketingText());
            emailErrorText.setTextColor(ContextCompat.getColor(getContext(), R.color.credit_card_grey_text));
            ViewCompat.setBackgroundTintList(emailEdit, ContextCompat.getColorStateList(getContext(), R.color.edittext_credit_card_selector));
        }
    }

    /**
     * Swaps the card-brand image in two steps. A 200 ms AutoTransition hides the image, and 201 ms
     * later, just after that transition ends, a second 200 ms transition shows the new drawable.
     * cardImage is looked up once and reused by the delayed step.
     */
    private void animateCardImage(final int resId) {
        ConstraintLayout container = getView().findViewById(R.id.container);
        final ImageView cardImage = getView().findViewById(R.id.image_credit_card);

        TransitionSet transition = new AutoTransition();
        transition.setDuration(200);
        TransitionManager.beginDelayedTransition(container, transition);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(container);
        constraintSet.setVisibility(R.id.image_credit_card, View.GONE);
        constraintSet.applyTo(container);

        // Show the new card image once the hide transition has finished
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment's view may be gone or detached by the time the delay ends, so the
                // second step is skipped then.
                if (getView() != null && getView().isAttachedToWindow()) {
                    ConstraintLayout container = getView().findViewById(R.id.container);
                    TransitionSet transition = new AutoTransition();
                    transition.setDuration(200);
                    TransitionManager.beginDelayedTransition(container, transition);
                    int cardImageResId = R.drawable.ic_cc_placeholder;

                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(container);

                    // Example: resId -1 shows R.drawable.ic_cc_placeholder; any other value is
                    // used as the drawable directly.
                    cardImageResId = resId != -1 ? resId : cardImageResId;
                    cardImage.setImageDrawable(ContextCompat.getDrawable(cardImage.getContext(), cardImageResId));
                    constraintSet.setVisibility(R.id.image_credit_card, View.VISIBLE);
                    constraintSet.applyTo(container);
                }
            }
        }, 201);
    }

    /**
     * Setting the card number fires cardNumberWatcher, so the number runs through
     * onCardNumberTyped like typed input. The expiry is set only when month and year are both
     * positive, as the decimal digits of each joined together: month 7 and year 25 give "725", and
     * month 12 with year 2026 gives "122026". That text then goes through expiryWatcher to
     * onDateTyped.
     */
    public void setCardDetails(String cardNumber, int month, int year) {
        cardNumberEdit.setText(cardNumber);

        if (month > 0 && year > 0) {
            expiryEdit.setText(month + "" + year);
        }
    }

    /**
     * Checks the email stored on the user in Settings, not the email field. The stored user must
     * be non-null.
     */
    public boolean hasEmail() {
        User user = Settings.getInstance().getUser();
        return !TextUtils.isEmpty(user.getEmail());
    }

    /**
     * Returns the field's current text, or "" when getText() is null.
     */
    public final String getEmail() {
        return emailEdit.getText() != null ? emailEdit.getText().toString() : "";
    }

    /**
     * Logs the opt-in display with the field's current email, then shows either the legacy general
     * dialog or the new pop-up, depending on the feature flag. In both, either answer records
     * termsAccepted, commits through setAgreement, sends the email task, stores the opt-in flag
     * and logs the answer. The two answers differ only in the boolean and the analytics label.
     */
    public void showMarketingSheet(final String email, final boolean extraValue) {

        Analytics.getInstance().trackOptInShown("credit_card_screen", getEmail());
        if (!FeatureFlags.INSTANCE.isNewMarketingScreenEnabled()) {
            final MarketingPromotionMedia.Content marketingText = getMarketingText();
            // The host activity must be a LegacyBaseMapActivity, since it is cast directly and
            // passed as the dialog's owner.
            DialogHelper.showGeneralDialog(getActivity().getSupportFragmentManager(),
                    new Handler(),
                    marketingText.getHeader(getActivity()),
                    marketingText.getBody(getActivity()),
                    marketingText.getPositiveButton(getActivity()),
                    marketingText.getNegativeButton(getActivity()),
                    (LegacyBaseMapActivity) getActivity()).setCallback(new DialogActionListener() {
                @Override
                public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle sheetHandle) {
                    termsAccepted = true;
                    // The legacy dialog is dismissed here before saving; the pop-up handlers below
                    // have no dismiss step.
                    sheetHandle.dismiss();
                    setAgreement(extraValue);
                    sendCardEmail(email, Settings.getInstance().getUser());
                    updateMarketingOptIn(true);
                    Analytics.getInstance().trackOptInAnswer("yes");
                }

                @Override
                public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle sheetHandle) {
                    termsAccepted = false;
                    sheetHandle.dismiss();
                    setAgreement(extraValue);
                    sendCardEmail(email, Settings.getInstance().getUser());
                    updateMarketingOptIn(false);
                    Analytics.getInstance().trackOptInAnswer("no");
                }
            });
        } else {
            // The new pop-up path also needs a LegacyBaseMapActivity host, for both the factory
            // and showPopUp.
            LegacyBaseMapActivity activity = (LegacyBaseMapActivity) getActivity();
            PopUpData popUpData = MarketingPopUpFactory.create(activity);
            activity.showPopUp(popUpData, 13);
            popUpData.setPositiveButtonClickListener(view -> onCardSaveAccepted(extraValue, email, view));
            popUpData.setNegativeButtonClickListener(view -> onCardSaveDeclined(extraValue, email, view));
        }
    }

    /**
     * Positive answer from the new pop-up, with the same steps as the legacy dialog's positive
     * button apart from dismissing a sheet.
     */
    private void onCardSaveAccepted(boolean extraValue, String email, View view) {
        termsAccepted = true;
        setAgreement(extraValue);
        sendCardEmail(email, Settings.getInstance().getUser());
        updateMarketingOptIn(true);
        Analytics.getInstance().trackOptInAnswer("yes");
    }

    /**
     * Negative answer from the new pop-up: the card is still committed and the email task still
     * sent, and only the opt-in flag is false.
     */
    private void onCardSaveDeclined(boolean extraValue, String email, View view) {
        termsAccepted = false;
        setAgreement(extraValue);
        sendCardEmail(email, Settings.getInstance().getUser());
        updateMarketingOptIn(false);
        Analytics.getInstance().trackOptInAnswer("no");

    }

    /**
     * Entry point for saving. The keyboard is hidden first. If the stored user already has an
     * email, or extraValue is true, the card is committed at once. Otherwise the opt-in question
     * is asked and saving waits for its answer. Example: with no stored email, extraValue false
     * shows the sheet and extraValue true saves directly.
     */
    public void saveCard(boolean extraValue) {
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        if (hasEmail() || extraValue) {
            // trackCardSave is logged only on this direct path, not after an opt-in answer.
            Analytics.getInstance().trackCardSave(extraValue);
            setAgreement(extraValue);
            sendCardEmail(getEmail(), Settings.getInstance().getUser());
        } else {
            showMarketingSheet(getEmail(), extraValue);
        }
    }

    /**
     * The feature flag picks between the current and the legacy marketing copy from the same
     * stored set.
     */
    public final MarketingPromotionMedia.Content getMarketingText() {
        MarketingPromotionMedia settings = Settings.getInstance().getMarketingTextSet();
        return FeatureFlags.INSTANCE.isNewMarketingTextEnabled()
                ? settings.getContent()
                : settings.getLegacyContent();
    }

    public void updateMarketingOptIn(boolean optin) {
        // init is called before every setOptIn, so the manager has the application context even on
        // first use.
        OptInManager.getInstance().init(GettApplication.getInstance());
        OptInManager.getInstance().setOptIn(optin);
    }

    public abstract void setAgreement(boolean agreement);

    /**
     * Sends the form as a personal or business card (the older hosts call it); a form that
     * saves through setAgreement overrides it there.
     */
    public void submitCard(boolean isBusiness) {
        setAgreement(isBusiness);
    }

    /** Enables or disables the form's fields and its confirm button (off while a card is being sent). */
    public void setFormEnabled(boolean enabled) {
        // The null checks let this run before initViews has bound the fields.
        for (EditText field : new EditText[]{cardNumberEdit, expiryEdit, cvvEdit, nameEdit, emailEdit}) {
            if (field != null) {
                field.setEnabled(enabled);
            }
        }
        setConfirmEnabled(enabled);
    }

    public void hideCardNumberKeyboard() {
        if (cardNumberEdit != null) {
            hideKeyboard(cardNumberEdit);
        }
    }

    public void setConfirmEnabled(boolean isEnabled) {
        // Does nothing when the view is gone or the layout has no R.id.btn_confirm.
        if (getView() != null && getView().findViewById(R.id.btn_confirm) != null) {
            getView().findViewById(R.id.btn_confirm).setEnabled(isEnabled);
        }

    }

    private void applyMaxLength(EditText editText, int max) {
        if (editText != null) {
            // setFilters replaces the whole filter array, so any other InputFilter on the field is
            // dropped and only this length limit remains.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
    }

    public void showLoading() {
        // The host receives a fixed tag string through the errorMessage parameter.
        showProgress("AddCreditCardNativeBase - showLoading");
    }

    public void retry() {
        reload();
    }

    @Override
    public void showProgress(String errorMessage) {
        callback.showProgress(errorMessage);
    }

    public void reload() {
        callback.reload();
    }

    public void dismissDialog() {
        DialogHelper.dismissDialogs(getFragmentManager());
    }

    /**
     * The field's own watcher is removed during setText so formatting from the view model does not
     * feed back into it. The cursor keeps its offset unless the new text is one or two characters
     * longer, when it jumps to the end. It is always clamped to the new length. Example: field
     * "41111" with cursor at 5 and new text "4111 1" (length 6) puts the cursor at 6.
     */
    private void setTextKeepingCursor(EditText editText, TextWatcher removeListener, @Nullable String text) {
        editText.removeTextChangedListener(removeListener);
        int cursorPosition = editText.getSelectionEnd();
        // Formatting added one or two characters: move the cursor to the end
        if (editText.length() == text.length() - 1 || editText.length() == text.length() - 2) {
            cursorPosition = text.length();
        }
        editText.setText(text);
        int finalCursorPosition = Math.min(cursorPosition, editText.length());
        editText.setSelection(finalCursorPosition);
        // The same watcher is reattached, so the next user edit reaches the view model again.
        editText.addTextChangedListener(removeListener);
    }

    public boolean isDialogShowing() {
        return DialogHelper.isDialogShowing(getFragmentManager());
    }

    public AddCreditCardCallback getCallback() {
        return callback;
    }

    /**
     * Only personal cards send the email task. The bundle carries the user when there is one, plus
     * the email. When the task finishes without error, the user's profile is updated with that
     * email and null for the other four arguments.
     */
    @SuppressLint("StaticFieldLeak")
    private void sendCardEmail(final String email, final User user) {
        if (!isBusinessCard) {
            final EmailTask emailTask = new EmailTask() {
                @Override
                public void onPostExecute(TaskResult result) {
                    if (result.getError() == null) {
                        ServiceLocator.get(UserSessionManager.class).updateUserProfile(
                                Settings.getUserSettings(),
                                email,
                                null,
                                null,
                                null,
                                null);
                    }
                }
            };

            final Bundle params = new Bundle();
            if (user != null) {
                params.putSerializable("user", user);
            }
            params.putSerializable("email", email);
            ActivityNavigator.execute(emailTask, params);
        }
    }

    /**
     * Opens the company selector as a non-cancelable bottom sheet. Tapping the dim area collapses
     * the drawer sheet when the host is a LegacyBaseMapActivity, and closing the sheet reports
     * back through onCompanySelectorDismissed. The sheet is shown only when the host is a
     * BaseActivity.
     */
    private void showCompanySelectorSheet() {
        if (getActivity() != null) {
            PopUpData data = new PopUpData();
            data.setCancelable(false);
            data.setDimTouchListener(new Function1<MotionEvent, Unit>() {
                @Override
                public Unit invoke(MotionEvent motionEvent) {
                    if (getActivity() instanceof LegacyBaseMapActivity) {
                        ((LegacyBaseMapActivity) getActivity()).collapseDrawerSheet();
                    }
                    return null;
                }
            });
            data.setOnCloseAction(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    viewModel.onCompanySelectorDismissed();
                    return null;
                }
            });

            if (getActivity() instanceof BaseActivity) {
                CompanySelectorBottomView companySelectorBottomView = new CompanySelectorBottomView(getActivity());
                ((BaseActivity) getActivity()).showBottomSheet(companySelectorBottomView, data);
            }
        }
    }
}
