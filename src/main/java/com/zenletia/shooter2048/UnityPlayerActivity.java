/*
 * Hosts the Unity player as the activity's content view. It relays lifecycle, input, new-intent,
 * activity-result and permission events to the player, the SDK delegate and the two ITX SDKs.
 * onCreate works in a fixed order: SFclass.init, the window feature, the SDK delegate and its
 * login listener, the Unity player, then ITX initialisation and a splash ad. The public show*
 * methods and getTime start ads or a server-time fetch, and report results back to Unity through
 * UnityPlayer.UnitySendMessage.
 */
package com.zenletia.shooter2048;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.file.SFclass;
import com.prisara.ad.ITXAdUnionSDK;
import com.prisara.ad.listener.ITXAdListener;
import com.prisara.union.ITXUnionSDK;
import com.prisara.union.listener.ITXExitGameListener;
import com.prisara.union.listener.ITXInitListener;
import com.prisara.union.listener.ITXLoginOutListener;
import com.zenletia.common.sdk.ActivityDelegate;
import com.zenletia.common.sdk.Callback;
import com.zenletia.common.sdk.SdkManager;
import com.zenletia.sdk.login.LoginListenerAdapter;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {

    private static final String TAG = "GameAct";
    protected UnityPlayer mUnityPlayer;
    /**
     * The delegate returned by SdkManager.attachActivity; it receives new-intent, restart,
     * activity-result and permission events, and serves getTime.
     */
    private ActivityDelegate sdkApi;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        SFclass.init(this, "data.zip", 0);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // Set here because later lifecycle callbacks dereference sdkApi.
        sdkApi = SdkManager.getInstance().attachActivity(this);
        // Only success and error are overridden; cancel, logout and user updates fall through to
        // the adapter's empty methods.
        sdkApi.setLoginListener(new LoginListenerAdapter() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                Log.d(TAG, "onLoginSuccess: " + user.userId);
            }

            @Override
            public void onError(ErrorInfo error) {
                Log.d(TAG, "onLoginError: " + error.code + "," + error.message);
            }
        });

        // Sends the unity extra through the overridable hook and writes the result back before the
        // UnityPlayer is constructed, so a subclass can change the arguments.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // ITXAdUnionSDK
        ITXAdUnionSDK.mainInit(this, Configuration.ORIENTATION_PORTRAIT, new ITXInitListener() {
            @Override
            public void onInitFinish(Object o) {
                Log.d(TAG, "ITXAdUnionSDK.onInitFinish: " + o);
            }
        });
        // ITXUnionSDK
        ITXUnionSDK.mainInit(this, Configuration.ORIENTATION_PORTRAIT, new ITXInitListener() {
            @Override
            public void onInitFinish(Object o) {

            }
        }, new ITXLoginOutListener() {
            @Override
            public void loginOutSuccess(Object o) {

            }

            @Override
            public void loginOutFail(Object o) {

            }
        });

        // Both SDKs are initialised in portrait before their onCreate calls; the init and logout
        // callbacks of ITXUnionSDK are left empty.
        ITXAdUnionSDK.onCreate(savedInstanceState);
        ITXUnionSDK.onCreate(savedInstanceState);

        // Only statuses 100001, 100004 and 100005 are logged; every other splash event is ignored.
        ITXAdUnionSDK.doSplash(this, new ITXAdListener() {
            @Override
            public void onAdEvent(int status, String message) {
                if(status == 100001
                        || status == 100004
                        || status == 100005
                        ) {
                    Log.d(TAG, "splash.onAdEvent: " + status + "," + message);
                }
            }
        });
    }

    /**
     * setIntent runs first so that later getIntent calls see the new intent; each consumer then
     * receives it.
     */
    @Override protected void onNewIntent(Intent intent)
    {
        setIntent(intent);
        mUnityPlayer.newIntent(intent);

        sdkApi.onNewIntent(intent);
        ITXAdUnionSDK.onNewIntent(intent);
        ITXUnionSDK.onNewIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The Unity player is torn down before the SDKs, and super.onDestroy runs last.
        mUnityPlayer.destroy();
        ITXAdUnionSDK.onDestroy();
        ITXUnionSDK.onDestroy();

        super.onDestroy();
    }

    /**
     * Calls super first, then the player, then both SDKs; onStart, onPause and onResume follow the
     * same order.
     */
    @Override protected void onStop()
    {
        super.onStop();

        mUnityPlayer.stop();

        ITXAdUnionSDK.onStop();
        ITXUnionSDK.onStop();
    }

    @Override protected void onStart()
    {
        super.onStart();

        mUnityPlayer.start();

        ITXAdUnionSDK.onStart();
        ITXUnionSDK.onStart();
    }

    @Override protected void onPause()
    {
        super.onPause();

        mUnityPlayer.pause();

        ITXAdUnionSDK.onPause();
        ITXUnionSDK.onPause();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();

        ITXAdUnionSDK.onResume();
        ITXUnionSDK.onResume();
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    /**
     * Only the SDK delegate and the ITX SDKs are told about a restart; the Unity player gets no
     * call here.
     */
    @Override protected void onRestart() {
        super.onRestart();

        sdkApi.onRestart();
        ITXAdUnionSDK.onRestart();
        ITXUnionSDK.onRestart();
    }

    // Let the union SDK confirm the exit, then end the process
    @Override public void onBackPressed() {
        // The back key never finishes the activity directly: only onExitFinish does, and then
        // killProcess and System.exit end the process. If onExitFinish is never called, the
        // activity stays open.
        ITXUnionSDK.exit(new ITXExitGameListener() {
            @Override
            public void onExitFinish(Object o) {
                UnityPlayerActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL is passed to the player, as a low-memory signal; other
        // levels reach only the framework.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)       { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)            { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)    { return mUnityPlayer.injectEvent(event); }

    /**
     * Returns the argument unchanged, which is null when the intent has no unity extra; subclasses
     * can override it.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to the player; all other events take the normal
        // dispatch path, which reaches onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE){
            return  mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        sdkApi.onActivityResult(requestCode, resultCode, data);
        ITXAdUnionSDK.onActivityResult(this, requestCode, resultCode, data);
        ITXUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        sdkApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ITXAdUnionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        ITXUnionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Time of the last recorded 300014 event for an A interstitial. It starts at 0, so the first A
     * request always passes the 30-second check.
     */
    private long insertAdShowTime;
    /**
     * Requests an interstitial video on the UI thread. For adType A, a request within 30000 ms of
     * the last recorded time is dropped; other types are never throttled and never update the
     * time. E.g. with a time recorded at 100000 ms, a request at 120000 gives 20000 and returns
     * early, while one at 131000 proceeds.
     */
    public void showInAD(final String adType) {
        Log.d(TAG, String.format("showInsert: %s", adType));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("A".equals(adType)) {
                    long pastTime = System.currentTimeMillis() - insertAdShowTime;
                    if (pastTime < 30 * 1000) return;
                }

                ITXAdUnionSDK.doInterstitialVideo(UnityPlayerActivity.this, new ITXAdListener() {
                    @Override
                    public void onAdEvent(int status, String message) {
                        Log.d(TAG, "doInterstitialVideo.onAdEvent: " + status + "," + message);
                        // Only A requests record the time, and only on status 300014.
                        if (!"A".equals(adType)) return;

                        if (status == 300014) {
                            insertAdShowTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests a banner on the UI thread; adType is only logged, and each ad event is only logged.
     */
    public void showBanner(final String adType) {
        Log.d(TAG, String.format("showBanner: %s", adType));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ITXAdUnionSDK.doBanner(UnityPlayerActivity.this, new ITXAdListener() {
                    @Override
                    public void onAdEvent(int status, String message) {
                        Log.d(TAG, "doBanner.onAdEvent: " + status + "," + message);
                    }
                });
            }
        });
    }

    /**
     * Requests a reward video on the UI thread; adType is only logged.
     */
    public void showRewardVideo(final String adType) {
        Log.d(TAG, String.format("showVideo: %s", adType));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ITXAdUnionSDK.doRewardVideo(UnityPlayerActivity.this, new ITXAdListener() {
                    // A flag for each request, set by status 400011, so the reward message is sent
                    // only when 400014 follows a 400011 from the same ad.
                    boolean rewarded = false;

                    @Override
                    public void onAdEvent(int status, String message) {
                        Log.d(TAG, "doRewardVideo.onAdEvent: " + status + "," + message);

                        if (status == 400011) {
                            rewarded = true;
                        }

                        if (status == 400014 && rewarded) {
                            Log.d(TAG, "showVideo.rewarded");
                            // Calls GetRewardFormVideo on the Ad Controller game object with an
                            // empty argument.
                            UnityPlayer.UnitySendMessage("Ad Controller", "GetRewardFormVideo", "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Only writes a log line.
     */
    public void showRateUs() {
        Log.d(TAG, "showRateUs");
    }

    /**
     * Only writes a log line.
     */
    public void initSdk() {
        Log.d(TAG, "initSdk");
    }

    /**
     * Asks the SDK delegate for the server time and passes the string unchanged to the given game
     * object and method, calling Unity from inside the callback without posting to the UI thread.
     */
    public void getTime(final String gameObject, final String methodName) {
        Log.d(TAG, String.format("getTime: %s, %s", gameObject, methodName));
        sdkApi.fetchServerTime(new Callback<String>() {
            @Override
            public void onResult(String time) {
                Log.d(TAG, "onTimeGot: " + time);
                UnityPlayer.UnitySendMessage(gameObject, methodName, time);
            }
        });
    }
}
