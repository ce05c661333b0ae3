package com.lanlarix.windeskmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the service's replacement once, gives every test its seed data again, and points the
 * app's settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static StubServer server;

    protected Context context;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        server.reset();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("endpoint", server.url())
                .putString("atchpath", server.attachUrl())
                .commit();
        WebServiceHelper.attachPathLive = server.attachUrl();
    }

    /** Logs in through the app's own client, as the login screen does. */
    protected void login(String username, String password) {
        if (!"success".equals(new WebServiceHelper(context).loginCheck(username, password))) {
            throw new AssertionError("login failed for " + username);
        }
    }

    /** Runs the main looper until the condition holds, while background tasks talk to the server. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return controller.setup().visible().get();
    }

    /** The text of every shown TextView under the root, one per line. */
    protected static String visibleText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            out.append(text.getTransformationMethod() instanceof PasswordTransformationMethod
                    ? text.getText().toString().replaceAll(".", "•") : text.getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Runs the layout's refresh listener, as a pull on it does. */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Picks the row with that label once the spinner holds it, and lets the selection and every
     * task it starts run. A spinner may report a selection again at a later layout; the list that
     * this report fetches again then resets the spinner below, which is picked again, as a user would.
     */
    protected static void choose(Spinner spinner, String label) {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] idlePolls = {0};
        waitFor(() -> {
            if (label.equals(spinner.getSelectedItem())) {
                // A task handed to a new pool thread counts as neither active nor queued until that
                // thread runs it, so the pool must stay idle over a few polls.
                boolean idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
                idlePolls[0] = idle ? idlePolls[0] + 1 : 0;
                return idlePolls[0] >= 3;
            }
            if (position(spinner, label) >= 0) {
                spinner.setSelection(position(spinner, label));
            }
            return false;
        });
    }

    protected static int position(Spinner spinner, String label) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The codes of the list's rows, in order, separated by spaces. */
    protected static String codes(ListView view) {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            Object row = view.getAdapter().getItem(i);
            codes.append(row instanceof Workorder ? ((Workorder) row).code : row instanceof Issue ? ((Issue) row).code
                    : row instanceof Entity ? ((Entity) row).code : ((Space) row).code).append(' ');
        }
        return codes.toString().trim();
    }

    /** Focuses the date field, sets the day in the picker that opens, and presses OK. */
    protected static void pickDate(View field, int year, int month, int day) {
        field.requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
