/*
 * Singleton that gathers the permission names callers register and asks for them once at init
 * through BGPermissionsHelper on the main activity. It reports completion twice. initListener is
 * called at once with null. extraListener receives a Boolean that is true when READ_PHONE_STATE is
 * granted. mPermissionList is the shared pending set: each result removes one entry, and
 * extraListener fires when the set empties, or straight away when no request was made.
 * addRequestPermission and setExtraListener must be called before AdSDKInit.
 */
package com.bg.adsdk.init;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGPermissionsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.init.BGInitListener;

import java.util.ArrayList;
import java.util.List;

public class BGAdInitManager {

    /**
     * Permissions still waiting for a result; ArrayList.remove drops only the first matching entry
     * per result.
     */
    private ArrayList<String> mPermissionList;

    private static BGAdInitManager instance;

    @Deprecated
    private static int REQUEST_PERMISSIONS_CODE = 8888;

    private BGAdInitManager() {
        mPermissionList = new ArrayList<>();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still build only one instance.
     */
    public static synchronized BGAdInitManager getInstance() {
        if (instance == null) {
            instance = new BGAdInitManager();
        }
        return instance;
    }

    /**
     * Appends without removing duplicates; only names added before AdSDKInit are requested.
     */
    public void addRequestPermission(List<String> permissions) {
        mPermissionList.addAll(permissions);
    }

    private BGInitListener extraListener;

    public void setExtraListener(BGInitListener listener) {
        extraListener = listener;
    }

    /**
     * 启动处理权限申请逻辑
     */
    public void AdSDKInit(final BGInitListener initListener) {

        // With nothing to request, both listeners fire immediately, and extraListener gets false
        // rather than the result of a grant check.
        if (mPermissionList.isEmpty()) {
            initListener.initFinish(null);
            if (extraListener != null) {
                extraListener.initFinish(false);
            }
            return;
        }

        boolean requested = false;
        // Runtime permissions exist only from API 23 (M); below that, or with no main activity,
        // requested stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                BGSession.getMainActivity() != null) {

            try {
                //检查权限组申请权限
                new BGPermissionsHelper.Builder()
                        .with(BGSession.getMainActivity())
                        .need(mPermissionList)
                        .onSubscribe(new BGPermissionsHelper.BGPermissionListener() {
                            @Override
                            public void onResult(boolean isGranted, String permission) {
                                BGLog.e("已处理权限：" + permission + ", 申请结果：" + isGranted);
                                // Each result shrinks the shared list, and only the last one
                                // reaches extraListener; with three pending, the first two results
                                // just return.
                                mPermissionList.remove(permission);
                                if (!mPermissionList.isEmpty()) {
                                    return;
                                }

                                extraListener.initFinish(hasNecessaryPMSGranted());
                            }
                        }).creator().request();
                // This is reached only if request() returns without throwing; an exception leaves
                // requested false, so extraListener is reported below instead.
                requested = true;

            } catch (Exception e) {
                BGLog.e(e.toString());
            }
        }
        // initListener does not wait for permission results; extraListener waits only for a
        // request that was made.
        initListener.initFinish(null);
        if (!requested) {
            extraListener.initFinish(hasNecessaryPMSGranted());
        }
    }


    /**
     * 此方法已弃用
     */
    @Deprecated
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String permissions[], int[] grantResults) {
        // Only results carrying the fixed code 8888 are handled.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {

            for (String permission : permissions) {

                mPermissionList.remove(permission);
                BGLog.e("已处理AdSDK权限：" + permission);

                //检查是否给了权限
                if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    extraListener.initFinish(hasNecessaryPMSGranted());
                }

                //记录已申请过定位权限
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                    BGLog.e("已申请过定位权限，下次启动不再处理");
                    // Persists the value "1" under is_apply_location so the location request is
                    // remembered across launches.
                    BGSPHelper.saveCustom("is_apply_location", "1");
                }
            }
        }
    }

    /**
     * Below M, permissions are granted at install, so the answer is true; otherwise
     * READ_PHONE_STATE is checked against the stored application context.
     */
    private boolean hasNecessaryPMSGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || BGSession.getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
