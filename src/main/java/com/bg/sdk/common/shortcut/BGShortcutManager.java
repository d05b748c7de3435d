/*
 * Fetches a desktop shortcut configuration from the server and pins that shortcut to the launcher.
 * requestShortcutInfo runs only when the init model enables is_use_shortcut_config. It posts the
 * device params plus the logged-in token and tx_id, and on code "200" parses data into a
 * BGShortcutModel, stores it on the init model and hands it to requestAddShortcut.
 * requestAddShortcut builds a VIEW intent for the model's url. It pins that intent through
 * ShortcutManager on API 26 and later, or sends the legacy launcher install broadcast on older
 * versions.
 */
package com.bg.sdk.common.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.http.BGHttp;
import com.bg.sdk.common.shortcut.bean.BGShortcutModel;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 桌面快捷方式：获取快捷方式配置，添加快捷方式
 */
public class BGShortcutManager {

    /**
     * 初始化配置开启 is_use_shortcut_config 时，请求快捷方式配置，保存到初始化配置并添加快捷方式
     */
    public static void requestShortcutInfo() {
        if (BGSession.getInitModel().getIs_use_shortcut_config() != 1) {
            return;
        }
        Map<String, String> params = BGParamsHelper.deviceParams();
        // Login info must already be in the session, because getLoginInfo is dereferenced here
        // without a check, so this is meant to run after login.
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        BGHttp.post("https://sdk.gamesdk.example/v2/util/shortcut", params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
                // Any code other than "200" only logs, so the init model keeps its previous
                // shortcut model and nothing is added to the desktop.
                if (!"200".equals(code)) {
                    BGLog.e("获取快捷方式配置失败：" + code);
                    return;
                }
                // data is turned back into JSON text and parsed by field name, so a missing name
                // or url keeps its empty-string default.
                BGShortcutModel model = new Gson().fromJson(result.get("data").toString(), BGShortcutModel.class);
                BGSession.getInitModel().setShortcutModel(model);
                requestAddShortcut(model);
            }
        });
    }

    /**
     * 请求把模型中的地址作为快捷方式固定到桌面，图标为应用图标
     */
    public static void requestAddShortcut(BGShortcutModel model) {
        Context context = BGSession.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl()));
        int icon = context.getApplicationInfo().icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // The model url is also the shortcut id, so two configurations with the same url share
            // one id.
            ShortcutInfo info = new ShortcutInfo.Builder(context, model.getUrl())
                    .setShortLabel(model.getName())
                    .setIcon(Icon.createWithResource(context, icon))
                    .setIntent(intent)
                    .build();
            // requestPinShortcut returns false when the launcher cannot pin shortcuts, and the
            // success log below is then skipped.
            if (!shortcutManager.requestPinShortcut(info, null)) {
                BGLog.e("桌面不支持添加快捷方式");
                return;
            }
        } else {
            // Before API 26 the launcher sends no result back, so the log below only means that
            // the broadcast was sent.
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, model.getName());
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, icon));
            context.sendBroadcast(install);
        }
        BGLog.d("请求添加快捷方式：" + model.getName());
    }
}
