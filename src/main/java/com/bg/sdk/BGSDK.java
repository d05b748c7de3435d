/*
 * Static entry points the game calls into. appInit runs from the Application and stores the
 * context, channel params, OAID setup and crash handler. mainInit runs from the main Activity and
 * chains the startup steps as nested callbacks: each step starts only when the previous one
 * finishes, in the order OAID lookup, user agreement popup, SDK init, then config report. The
 * game's initListener fires only after the config report returns and the hot-fix patch request is
 * made. Most other methods forward to the login, pay, report, float window and user-center
 * managers, several of them reading the Activity that mainInit stored in BGSession.
 */
package com.bg.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGCrashHandler;
import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGSoftKeyborad;
import com.bg.sdk.common.BGTipsManager;
import com.bg.sdk.common.helper.BGFileHelper;
import com.bg.sdk.common.hotfix.BGHotFixManager;
import com.bg.sdk.common.oaid.BGOaidManager;
import com.bg.sdk.common.ui.BGUserAgreePopWindow;
import com.bg.sdk.common.web.BGJsInterface;
import com.bg.sdk.common.websocket.BGWebSocketManager;
import com.bg.sdk.floatwin.BGFloatWinManager;
import com.bg.sdk.init.BGInitListener;
import com.bg.sdk.init.BGInitManager;
import com.bg.sdk.login.BGExitGameListener;
import com.bg.sdk.login.BGLoginAdapter;
import com.bg.sdk.login.BGLoginListener;
import com.bg.sdk.login.BGLoginOutListener;
import com.bg.sdk.pay.BGOrderInfo;
import com.bg.sdk.pay.BGOrderManager;
import com.bg.sdk.pay.BGPayManager;
import com.bg.sdk.report.BGDataEntity;
import com.bg.sdk.report.BGReportManager;
import com.bg.sdk.usercenter.BGUserCenterManager;
import com.prisara.union.common.ITXLog;

import java.util.Map;

public class BGSDK {
    public static boolean disableLoading=false;
    /**
     * Application初始化
     * @param application
     */
    public static void appInit(Application application){
        //保存application引用
        BGSession.setApplicationContext(application);
        //给渠道号赋值
        BGCHParams.init();
        // 初始化OAID
        BGOaidManager.init(application);
        //全局异常捕获
        BGCrashHandler.getInstance().init(application);
    }

    /**
     * 主Activity初始化
     * @param mainGameActivity      游戏主 Activity
     * @param initListener          初始化回调
     * @param loginOutListener      游戏登陆登出回调
     */
    public static void mainInit(Activity mainGameActivity, final BGInitListener initListener, final BGLoginOutListener loginOutListener){
        //主Activity赋值
        BGSession.setMainActivity(mainGameActivity);
        //显示闪屏
        BGTipsManager.getInstance().showSplash(mainGameActivity);
        //游戏登出回调
        BGLoginAdapter.setLoginOutListener(loginOutListener);
        //设备OAID获取
        BGOaidManager.initMdidSDK(mainGameActivity, new BGSDKListener() {
            // Runs when the OAID lookup completes; the rest of startup is nested inside this
            // callback, so nothing after it starts until OAID finishes.
            @Override
            public void onFinish(Map<String, Object> resultMap, String message) {
                //OAID数据信息赋值
                if (resultMap != null) {
                    // A null resultMap leaves any stored OAID info as it was, and the chain
                    // continues either way, so a failed OAID lookup does not block startup.
                    BGSession.setOaidInfo(resultMap);
                }
                //显示用户协议
                BGUserAgreePopWindow.getInstance().showUserAgreement(new BGSDKListener() {
                    // The agreement result and message are not inspected; any completion of the
                    // popup moves on to SDK init.
                    @Override
                    public void onFinish(Map<String, Object> resultMap, String message) {
                        //调用初始化接口
                        BGInitManager.getInstance().sdkInit(new BGInitListener() {
                            // The object delivered here is kept by the closure and handed
                            // unchanged to the game's initListener once the config report returns.
                            @Override
                            public void initFinish(Object object) {
                                //初始化回调结束逻辑
                                //输入框位置顶部调整
                                BGSoftKeyborad.assistActivity(mainGameActivity);
                                //上报配置, 获取config详细信息
                                BGReportManager.getInstance().reportConfig(new BGSDKListener() {
                                    // The report result is ignored; the patch request and the
                                    // game's initFinish run on any completion, and this is the
                                    // only place initFinish is called.
                                    @Override
                                    public void onFinish(Map<String, Object> resultMap, String message) {
                                        //请求热更新补丁
                                        BGHotFixManager.getInstance().requetPatch();
                                        //初始化完成回调
                                        initListener.initFinish(object);
                                    }
                                });
                                //开启静默登录功能
                                if (BGSession.getInitModel().getIs_silence_login() == 1 && !BGMiniGameManager.getInstance().isMiniGameRun()) {
                                    // Reached when the init model's is_silence_login is 1 and no
                                    // mini game is running. This runs right after reportConfig is
                                    // issued, without waiting for its callback, so silent login
                                    // can start before the game receives initFinish.
                                    ITXLog.d("开启静默登陆和注册功能");
                                    // The websocket is disconnected, with the flag true, before
                                    // the mini game login starts.
                                    BGWebSocketManager.getInstance().disConnect(true);
                                    BGMiniGameManager.getInstance().miniGameLogin();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 登陆
     * @param loginListener
     */
    public static void login(BGLoginListener loginListener){
        // Forwards to the login adapter; results reach the game through loginListener.
        BGLoginAdapter.login(loginListener);
    }

    /**
     * 支付
     * @param orderInfo
     */
    public static void pay(BGOrderInfo orderInfo){
        // Pay results are delivered to the listener set through setPayListener, not returned here.
        BGPayManager.getInstance().pay(orderInfo);
    }

    /**
     * 注销
     */
    public static void loginOut(){
        // The outcome is reported through the BGLoginOutListener registered in mainInit.
        BGLoginAdapter.gameLoginOut();
    }

    /**
     * 退出游戏
     */
    public static void exit(BGExitGameListener listener){
        //显示退出游戏提示
        BGTipsManager.getInstance().exitGame(BGSession.getMainActivity(),listener);
    }

    /**
     * 显示浮标
     */
    public static void showFloatWin(){
        // Uses the main Activity stored by mainInit, so it depends on mainInit having run first.
        BGFloatWinManager.getInstance().createFloatWin(BGSession.getMainActivity());
    }

    /**
     * 隐藏浮标
     */
    public static void hideFloatWin() {
        BGFloatWinManager.getInstance().hideFloatWin();
    }

    /**
     * 上报游戏角色信息
     * @param dataEntity
     */
    public static void dataUpload(BGDataEntity dataEntity){
        BGReportManager.getInstance().reportData(dataEntity);
    }

    /**
     * onResume，主Activity中设置生命周期
     */
    public static void onResume(){
        // The activity state is stored as 1 for resumed.
        BGSession.setActivityState(1);
    }

    /**
     * onPause，主Activity中设置生命周期
     */
    public static void onPause(){
        // The activity state is stored as 0 for paused.
        BGSession.setActivityState(0);
    }

    /**
     * onDestroy，主Activity中设置生命周期
     */
    public static void onDestory(){
        //隐藏浮标
        BGFloatWinManager.getInstance().hideFloatWin();
        //通知用户中心销毁
        BGUserCenterManager.getInstance().onDestory();
    }


    /**
     * 主Activity中设置监听
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        //相册选图结果回传H5
        if (requestCode == BGJsInterface.REQUEST_CODE_PHOTO && data != null) {
            // Only the photo request code with non-null data reaches here. From API 19 the picked Uri
            // is resolved to a path for H5, and older versions send an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final Uri uri = data.getData();
                // Any exception from path resolution or the H5 handoff is printed and swallowed,
                // so H5 gets no result in that case.
                try {
                    String imgUrl = BGFileHelper.getPath(activity, uri);
                    BGJsInterface.givePhotoTOH5(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BGJsInterface.givePhotoTOH5("");
            }
        }
    }

    /**
     * 保留
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Deprecated
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        //权限获取回调告知sdk
        BGInitManager.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    /**
     * 设置支付回调
     * @param bgPayListener        支付回调监听
     */
    public static void setPayListener(BGOrderManager.BGPayListener bgPayListener){
        // The listener is held by BGOrderManager and receives the results of later pay calls.
        BGOrderManager.getInstance().setPayListener(bgPayListener);
    }

    /**
     * 重置SDK
     */
    public static void resetSDK(){
        // Delegates the whole reset to BGInitManager.
        BGInitManager.getInstance().resetSDK();
    }
}
