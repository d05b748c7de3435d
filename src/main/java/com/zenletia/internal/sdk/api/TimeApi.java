/*
 * Provides the server-time request and holds four values that init loads when ApiSdkLib
 * initializes: two asset strings and two referrer values. requestServerTime sends a GET with auth
 * and cache turned off and reads the response's time field as epoch seconds. It then replaces the
 * body with a JSON object of formatted server time, client time and time-zone names, which
 * ActivityDelegate.fetchServerTime reads.
 */
package com.zenletia.internal.sdk.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.ReferrerHandlerImpl;
import com.zenletia.sdk.api.ApiProvider;
import com.zenletia.sdk.base.net.Client;
import com.zenletia.sdk.base.net.Failure;
import com.zenletia.sdk.base.net.Request;
import com.zenletia.sdk.base.net.SdkCallback;
import com.zenletia.sdk.base.net.UserRaw;
import com.zenletia.sdk.base.util.Assets;
import com.zenletia.sdk.base.util.JsonData;
import com.zenletia.sdk.base.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * ApiProvider whose requestServerTime sends a GET for the server time and passes a reformatted
 * result to the callback.
 */
public class TimeApi extends ApiProvider {
  public String gameRewards;
  public String gameRewardsVersion;
  public ReferrerHandlerImpl.ReferrerValue userPid;
  public ReferrerHandlerImpl.ReferrerValue userType;
  public Logger logger = new Logger("ZenletiaApi");

  /**
   * Must run before the fields are read; until then all four are null.
   */
  public void init(Context context) {
    this.gameRewards = Assets.get(context, "com.zenletia.sdk.api_asset.game_rewards");
    this.gameRewardsVersion = Assets.get(context, "zenletia.sdk.sdk.api.game_rewards.version");
    this.userPid = ReferrerHandlerImpl.getInstance().get("user.pid");
    this.userType = ReferrerHandlerImpl.getInstance().get("user.type");
  }

  @Override
  public void requestServerTime(SdkCallback callback) {
    Client.getInstance().builder().url("https://time.api.example/time.php")
        .get()
        .setAuth(false)
        .setCache(false)
        .callback(new SdkCallback() {
          @Override
          public void onFailure(Request request, Failure failure) {
            callback.onFailure(request, failure);
          }

          @Override
          public void onSuccess(Request request, UserRaw userRaw) {
            try {
              // The default zone is used both for formatting and for the reported id and display
              // name, so both times show device-local wall-clock time.
              TimeZone tz = TimeZone.getDefault();
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              sdf.setTimeZone(tz);
              // Converts seconds to milliseconds, so 1700000000 becomes 1700000000000; asLong is
              // given 0 as its fallback.
              long serverMillis = JsonData.parse(userRaw.body.toString()).get("time").asLong(0L) * 1000L;
              String serverTime = sdf.format(new Date(serverMillis));
              String clientTime = sdf.format(new Date());
              JsonObject body = new JsonObject();
              body.addProperty("serverTime", serverTime);
              body.addProperty("clientTime", clientTime);
              body.addProperty("id", tz.getID());
              body.addProperty("displayName", tz.getDisplayName(true, TimeZone.SHORT));
              UserRaw result = new UserRaw();
              result.body = body;
              result.data = new JsonData(body);
              // Keeps the request, status, type and extra of the original response, so only body
              // and data differ.
              result.request = userRaw.request;
              result.status = userRaw.status;
              result.type = userRaw.type;
              result.extra = userRaw.extra;
              callback.onSuccess(request, result);
            } catch (Exception e) {
              Failure failure = new Failure();
              failure.cause = e;
              failure.request = userRaw.request;
              failure.message = "Invalid data";
              callback.onFailure(request, failure);
            }
          }
        })
        .execute();
  }
}
