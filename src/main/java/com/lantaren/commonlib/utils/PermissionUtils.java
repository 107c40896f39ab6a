/*
 * Wraps runtime permission requests for an activity: a request method records which listeners
 * should hear the outcome and asks the system with a fixed request code, and the caller must pass
 * the activity's result into onRequestPermissionsResult, which reads those stored listeners. A
 * single-permission result goes to the granted, rationale or never-ask-again listener, falling
 * back to built-in dialogs that ask again or open the app's settings page. A request with a
 * MultiPermissionListener instead gets its results sorted into three lists. Each request
 * overwrites the instance's listeners, so one instance should have one request outstanding at a
 * time.
 */
package com.lantaren.commonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lantaren.commonlib.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Called when the single requested permission was granted.
     */
    public interface GrantedListener {
        void onGranted();
    }

    /**
     * Called when the single permission was denied but the system will still show the request
     * again; it replaces the built-in rationale dialog.
     */
    public interface RationaleListener {
        void onShowRationale(Activity activity, String permission);
    }

    /**
     * Called when the single permission was denied and shouldShowRequestPermissionRationale
     * returns false, which Android reports once the user chose not to be asked again; it replaces
     * the built-in settings dialog.
     */
    public interface NeverAskAgainListener {
        void onNeverAskAgain(Activity activity, String permission);
    }

    /**
     * Receives results of any request made with this listener; each method is called only with a
     * non-empty list, in the order granted, rationale, denied.
     */
    public interface MultiPermissionListener {
        /**
         * 同意
         */
        void onGrantedPermissions(List<String> permissions);

        /**
         * 拒绝，但还能申请
         */
        void onRationalePermissions(List<String> permissions);

        /**
         * 拒绝
         */
        void onDeniedPermissions(List<String> permissions);
    }

    /**
     * Sent with every request, but onRequestPermissionsResult does not check it, so the caller
     * should forward only results carrying 101.
     */
    private static final int REQUEST_CODE = 101;

    /**
     * These four fields are the state a request leaves for onRequestPermissionsResult; while
     * multiPermissionListener is non-null the other three are ignored.
     */
    private GrantedListener grantedListener;
    private RationaleListener rationaleListener;
    private NeverAskAgainListener neverAskAgainListener;
    private MultiPermissionListener multiPermissionListener;

    /**
 * 检查是否有某个权限
 */
    public static boolean hasPermission(Context aContext, String permissionName) {
        // Before Android 6.0 there is no runtime grant to check, so true is returned for any name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // 检查权限
        int permissionResult = ContextCompat.checkSelfPermission(aContext, permissionName);
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Clears the other listeners so a callback from an earlier request cannot fire for this one.
     */
    public void requestPermission(Activity aActivity, String permissionName, GrantedListener grantedListener) {
        this.grantedListener = grantedListener;
        rationaleListener = null;
        neverAskAgainListener = null;
        multiPermissionListener = null;
        String[] permissions = {permissionName};
        ActivityCompat.requestPermissions(aActivity, permissions, REQUEST_CODE);
    }

    /**
     * Unlike the other single-permission overloads, this sets only multiPermissionListener;
     * earlier single listeners stay set but are skipped while it is non-null.
     */
    public void requestPermission(Activity aActivity, String permissionName, MultiPermissionListener multiPermissionListener) {
        this.multiPermissionListener = multiPermissionListener;
        String[] permissions = {permissionName};
        ActivityCompat.requestPermissions(aActivity, permissions, REQUEST_CODE);
    }

    public void requestPermission(Activity aActivity, String permissionName, GrantedListener grantedListener, RationaleListener rationaleListener) {
        this.grantedListener = grantedListener;
        this.rationaleListener = rationaleListener;
        neverAskAgainListener = null;
        multiPermissionListener = null;
        String[] permissions = {permissionName};
        ActivityCompat.requestPermissions(aActivity, permissions, REQUEST_CODE);
    }

    /**
     * The fullest single-permission overload; showRationaleDialog re-requests through it when all
     * three listeners are set.
     */
    public void requestPermission(
            Activity aActivity,
            String permissionName,
            GrantedListener grantedListener,
            RationaleListener rationaleListener,
            NeverAskAgainListener neverAskAgainListener
    ) {
        this.grantedListener = grantedListener;
        this.rationaleListener = rationaleListener;
        this.neverAskAgainListener = neverAskAgainListener;
        multiPermissionListener = null;
        String[] permissions = {permissionName};
        ActivityCompat.requestPermissions(aActivity, permissions, REQUEST_CODE);
    }

    /**
     * multiPermissionListener stays set after its result arrives, so every later result goes to
     * the multi branch until an overload taking a GrantedListener clears it.
     */
    public void requestPermissions(Activity aActivity, String[] permissions, MultiPermissionListener multiPermissionListener) {
        this.multiPermissionListener = multiPermissionListener;

        ActivityCompat.requestPermissions(aActivity, permissions, REQUEST_CODE);
    }

    /**
     * Both branches need a non-empty permissions array and a non-null grantResults; when Android
     * reports an interrupted request with empty arrays, no listener is called.
     */
    public void onRequestPermissionsResult(Activity aActivity, String[] permissions, int[] grantResults) {
        // A request with a MultiPermissionListener is answered by that listener alone.
        if (multiPermissionListener == null && permissions != null && permissions.length == 1 && grantResults.length == 1) {
            // 申请一个权限的情况
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantedListener != null) {
                    grantedListener.onGranted();
                }
            } else {
                // After a denial, true means the user can still be asked; false means further
                // requests are suppressed and only the settings page can grant the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        aActivity,
                        permissions[0]
                )) {
                    if (rationaleListener != null) {
                        rationaleListener.onShowRationale(aActivity, permissions[0]);
                    } else {
                        // Without a rationale listener, the built-in dialog offers to ask again.
                        showRationaleDialog(aActivity, permissions[0]);
                    }
                } else {
                    if (neverAskAgainListener != null) {
                        neverAskAgainListener.onNeverAskAgain(aActivity, permissions[0]);
                    } else {
                        // Without a never-ask-again listener, the built-in dialog offers the app
                        // settings page.
                        showDeniedDialog(aActivity, permissions[0]);
                    }
                }
            }
        }

        if (multiPermissionListener != null && permissions != null && permissions.length > 0 && grantResults.length > 0) {
            // 申请多个权限的情况
            List<String> grantedPermissions = new ArrayList<>();
            List<String> rationalePermissions = new ArrayList<>();
            List<String> deniedPermissions = new ArrayList<>();
            // grantResults is indexed by position in permissions, so both arrays must have the
            // same length, as the system delivers them.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            aActivity,
                            permissions[i]
                    )) {
                        rationalePermissions.add(permissions[i]);
                    } else {
                        deniedPermissions.add(permissions[i]);
                    }
                }
            }

            // For example, CAMERA granted and storage denied with rationale true yields
            // onGrantedPermissions([CAMERA]) then onRationalePermissions([storage]), and
            // onDeniedPermissions is not called.
            if (grantedPermissions.size() > 0) {
                multiPermissionListener.onGrantedPermissions(grantedPermissions);
            }

            if (rationalePermissions.size() > 0) {
                multiPermissionListener.onRationalePermissions(rationalePermissions);
            }

            if (deniedPermissions.size() > 0) {
                multiPermissionListener.onDeniedPermissions(deniedPermissions);
            }
        }
    }

    /**
     * 打开应用详情权限设置界面
     */
    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String appName = getAppPackageName(context);
        // getAppPackageName returns an empty string when getPackageName throws, and then no intent
        // is sent.
        if (TextUtils.isEmpty(getAppPackageName(context))) {
            return;
        }
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package-scheme URI from the package name, which the details-settings action
        // uses to choose the app.
        Uri uri = Uri.fromParts("package", appName, null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 给用户提示
     */
    public void showRationaleDialog(final Activity activity, final String permission) {
        // Public, so it can be called directly; nothing is shown without both an activity and a
        // permission.
        if (TextUtils.isEmpty(permission) || activity == null) {
            return;
        }

        String message = "为了保证您正常使用乐淘购，需要您授权此权限";

        final TipDialog rationaleDialog = new TipDialog(activity);
        rationaleDialog.setText(message);
        // The dialog can only be closed with its buttons.
        rationaleDialog.setCancelable(false);
        rationaleDialog.setCanceledOnTouchOutside(false);
        rationaleDialog.setConfirmText("");
        rationaleDialog.setCancelText("");
        rationaleDialog.setConfirmListener(new TipDialog.Callbacks.ConfirmListener() {
            @Override
            public void onConfirm() {
                rationaleDialog.dismiss();
                // Re-requests with the fullest overload the stored listeners allow, so the same
                // callbacks hear the new result; when reached from onRequestPermissionsResult,
                // rationaleListener is null, so only the GrantedListener overload can run, and
                // with no grantedListener nothing is requested.
                if (grantedListener != null &&
                        rationaleListener != null &&
                        neverAskAgainListener != null) {
                    requestPermission(activity, permission, grantedListener, rationaleListener, neverAskAgainListener);
                } else if (grantedListener != null && rationaleListener != null) {
                    requestPermission(activity, permission, grantedListener, rationaleListener);
                } else if (grantedListener != null) {
                    requestPermission(activity, permission, grantedListener);
                }
            }

            @Override
            public void cancel() {
                rationaleDialog.dismiss();
            }
        });
        rationaleDialog.show();
    }

    /**
     * 提示权限被拒绝后，跳转到设置界面
     */
    private void showDeniedDialog(final Activity activity, String permission) {
        if (TextUtils.isEmpty(permission) || activity == null) {
            return;
        }

        // The guard above keeps permission non-null for the string switch, which would throw on
        // null.
        String message = getDeniedMessage(permission);
        final TipDialog neverAskDialog = new TipDialog(activity);
        neverAskDialog.setText(message);
        neverAskDialog.setCancelable(false);
        neverAskDialog.setCanceledOnTouchOutside(false);
        neverAskDialog.setConfirmText("");
        neverAskDialog.setCancelText("");
        neverAskDialog.setConfirmListener(new TipDialog.Callbacks.ConfirmListener() {
            @Override
            public void onConfirm() {
                neverAskDialog.dismiss();
                // Only the settings page can grant a permission the system no longer requests.
                openAppSettings(activity);
            }

            @Override
            public void cancel() {
                neverAskDialog.dismiss();
            }
        });
        neverAskDialog.show();
    }

    /**
     * 获取app的包名
     */
    private String getAppPackageName(Context context) {
        // Stays empty when getPackageName throws.
        String appPackageName = "";
        try {
            appPackageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appPackageName;
    }

    /**
     * Eight listed permissions get a message naming them; any other name keeps the generic default
     * message.
     */
    private String getDeniedMessage(String permission) {
        String message = "权限被禁用，为保证您正常使用此功能，请在应用设置中打开乐淘购需要的相关权限";
        switch (permission) {
            case Manifest.permission.CAMERA:
                message = "相机权限被禁用，为保证您正常使用此功能，请在手机设置中打开乐淘购的相机权限";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = "存储权限被禁用，为保证您正常使用此功能，请在手机设置中打开乐淘购的存储权限";
                break;
            case Manifest.permission.READ_CONTACTS:
                message = "读取联系人权限被禁用，为保证您正常使用此功能，请在手机设置中打开乐淘购的读取联系人权限";
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                message = "定位权限被禁用，为保证您正常使用此功能，请在手机设置中打开乐淘购的定位权限";
                break;
            case Manifest.permission.RECORD_AUDIO:
                message = "录音权限被禁用，为保证您正常使用此功能，请在手机设置中打开乐淘购的录音权限";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                message = "获取手机信息权限被禁用，为保证您正常使用此功能，请在手机设置中打开乐淘购的获取手机信息权限";
                break;
            case Manifest.permission.CALL_PHONE:
                message = "拨打电话权限被禁用，为保证您正常使用此功能，请在手机设置中打开乐淘购的拨打电话权限";
                break;
            case Manifest.permission.READ_CALL_LOG:
                message = "读取通话记录权限被禁用，为保证您正常使用此功能，请在手机设置中打开乐淘购拍的读取通话记录权限";
                break;
        }
        return message;
    }
}
