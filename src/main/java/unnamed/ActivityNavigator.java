package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Small helpers fragments use on their host activity: the soft keyboard, going back. (Screen size:
 * AppHelper.getScreenHeight.)
 */
public final class ActivityNavigator {

    /** A visible area this much smaller than the root view means the keyboard covers the rest. */
    private static final float KEYBOARD_MIN_SHARE = 0.15f;

    private ActivityNavigator() {
    }

    /** Pops the top entry of the activity's fragment back stack. */
    public static void popBackStack(Activity activity) {
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
        }
    }

    /** Hides the soft keyboard from the view that has the focus. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            focused = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /** The same as hideKeyboard. */
    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    /** Whether the soft keyboard covers part of the activity's window. */
    public static boolean isKeyboardOpen(Activity activity) {
        if (activity == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        return height > 0 && (height - visible.height()) > height * KEYBOARD_MIN_SHARE;
    }

    /** Pops every entry of the fragment back stack, back to the screen's first page. */
    public static void popBackStackToRoot(androidx.fragment.app.FragmentManager fragmentManager) {
        fragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Opens the SMS app with the invite text to the phones. */
    public static void sendSmsInvite(java.util.List<String> phones, String text, Activity activity) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
                android.net.Uri.parse("smsto:" + android.text.TextUtils.join(";", phones)));
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }

    /** Closes the activity. */
    public static void close(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * The order-cancel call of the legacy ride screens: cancelOrder runs it with the bundle's "phone"
     * and int "orderId"; onPostExecute gets a LoaderResult with the server's CancelOrderResponse
     * (legacy form), or the error.
     */
    public static class ResultCallback extends android.os.AsyncTask<android.os.Bundle, Void, LoaderResult> {

        @Override
        protected LoaderResult doInBackground(android.os.Bundle... params) {
            ServiceResponse<com.veldevia.android.legacy.model.CancelOrderResponse> response =
                    new RideApi().cancelOrder(params[0].getString("phone"), params[0].getInt("orderId"));
            LoaderResult result = new LoaderResult(response.getData(), response.getError());
            result.setStatus(response.getStatus());
            return result;
        }
    }

    /** Runs the request (a payment approval or rejection) with the bundle; its onPostExecute gets the result. */
    public static void execute(android.os.AsyncTask<android.os.Bundle, Void, TaskResult> task, android.os.Bundle data) {
        task.execute(data);
    }

    /** Cancels the order of the bundle ("phone", "orderId"); the callback gets the result. */
    public static void cancelOrder(ResultCallback callback, android.os.Bundle data) {
        callback.execute(data);
    }

    /** Gives the fragment its arguments (before it is added). */
    public static void attachArguments(androidx.fragment.app.Fragment fragment, android.os.Bundle arguments) {
        fragment.setArguments(arguments);
    }
}
