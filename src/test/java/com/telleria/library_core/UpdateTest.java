/*
 * Runs the game's CheckUpdate command against local HTTP answers and checks what follows. An
 * "Update" run fetches a version file and compares its VerCode with the installed versionCode.
 * When the file's version is newer, it asks the user before downloading. A "Download" run with
 * storage granted fetches the named APK at once. A downloaded file is written to
 * Download/GameCenter.apk on external storage and handed to the installer through a FileProvider
 * content URI. The other tests cover the permission request, the settings fallback after a full
 * denial, PermissionHelper on its own, and how UpdateInfoList parses its command string.
 */
package com.telleria.library_core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.telleria.library_admob.GameTest;
import com.telleria.library_core.helper.PermissionHelper;
import com.telleria.library_core.updates.UpdateInfoList;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class UpdateTest extends GameTest {

    /** What the update check asks for, in this order. */
    private static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    /**
     * JUnit runs this after the superclass's startGame, so storage is mounted after the activity
     * exists but before any test body runs.
     */
    @Before
    public void mountStorage() throws Exception {
        // Robolectric starts with external storage removed, and FileProvider keeps the first test's root
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing FileProvider's cached path strategies makes it rebuild them from this test's
        // external storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Checks the three results of a finished download: the file content, the install intent that
     * was started for a result, and the progress dialog being closed. It consumes the next started
     * activity, so call it once per download.
     */
    private void assertInstalled(String apk) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/GameCenter.apk");
        assertEquals(apk, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        // The installer reaches the file through the provider's content URI, not through a file
        // path.
        assertEquals(Uri.parse("content://com.telleria.library_admob.fileprovider/download/GameCenter.apk"), started.intent.getData());
        assertEquals("application/vnd.android.package-archive", started.intent.getType());
        // The latest dialog must be the progress dialog, so no other dialog may open after the
        // download starts.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在下载，请稍候 ...", shadowOf(progress).getTitle().toString());
        assertFalse(progress.isShowing());
    }

    @Test
    public void newerVersionAsksThenDownloadsAndInstalls() throws Exception {
        grantAll();
        ANSWERS.put("/update/version.json", "{\"VerCode\":2,\"VerName\":\"1.1\",\"DownloadURL\":\"http://127.0.0.1/apk/\",\"DownloadName\":\"game.apk\"}");
        ANSWERS.put("/apk/game.apk", "APK-1.1");
        // VerCode 2 is above the installed version, so the confirm dialog opens. Only its positive
        // click starts the APK download.
        activity.CheckUpdate("Update", "http://127.0.0.1/update/", "version.json", 0);
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本，立即更新吗？", shadowOf(dialog).getMessage().toString());
        assertEquals(1, REQUESTS.size());
        // The version request carries a p parameter that ends in digits. The digits are stripped
        // here so the varying number does not matter; for example, "/update/version.json?p=12345"
        // becomes "/update/version.json?p=".
        assertEquals("/update/version.json?p=", REQUESTS.get(0).replaceAll("\\d+$", ""));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("/apk/game.apk", REQUESTS.get(1));
        assertInstalled("APK-1.1");
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        grantAll();
        ANSWERS.put("/update/version.json", "{\"VerCode\":1,\"VerName\":\"1.0\",\"DownloadURL\":\"http://127.0.0.1/apk/\",\"DownloadName\":\"game.apk\"}");
        activity.CheckUpdate("Update", "http://127.0.0.1/update/", "version.json", 0);
        // An equal VerCode fetches only the version file, so no dialog opens and nothing is
        // installed.
        settle();
        assertEquals(1, REQUESTS.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // the installed version counts, not a fixed 1
        shadowOf(LibraryCoreAPI.getContext().getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        ANSWERS.put("/update/version.json", "{\"VerCode\":2,\"VerName\":\"1.1\",\"DownloadURL\":\"http://127.0.0.1/apk/\",\"DownloadName\":\"game.apk\"}");
        activity.CheckUpdate("Update", "http://127.0.0.1/update/", "version.json", 0);
        settle();
        // The second check still makes its request, but VerCode 2 now equals the installed 2, so
        // again no dialog appears.
        assertEquals(2, REQUESTS.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void downloadRunsStraightToTheInstaller() throws Exception {
        grantAll();
        ANSWERS.put("/files/game2.apk", "APK-direct");
        // With storage granted, a "Download" run skips both the version file and the confirm
        // dialog. The URL and the file name join into /files/game2.apk.
        activity.CheckUpdate("Download", "http://127.0.0.1/files/", "game2.apk", 1);
        settle();
        assertEquals("/files/game2.apk", REQUESTS.get(0));
        assertInstalled("APK-direct");
    }

    @Test
    public void withoutStorageAsksThenOffersSettingsThenAsksAgain() throws Exception {
        // Both applications are denied because LibraryCoreAPI may hold an application from an
        // earlier test.
        for (Application app : new Application[]{RuntimeEnvironment.getApplication(), (Application) LibraryCoreAPI.getContext()}) {
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        ANSWERS.put("/files/game2.apk", "APK-direct");
        activity.CheckUpdate("Download", "http://127.0.0.1/files/", "game2.apk", 0);
        settle();
        // With storage denied, nothing is fetched. Instead, the check asks for the five ASKED
        // permissions under request code 123.
        assertEquals(0, REQUESTS.size());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(ASKED, request.requestedPermissions);

        // Robolectric records the permission request as a started activity. Taking it here means
        // the next getNextStartedActivityForResult returns the settings intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Denying all five permissions without any rationale flag leads to the dialog that offers
        // settings or exit.
        activity.onRequestPermissionsResult(123, request.requestedPermissions, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", settings.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("设置", settings.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        // Settings is opened with request code 4218, and its result returns control to the update
        // check.
        assertEquals(4218, started.requestCode);

        // a marker request, so that the ask coming back from the settings shows
        activity.requestPermissions(new String[]{"marker"}, 1);
        // Coming back from settings without the permissions asks again with code 123, which
        // replaces the marker as the last request.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        settle();
        // Storage is still denied, so the APK is never fetched.
        assertEquals(0, REQUESTS.size());
    }

    @Test
    public void partlyGrantedAsksAgainInsteadOfSettings() {
        Application app = (Application) LibraryCoreAPI.getContext();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.CheckUpdate("Download", "http://127.0.0.1/files/", "game2.apk", 0);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Storage permissions are granted, and the rest are denied with a rationale allowed, so no
        // settings dialog appears.
        for (int i = 0; i < asked.length; i++) {
            boolean storage = asked[i].endsWith("_EXTERNAL_STORAGE");
            if (storage) {
                shadowOf(app).grantPermissions(asked[i]);
            } else {
                shadowOf(app).denyPermissions(asked[i]);
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[i], true);
            }
            results[i] = storage ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        activity.onRequestPermissionsResult(123, asked, results);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void helperAsksAgainAfterADenialAndTakesNoResultAsNoGrant() {
        boolean[] allowed = {false};
        PermissionHelper helper = new PermissionHelper(7) {
            @Override
            protected void onAllowed() {
                allowed[0] = true;
            }
        };
        // Empty arrays count as no grant, so onAllowed is not called.
        helper.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertFalse(allowed[0]);

        Application app = (Application) LibraryCoreAPI.getContext();
        for (String permission : ASKED) {
            shadowOf(app).denyPermissions(permission);
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // With all five permissions denied but a rationale allowed, tryExecute asks again using
        // the helper's own request code 7.
        helper.tryExecute(activity);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void commandValuesKeepBracesAndDefaultWhenMissing() {
        UpdateInfoList info = new UpdateInfoList("runName={Check};fileName={v}1.json};forceUpdate={yes}");
        assertEquals("runName={Check};urlPath={};fileName={v}1.json};forceUpdate={0}", info.toString());
        assertEquals("runName={};urlPath={http://h/a;b/};fileName={};forceUpdate={1}", new UpdateInfoList("urlPath={http://h/a;b/};forceUpdate={1}").toString());
        // getDownloadURL returns null after parsing a command string that has no urlPath.
        assertNull(info.getDownloadURL());
        assertEquals("runName={};urlPath={};fileName={};forceUpdate={0}", new UpdateInfoList(null).toString());
    }
}
