/*
 * Forwards each received broadcast, with its Context and Intent, to handleReferrer on the
 * ReferrerHandlerImpl singleton; no filtering happens here.
 */
package com.zenletia.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenletia.internal.sdk.base.ReferrerHandlerImpl;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReferrerHandlerImpl.getInstance().handleReferrer(context, intent);
    }
}
