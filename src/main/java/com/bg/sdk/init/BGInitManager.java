/*
 * Drives SDK start-up as a lazily created singleton. On the first call, sdkInit asks for runtime
 * permissions and then starts the location helper; only that helper's callback runs bgSDKinit,
 * which sends the init request through BGInitAction. Names still awaiting an answer are kept in
 * mPermissions, and the flow moves on only when that list is empty. Phone and storage are asked
 * first, and location comes in a second round that a saved preference skips once it has been
 * asked. isInit lets one init request go out until a failure retry or resetSDK clears it, and a
 * failed reply is retried on the main thread five seconds later.
 */
package com.bg.sdk.init;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGTipsManager;
import com.bg.sdk.common.helper.BGLocationHelper;
import com.bg.sdk.common.helper.BGPermissionsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.floatwin.BGFloatWinManager;
import com.bg.sdk.report.BGReportManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class BGInitManager {
    private static BGInitManager instance = null;

    /**
     * Replaced on every sdkInit call, so the latest caller's listener is the one handed to the
     * mini-game manager after a successful init.
     */
    private BGInitListener initListener;

    private Timer timer = new Timer();

    private BGInitManager() {
    }

    public static BGInitManager getInstance() {
        if (null == instance) {
            instance = new BGInitManager();
        }
        return instance;
    }

    /**
     * Set before the init request is sent and cleared only by the failure retry or resetSDK, so
     * any bgSDKinit call in between returns at once.
     */
    public boolean isInit = false;

    /**
     * Keeps the permission dialogs to the first sdkInit call. Retries and later calls go straight
     * to location and init once its request is answered.
     */
    private boolean isRequest = false;

    /**
     * Permissions asked for but not yet answered. The result callbacks and
     * onRequestPermissionsResult remove names, and an empty list means no dialog is waiting.
     */
    private List<String> mPermissions = new ArrayList<>();

    public void sdkInit(final BGInitListener initListener) {
        this.initListener = initListener;
        if (isRequest && !mPermissions.isEmpty()) {
            // The first call's permission request is still unanswered: its callbacks start init.
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isRequest) {
            // 已经申请过权限不再弹出
            isRequest = true;
            if (BGSession.getMainActivity() != null) {
                int p1 = BGSession.getMainActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                int p2 = BGSession.getMainActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int p3 = BGSession.getMainActivity().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                // Any of the three being missing opens the flow, but the first round asks only for
                // phone and storage; for example, with both granted and location denied, that
                // round still runs and location follows in the second round.
                if (PackageManager.PERMISSION_GRANTED != p1 || PackageManager.PERMISSION_GRANTED != p2 || PackageManager.PERMISSION_GRANTED != p3) {
                    BGLog.e("BGSDK正在申请电话和存储权限！");
                    mPermissions.add(Manifest.permission.READ_PHONE_STATE);
                    mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    try {
                        new BGPermissionsHelper.Builder()
                                .with(BGSession.getMainActivity())
                                .need(mPermissions)
                                .onSubscribe(new BGPermissionsHelper.BGPermissionListener() {
                                    @Override
                                    public void onResult(boolean isComplete, String permission) {
                                        // Each answered permission leaves the list, and the flow
                                        // goes on only once every name asked in this round has
                                        // been removed.
                                        mPermissions.remove(permission);
                                        if (mPermissions.isEmpty()) {
                                            // The preference is written before the location dialog
                                            // opens, so once that dialog has been shown on any
                                            // launch, later launches go straight to location init.
                                            if ("1".equals(BGSPHelper.loadCustom("is_apply_location"))) {
                                                BGLog.e("BGSDK已申请过定位权限！");
                                                BGLocationHelper.getInstance().init(BGSession.getApplicationContext(), new BGSDKListener() {
                                                    @Override
                                                    public void onFinish(Map<String, Object> params, String msg) {
                                                        bgSDKinit();
                                                    }
                                                });
                                            } else {
                                                BGSPHelper.saveCustom("is_apply_location", "1");
                                                BGLog.e("BGSDK正在申请定位权限！");
                                                mPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                                                new BGPermissionsHelper.Builder()
                                                        .with(BGSession.getMainActivity())
                                                        .need(mPermissions)
                                                        .onSubscribe(new BGPermissionsHelper.BGPermissionListener() {
                                                            @Override
                                                            public void onResult(boolean isFinish, String permission) {
                                                                mPermissions.remove(permission);
                                                                // Location init runs whether or not the permission
                                                                // was granted; only the answer is awaited.
                                                                if (mPermissions.isEmpty()) {
                                                                    BGLocationHelper.getInstance().init(BGSession.getApplicationContext(), new BGSDKListener() {
                                                                        @Override
                                                                        public void onFinish(Map<String, Object> params, String msg) {
                                                                            bgSDKinit();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        })
                                                        .creator()
                                                        .request();
                                            }
                                        }
                                    }
                                })
                                .creator()
                                .request();
                    } catch (Exception e) {
                        // If the permission helper throws, init goes ahead without waiting for any
                        // answer, and no request is left open for later calls to wait on.
                        mPermissions.clear();
                        BGLog.e(e.toString());
                        e.printStackTrace();
                        bgSDKinit();
                    }
                    // The permission callbacks carry the flow on from here, so the direct path
                    // below must not also run.
                    return;
                }
            }
        }

        // Reached when permissions are already granted, no main activity is set, the API is below
        // 23, or on any call after the first call's request is answered. Location init always runs
        // before the init request.
        BGSession.setIsDealPermission(true);
        BGLog.e("已拥有电话权限申请！开始初始化！");
        BGLocationHelper.getInstance().init(BGSession.getApplicationContext(), new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> params, String msg) {
                bgSDKinit();
            }
        });
    }

    private void bgSDKinit() {
        if (isInit) {
            return;
        }
        BGSession.setIsDealPermission(true);
        // Set before the request goes out, so a second location callback or sdkInit call during
        // the request cannot send another one.
        isInit = true;
        // Game start is reported on each attempt, retries included.
        BGReportManager.getInstance().startGame();
        BGInitAction.requestSdkInit(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> params, String msg) {
                if (msg.equals("200")) {
                    // The saved value is empty only before the first successful init. That run
                    // stores "yes" and shows the recommendation, the next success overwrites it
                    // with "no", and later successes keep "no".
                    if (BGSPHelper.loadCustom("is_first_open_app").isEmpty()) {
                        // 第一次启动游戏开启推荐
                        BGSPHelper.saveCustom("is_first_open_app", "yes");
                        BGTipsManager.getInstance().showRecomend();
                    } else {
                        BGSPHelper.saveCustom("is_first_open_app", "no");
                    }
                    //开启悬浮窗权限
                    BGCheckManager.getInstance().showCheckFloatViewInTestMode();
                    BGMiniGameManager.getInstance().showMiniGame(initListener);
                } else {
                    String message = msg + ":SDK初始化失败,正在重新尝试初始化";
                    // The code "0-01" gets a network-specific message and every other failure code
                    // gets the generic one; both are toasted before the retry.
                    if ("0-01".equals(msg)) {
                        message = msg + ":网络连接失败,正在重新尝试初始化,若多次失败,请尝试切换网络";
                    }
                    BGLog.toast(message, Toast.LENGTH_SHORT);
                    // Each failure schedules one more attempt after 5000 ms on the main looper. By
                    // then isRequest is true and mPermissions is empty, so the retry skips the
                    // dialogs and goes straight to location init and a new request.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isInit = false;
                            sdkInit(initListener);
                        }
                    }, 5000);
                }
            }
        });
    }

    /**
     * 在activity的onRequestPermissionsResult方法中调用
     */
    @Deprecated
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only results with request code 1180 are handled. Each listed permission leaves the
        // pending list whatever its grant result, and a location entry also saves the preference
        // that skips the location round on later launches.
        if (requestCode == 1180) {
            for (String s : permissions) {
                mPermissions.remove(s);
                BGSession.setIsDealPermission(true);
                BGLog.e("已处理权限：" + s);
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(s)) {
                    BGLog.e("已申请过定位权限，下次启动不再处理");
                    BGSPHelper.saveCustom("is_apply_location", "1");
                }
            }
        }
    }

    /**
     * Clearing isInit lets the next sdkInit send the init request again; isRequest stays set, so
     * no permission dialogs appear again.
     */
    public void resetSDK() {
        isInit = false;
        BGFloatWinManager.getInstance().hideFloatWin();
    }
}
