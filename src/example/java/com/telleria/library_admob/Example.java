/*
 * Drives U3DActivity from a script inside a Robolectric test. It configures the platforms, grants
 * every permission the manifest requests and can feed a GPS fix. It then builds the activity and
 * runs each call in the calls property. A call is either dispatched by reflection to a public
 * U3DActivity method or, for Click, presses a matching button on the latest showing AlertDialog.
 * After setup and after each call, settle drains the main looper and report prints started
 * activities, dialog and screen texts and the latest toast; the shown list makes each line print
 * only once per run.
 */
package com.telleria.library_admob;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telleria.library_oauthsdk.module.MPlatformConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays the game's part under Robolectric (the Android host here).
 * mvn -q test -Pstart -Dcalls="GetLocation(); ShareText(WEIXIN, hello world)" [-Dlocation=lat,lng]
 * Each call is a U3DActivity method with its arguments; Click(label) presses that button of the
 * dialog on screen. After each call it prints what the game received (UnitySendMessage lines) and
 * what the library showed or started.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Set once the activity is built; invoke and report both read it, so neither may run before
     * that point.
     */
    private U3DActivity activity;
    private Application app;
    /**
     * Every line print has written so far, kept for the whole run so an unchanged dialog, screen
     * or toast is not printed again after later calls.
     */
    private final List<String> shown = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // as a game does at its start
        MPlatformConfig.SetWeixin("wx0000000000000000", "example_secret");
        MPlatformConfig.SetQQ("100000000");
        MPlatformConfig.SetTouTiao("5000000", "GameCenter");

        app = RuntimeEnvironment.getApplication();
        // Grants everything the manifest requests, so permission checks such as the one in
        // LocationUtils.getLocation pass without a prompt.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // Makes code that checks the external storage state find it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The property is "lat,lng": "31.23, 121.47" gives latLng {"31.23", " 121.47"}, and each
        // part is trimmed before parsing; a value without a comma throws
        // ArrayIndexOutOfBoundsException at latLng[1].
        String location = System.getProperty("location", "");
        if (!location.isEmpty()) {
            String[] latLng = location.split(",");
            LocationManager manager = (LocationManager) app.getSystemService(app.LOCATION_SERVICE);
            // Enabling GPS and simulating a fix stamped now lets LocationUtils choose GPS and find
            // a last known location.
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(latLng[0].trim()));
            fix.setLongitude(Double.parseDouble(latLng[1].trim()));
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
        }

        // setup() runs create, start and resume, and settle lets the work they post finish before
        // the first call.
        activity = Robolectric.buildActivity(U3DActivity.class).setup().get();
        settle();

        // Calls are split on ';' only, so no argument may contain a semicolon; empty pieces, such
        // as the one after a trailing ';', are skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            System.out.println("> " + call);
            // Trace for "ShareText(WEIXIN, hello world)": name "ShareText", inside "WEIXIN, hello
            // world", args {"WEIXIN", " hello world"}, trimmed later in invoke. A call with no '('
            // makes indexOf return -1 and substring throw.
            String name = call.substring(0, call.indexOf('(')).trim();
            String inside = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).trim();
            String[] args = inside.isEmpty() ? new String[0] : inside.split(",");
            // Click takes the whole inside text as its label, so a label may contain commas.
            if (name.equals("Click")) {
                click(inside);
            } else {
                invoke(name, args);
            }
            settle();
        }
    }

    private void invoke(String name, String[] args) throws Exception {
        // Takes the first public method, inherited ones included, whose name and parameter count
        // match; overloads with the same count are not told apart, and getMethods has no fixed
        // order.
        for (Method method : U3DActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    String arg = args[i].trim();
                    // Only int parameters are converted, with Integer.valueOf throwing
                    // NumberFormatException on text like "1.5"; every other parameter gets the
                    // trimmed string as is.
                    values[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(arg) : arg;
                }
                // Any exception the call throws comes back wrapped in InvocationTargetException
                // and ends the run.
                method.invoke(activity, values);
                return;
            }
        }
        System.out.println("no such call: " + name + " with " + args.length + " arguments");
    }

    private void click(String label) {
        // Only the latest dialog is checked, and only while it is a showing AlertDialog; the label
        // must equal a visible button's text exactly, tried in positive, negative, neutral order.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE && label.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
        }
        System.out.println("no button " + label + " on screen");
    }

    /** Runs the main looper until the background work has been quiet for a while. */
    private void settle() throws InterruptedException {
        // If work keeps arriving, quietSince keeps moving and the loop stops only at the 20-second
        // cap; if the looper is idle throughout, it returns after about 1.5 seconds. The 50 ms
        // sleeps let background threads post results to the main looper.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        report();
    }

    private void report() {
        Intent intent;
        // Drains every activity started since the last report, so each intent is printed once.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            String extras = intent.getExtras() == null || intent.getExtras().isEmpty() ? "" : " " + intent.getExtras();
            System.out.println("started: " + intent + extras);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            StringBuilder text = new StringBuilder("dialog:");
            collectTexts(dialog.getWindow().getDecorView(), text);
            print(text.toString());
        }
        StringBuilder screen = new StringBuilder("on screen:");
        // android.R.id.content holds the UnityPlayer view that U3DActivity.onCreate sets.
        collectTexts(activity.findViewById(android.R.id.content), screen);
        print(screen.toString());
        if (ShadowToast.getTextOfLatestToast() != null) {
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(String line) {
        // Drops repeats and bare headers, e.g. "on screen:" when collectTexts found no text.
        if (!shown.contains(line) && !line.endsWith(":")) {
            shown.add(line);
            System.out.println(line);
        }
    }

    /**
     * Depth-first walk appending each visible non-empty TextView text as " [text]"; an invisible
     * or gone view hides its whole subtree, and button labels appear because buttons are
     * TextViews.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
