/*
 * Shows a web page in a WebView inside a panel that slides up from below the screen and back down.
 * onActivityCreated first parks the view one screen height below the top, then configures the
 * WebView, loads the URL from the arguments and reads the event trigger. The WebViewClient tracks
 * the loading and redirected flags, so onMarketingPageLoaded is reported only for a page that
 * finishes with no redirect pending and inside the configured timeout. show and hide animate the
 * view's Y position over 500 ms and report each show or hide to AddressPreferences with
 * eventTrigger.
 */
package com.veldevia.android.legacy.fragments.marketing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.AppHelper;
import unnamed.AddressPreferences;
import unnamed.AppConfig;
import unnamed.FavoriteListHost;
import unnamed.LinesListener;
import unnamed.ListenerProvider;
import unnamed.TimeUtils;

public class MarketingFragment extends NoneClickableFragment {

    public WebView webView;
    /**
     * Only setPending and isPending touch this flag; the fragment itself never changes it.
     */
    public boolean pending;
    /**
     * Set by show and cleared by hide; hide animates only while it is true.
     */
    public boolean shown;
    /**
     * loading and redirected are changed only by the WebViewClient callbacks below.
     */
    public boolean loading;
    public boolean redirected;
    /**
     * Passed to AddressPreferences on every animated show and hide.
     */
    public int eventTrigger;
    public LinesListener listener;

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setupWebView() {
        // The timeout window is measured from this moment, so it also covers the time spent on
        // redirects.
        final long startTime = System.currentTimeMillis();
        webView = (WebView) getView().findViewById(R.id.webBrowser);
        webView.setInitialScale(30);
        webView.getSettings().setUserAgentString("Android mobile");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Trace: a navigation during a load sets redirected, so the finish of the page
                // being replaced only clears redirected, and the next finish is the one reported.
                if (!redirected) {
                    loading = false;
                }
                if (!loading && !redirected) {
                    int closeIn = Settings.getInstance().getMarketingLoadTimeout(); // in ms
                    // A startTime or closeIn of 0 turns the limit off; otherwise, with closeIn
                    // 3000, a finish 2500 ms after setup notifies the listener and one at 3500 ms
                    // does not. Nothing reports the late case.
                    if ((startTime == 0 || closeIn == 0
                            || (System.currentTimeMillis() >= startTime
                            && (System.currentTimeMillis() - startTime) <= closeIn))) {
                        if (listener != null) {
                            listener.onMarketingPageLoaded();
                        }
                    }
                } else {
                    redirected = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A new URL arriving while a page is still loading counts as a redirect.
                if (loading) {
                    redirected = true;
                }
                loading = true;
                view.loadUrl(url);
                return false;
            }
        });
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Requires arguments holding PARAM_URL; getArguments() is not null-checked.
        webView.loadUrl(getArguments().getString("PARAM_URL"));
        getView().findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMarketingClose();
                }
            }
        });
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isShown() {
        return shown;
    }

    /** Whether the page's view takes taps (the small marketing page, once it has loaded). */
    public void setClickable(boolean clickable) {
        // getView() is null before onCreateView and after the view is destroyed, so the call is
        // skipped then.
        if (getView() != null) {
            getView().setClickable(clickable);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts one screen height down, the same position that show animates from.
        getView().setY(AppHelper.getScreenHeight((Activity) getActivity()));
        setupWebView();
        // Falls back to 5 when the arguments have no trigger.
        eventTrigger = getArguments().getInt("PARAM_EVENT_TRIGGER", 5);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host's object is cast without a check, so a host that returns another type throws
        // ClassCastException during attach.
        if (listener == null && context instanceof ListenerProvider) {
            FavoriteListHost host = ((ListenerProvider) context).getFragmentListener();
            if (host != null) {
                listener = (LinesListener) host;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.marketing_event, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void hide(final View popupBody) {
        // When shown, Y animates from 0 to the screen height and popupBody is hidden at the end;
        // otherwise the view only snaps off screen, with no animation, no visibility change and
        // nothing recorded.
        if (shown) {
            shown = false;
            ValueAnimator anim = ValueAnimator.ofInt(0, AppHelper.getScreenHeight((Activity) getActivity()));
            anim.setDuration(500);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (getView() != null) {
                        getView().setY((Integer) animation.getAnimatedValue());
                    }
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    popupBody.setVisibility(View.GONE);
                }
            });
            anim.start();
            // Recorded as soon as the animation starts, not when it ends.
            AddressPreferences.onMarketingEventHidden(eventTrigger);
        } else {
            if (getView() != null) {
                getView().setY(AppHelper.getScreenHeight((Activity) getActivity()));
            }
        }
    }

    public void show(final View popupBody, int delay) {
        // shown is set even when there is no view, so a later hide still takes the animated path.
        shown = true;
        if (getView() != null) {
            ValueAnimator anim = ValueAnimator.ofInt(AppHelper.getScreenHeight((Activity) getActivity()), 0);
            // popupBody becomes visible at once, before the start delay has elapsed.
            popupBody.setVisibility(View.VISIBLE);
            anim.setDuration(500);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (getView() != null) {
                        getView().setY((Integer) animation.getAnimatedValue());
                    }
                }
            });
            anim.setStartDelay(delay);
            anim.start();
            // The shown time is stored when show is called, not when the delayed animation begins.
            AppConfig.getInstance().setMarketingEventShownTime(TimeUtils.fromMillis(System.currentTimeMillis()));
            AddressPreferences.onMarketingEventShown(eventTrigger);
        }
    }
}
