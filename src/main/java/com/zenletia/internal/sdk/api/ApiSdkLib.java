/*
 * SDK module named api that depends on base; on init it loads TimeApi's asset and referrer values.
 */
package com.zenletia.internal.sdk.api;

import android.content.Context;

import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.sdk.api.ApiProvider;

public class ApiSdkLib extends SdkLib {
  public ApiSdkLib() {
    super("1.2.2.beta9");
    addDependency("base");
  }

  @Override
  public String getName() {
    return "api";
  }

  @Override
  public void init(Context context) {
    // super.init runs first; the cast that follows requires the ApiProvider singleton to be a
    // TimeApi.
    super.init(context);
    ((TimeApi)ApiProvider.getInstance()).init(context);
  }
}
