/*
 * init sends one GET with this device's id, with auth and caching turned off. The callback either
 * sets the returned token on the shared Client and reports the user, or reports an ErrorInfo. Both
 * outcomes go to whichever listener is set when the answer arrives. The device id is read through
 * BaseSdk's stored context, so BaseSdk.init has to run before init.
 */
package com.zenletia.internal.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zenletia.sdk.base.BaseSdk;
import com.zenletia.sdk.base.net.Client;
import com.zenletia.sdk.base.net.Failure;
import com.zenletia.sdk.base.net.Request;
import com.zenletia.sdk.base.net.SdkCallback;
import com.zenletia.sdk.base.net.UserRaw;
import com.zenletia.sdk.base.util.JsonData;
import com.zenletia.sdk.login.LoginApi;
import com.zenletia.sdk.login.LoginListener;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import java.util.UUID;

/**
 * Guest login: the server keeps one account per device id, so the same device gets the same user
 * again. The device id is made once and kept in shared preferences.
 */
public class LoginImpl extends LoginApi {
  private static final String GUEST_LOGIN_URL = "https://sdk.example/v2/zenletia/guestLogin";
  private static final String PREFS = "zenletia_login";

  private LoginListener listener;

  @Override
  public void init() {
    // Uri.encode escapes the id for the query string; a UUID has only hex digits and hyphens, so
    // it passes through unchanged.
    Client.getInstance().builder()
        .url(GUEST_LOGIN_URL + "?deviceId=" + Uri.encode(deviceId(BaseSdk.getInstance().getContext())))
        .get()
        .setAuth(false)
        .setCache(false)
        .callback(new SdkCallback() {
          @Override
          public void onFailure(Request request, Failure failure) {
            // Network failures become ErrorInfo.NETWORK with the failure's message.
            onError(new ErrorInfo(ErrorInfo.NETWORK, failure.message));
          }

          @Override
          public void onSuccess(Request request, UserRaw userRaw) {
            // The answer is {code, msg, data: {userId, token}}; any code but 200 is a refusal.
            int code = (int) userRaw.data.get("code").asLong(0L);
            // A missing code reads as 0 through asLong(0L), so it is also treated as a refusal.
            // The server's own code is passed on as the error code.
            if (code != 200) {
              onError(new ErrorInfo(code, userRaw.data.get("msg").asString()));
              return;
            }
            JsonData data = userRaw.data.get("data");
            UserInfo user = new UserInfo(data.get("userId").asString(), data.get("token").asString());
            // The token is set on the shared Client before the listener hears of the success.
            Client.getInstance().setToken(user.token);
            if (listener != null) {
              listener.onLoginSuccess(user);
            }
          }
        })
        .execute();
  }

  /**
   * Results come on the main thread; one that arrives while no listener is set is dropped.
   */
  @Override
  public void setListener(LoginListener listener) {
    this.listener = listener;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Guest login starts no screen, so there is no result to take.
  }

  private void onError(ErrorInfo error) {
    if (listener != null) {
      listener.onError(error);
    }
  }

  private static String deviceId(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    // Read from preferences and created only if absent. apply stores it in the background while
    // the new id is returned straight away.
    String id = prefs.getString("device_id", null);
    if (id == null) {
      // A random UUID; clearing the app's preferences produces a new id on the next call.
      id = UUID.randomUUID().toString();
      prefs.edit().putString("device_id", id).apply();
    }
    return id;
  }
}
