/*
 * Requests a fixed group of five runtime permissions and reports the outcome through overridable
 * hooks. A caller first invokes a tryExecute overload, which on API 23+ with targetSdkVersion 23+
 * either calls onAllowed at once or asks the system through ActivityCompat, optionally after a tip
 * dialog. The Activity must then forward its onRequestPermissionsResult to one of the matching
 * overloads here. The short handler maps any denial to onFinallyDenied, while the extended one
 * separates denials that can no longer be re-asked, which open an app-settings dialog, from
 * retryable ones counted in deniedCount. Exceptions in tryExecute are swallowed, so a failure
 * there shows only as a missing callback.
 */
package com.telleria.library_core.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telleria.library_core.utils.LogUtils;

public abstract class PermissionHelper {
    /**
     * Passed to requestPermissions; both result handlers ignore any callback whose request code
     * differs from it.
     */
    private final int REQUEST_CODE;

    /**
     * 拒绝的次数，用于区分首次拒绝与再次拒绝
     */
    private int deniedCount;

    /**
     * 权限组
     */
    private static String[] mPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * deniedCount starts at zero, so the first retryable denial in the extended handler goes to
     * onFirstDenied.
     */
    public PermissionHelper(int requestCode){
        REQUEST_CODE = requestCode;
        deniedCount = 0;
    }

    /**
     * 确认用户是否已授权--self permission
     * @param activity activity
     * @return boolean
     */
    private boolean verifySelfPermission(Activity activity, String[] permission) {
        // 校验自身是否具备权限
        for (String p : permission) {
            // Returns false at the first permission not yet granted; an empty array yields true.
            if (ContextCompat.checkSelfPermission(activity, p)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when some permission is both ungranted and has no rationale to show, which
     * covers both never-asked and no-longer-prompt states; granted permissions are skipped, so a
     * fully granted set returns true.
     */
    private boolean verifyRequestPermissions(Activity activity, String[] permission) {
        // 确认用户是否之前拒绝过，不再提示
        for (String p : permission) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                // 未授权且为false表示用户未曾拒绝过该权限，或已选择不再提示
                return false;
            }
        }
        return true;
    }

    /**
     * True only when every entry is granted; an empty array also returns true, so callers add
     * their own length checks.
     */
    private boolean verifyPermissionsResult(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 准备执行--1.申请权限 2（大于6.0底线的检测）
     *
     * PS 屏蔽因非Permission异常导致的应用闪退情况，所有逻辑外层用try catch包裹，捕获到异常不做任何处理
     *
     * @param activity activity
     */
    public void tryExecute(Activity activity){
        try {
            // Below API 23, or when the app targets below 23, nothing is requested and no hook is
            // called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                if (!verifySelfPermission(activity,mPermissions)) {
                    // 检测权限
                    if (verifyRequestPermissions(activity,mPermissions)) {// 非用户一贯拒绝
                        // Both branches issue the same request, so the rationale check does not
                        // change the outcome in this overload.
                        requestPermission(activity);
                    } else {// 用户未曾接受权限或首次提示申请权限
                        requestPermission(activity);
                    }
                } else {// 已具备全部权限
                    onAllowed();
                }
            }
        }catch (Throwable throwable) {
            // 忽略异常
        }
    }

    /**
     * 执行时提示（资源ID版本）
     * @param activity
     * @param tipResId 提示信息的ID
     * @param okResId 第一次弹框申请的ok按钮
     * @param noResId  第一次弹框申请的no的按钮
     */
    public void tryExecute(Activity activity,int tipResId, int okResId, int noResId) {
        // Resource IDs are resolved to strings here, so an invalid ID throws before the guarded
        // overload runs.
        LogUtils.d("PermissionHelper tryExecute! ");
        tryExecute(activity,activity.getString(tipResId),
                activity.getString(okResId),activity.getString(noResId));
    }

    /**
     * 执行时提示
     * @param activity
     * @param tip
     * @param ok
     * @param no 请求权限--用户行为被拒绝--提示之前的no按钮
     */
    public void tryExecute(Activity activity,String tip,String ok, String no) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                if (!verifySelfPermission(activity,mPermissions)) {// 若自身不具备权限 就弹出提示框
                    // 检测权限
                    if (verifyRequestPermissions(activity,mPermissions)) {// 非用户一贯拒绝
                        // The tip dialog appears only when a rationale can be shown for every
                        // ungranted permission; OK issues the request and No calls
                        // onExecuteDenied.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(tip);
                        builder.setPositiveButton(ok, (dlg, which) -> requestPermission(activity));
                        builder.setNegativeButton(no, (dlg, which) -> onExecuteDenied());
                        // Consumes Back and Search so that, together with
                        // setCanceledOnTouchOutside(false), the dialog can only be closed through
                        // one of its buttons.
                        builder.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            }
                            return false;
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {// 用户未曾接受权限或首次提示申请权限
                        // When some ungranted permission has no rationale to show, the request
                        // goes out directly without the tip dialog.
                        requestPermission(activity);
                    }
                } else {// 已具备全部权限
                    onAllowed();
                }
            }
        }catch (Throwable throwable) {
            // 忽略异常
        }

    }
    /**
     * 申请权限
     */
    private void requestPermission(Activity activity) {
        // The result arrives later in the Activity's onRequestPermissionsResult with this request
        // code and must be forwarded to one of the handlers below.
        ActivityCompat.requestPermissions(activity, mPermissions, REQUEST_CODE);
    }

    /**
     * 在 Activity 的 onRequestPermissionsResult 回调中调用，处理权限申请结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // An empty grantResults would pass verifyPermissionsResult, so the length check sends
            // that case to onFinallyDenied.
            if (verifyPermissionsResult(grantResults) && grantResults.length > 0) {// 权限通过
                onAllowed();
            } else {// 权限拒绝
                onFinallyDenied();
            }
        }
    }
    /**
     * 需要再重试时
     */
    protected void onFirstDenied(){}

    /**
     * denied 重试继续拒绝时
     */
    protected void onFinallyDenied(){}

    /**
     * 权限检查通过时
     */
    protected abstract void onAllowed();

    /**
     * 拒绝时
     */
    protected void onExecuteDenied(){}

    /**
     * 申请权限 拒绝去开启时
     */
    protected void onGoSettingDenied(){}


    /**
     * 因用户拒绝权限时 继续征求用户同意开启权限
     * @param activity
     * @param tipResId
     * @param okResId
     * @param nokResId
     * @param SETTINGS_REQUEST_CODE
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults,
                                           int tipResId, int okResId, int nokResId,
                                           final int SETTINGS_REQUEST_CODE) {

        // Resolves the three resource IDs to strings and delegates to the string overload with the
        // same arguments.
        onRequestPermissionsResult(activity,requestCode,
                permissions, grantResults,
                activity.getString(tipResId),
                activity.getString(okResId),
                activity.getString(nokResId),SETTINGS_REQUEST_CODE);
    }

    /**
     * 因用户拒绝权限时 继续征求用户同意开启权限
     * @param activity
     * @param tip
     * @param ok
     * @param nok
     * @param SETTINGS_REQUEST_CODE
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults,
                                           String tip, String ok, String nok,
                                           final int SETTINGS_REQUEST_CODE) {
        if (requestCode == REQUEST_CODE) {
            // Both arrays must be non-empty for success; an empty result falls into the denial
            // branch.
            if (verifyPermissionsResult(grantResults) && permissions.length > 0 && grantResults.length > 0) {
                onAllowed();
            } else {
                // Re-checks all five configured permissions rather than the returned array; false
                // means an ungranted one shows no rationale, so only the settings screen can grant
                // it and deniedCount is left unchanged.
                if (!verifyRequestPermissions(activity,mPermissions)) {// - 用户之前拒绝 + 不再提示
                    goSettingDialog(activity, tip, ok, nok, SETTINGS_REQUEST_CODE);
                }else {// 用户拒绝但仍可再次申请
                    // Example: the first retryable denial sees deniedCount 0 and calls
                    // onFirstDenied; the second sees 1 and every later one more, all calling
                    // onFinallyDenied, since nothing here resets the count.
                    if (deniedCount < 1) {
                        onFirstDenied();
                    } else {
                        onFinallyDenied();
                    }
                    deniedCount++;
                }
            }
        }
    }

    /**
     * 因用户拒绝权限时 继续征求用户同意开启权限
     * @param activity
     * @param SETTINGS_REQUEST_CODE
     */
    private void goSettingDialog(final Activity activity, String tip, String ok, String nok, final int SETTINGS_REQUEST_CODE){
        // Builds a dialog that cannot be dismissed by touch outside, Back or Search, so the user
        // must pick open-settings or decline.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(tip);
        builder.setPositiveButton(ok, (dlg, which) -> {
            // The package: URI opens this app's own details page; the Activity receives the return
            // under SETTINGS_REQUEST_CODE, not REQUEST_CODE, so neither result handler here reacts
            // to it.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        });
        // Declining calls onGoSettingDenied.
        builder.setNegativeButton(nok, (dlg, which) -> onGoSettingDenied());
        builder.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            return false;
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
