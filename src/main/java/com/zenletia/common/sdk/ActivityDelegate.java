/*
 * Per-activity bridge created by SdkManager.attachActivity. It reads the shared SdkConfig,
 * registers a LoginApi listener that relays login events to a replaceable listener, forwards
 * activity results to LoginApi, and fetches server time on the UI thread. SdkManager's lifecycle
 * callbacks call the package-private hooks, whose bodies are empty. setLoginListener may be called
 * after login, because each relayed event reads the field at the moment it fires.
 */
package com.zenletia.common.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zenletia.sdk.api.ApiProvider;
import com.zenletia.sdk.base.BaseSdk;
import com.zenletia.sdk.base.net.Failure;
import com.zenletia.sdk.base.net.Request;
import com.zenletia.sdk.base.net.SdkCallback;
import com.zenletia.sdk.base.net.UserRaw;
import com.zenletia.sdk.login.LoginApi;
import com.zenletia.sdk.login.LoginListener;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

public class ActivityDelegate {
  /**
   * Read at each event rather than captured at registration, so a listener set later still
   * receives later events.
   */
  private LoginListener loginListener;
  Activity activity;
  protected SdkConfig config;
  private int retryDelay = 1000;

  ActivityDelegate(Activity activity) {
    this.activity = activity;
    // Takes the config stored by SdkManager.init, so init must have run before any delegate is
    // built.
    config = SdkManager.getInstance().getConfig();
  }

  /**
   * Shows the policy page first when zenletiaShowPolicy is set, then forwards LoginApi events to
   * the listener given to setLoginListener; each event is dropped while none is set.
   */
  void login() {
    if (config.isZenletiaShowPolicy()) {
      BaseSdk.getInstance().showPolicy(this.activity);
    }
    LoginApi.getInstance().setListener(new LoginListener() {
      @Override
      public void onCancel() {
        if (loginListener != null) {
          loginListener.onCancel();
        }
      }

      @Override
      public void onError(ErrorInfo error) {
        if (loginListener != null) {
          loginListener.onError(error);
        }
      }

      @Override
      public void onLoginSuccess(UserInfo user) {
        if (loginListener != null) {
          loginListener.onLoginSuccess(user);
        }
      }

      @Override
      public void onLogout() {
        if (loginListener != null) {
          loginListener.onLogout();
        }
      }

      // User updates are not relayed to loginListener.
      @Override
      public void onUserUpdated(UserInfo user) {

      }
    });
  }

  public void setLoginListener(LoginListener loginListener) {
    this.loginListener = loginListener;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwards every result, whatever its request code, together with this delegate's activity.
    LoginApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  }

  public void onNewIntent(Intent intent) {
  }

  public void onRestart() {
  }

  /**
   * ApiProvider.requestServerTime sends the request (see TimeApi). The callback gets the formatted
   * server time, or "" on failure or when the field is null.
   */
  public void fetchServerTime(Callback<String> callback) {
    // Starts the request on the UI thread, so fetchServerTime may be called from any thread.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ApiProvider.getInstance()
          .requestServerTime(new SdkCallback() {
            @Override
            public void onFailure(Request request, Failure failure) {
              Log.e("SdkApi", failure.message, failure.cause);
              callback.onResult("");
            }

            @Override
            public void onSuccess(Request request, UserRaw userRaw) {
              // Reads the serverTime field that TimeApi puts in data, formatted as yyyy-MM-dd
              // HH:mm:ss in the device's default time zone.
              String result = userRaw.data.get("serverTime").asString();
              callback.onResult(result != null ? result : "");
            }
          });
      }
    });
  }

  void onResume() {
  }

  void onPause() {
  }

  void onStop() {
  }

  void onDestroy() {
  }

  void onStart() {
  }


  public void onBackPressed() {

  }
}
