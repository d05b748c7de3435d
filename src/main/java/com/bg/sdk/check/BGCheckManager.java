/*
 * Keeps the shared check results behind the panel. The single instance, built on first use, fills
 * the three BGCheckConfig lists with one placeholder model per label. SDK calls later report
 * results through confiure, which finds the model by name and sets its msg, type and isOk. It also
 * shows and hides one floating check button on the main activity's decor view, working through the
 * main handler.
 */
package com.bg.sdk.check;

import android.app.Activity;
import android.view.ViewGroup;

import com.bg.sdk.common.BGSession;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BGCheckManager
{

    /**
     * Created lazily by getInstance, so the placeholder lists are filled only when it is first
     * called.
     */
    private static BGCheckManager instance = null; // 单利模式
    /**
     * Static, so a single floating view is shared; it is created on the first show and reused
     * after that.
     */
    private static BGCheckFloatView mBgCheckFloatView;

    /**
     * setMode matches these labels by exact string, so a name passed to confiure must equal one of
     * them to change anything.
     */
    private String[] gameArr = { "游戏初始化", "登陆", "注册", "注销", "创建角色", "更新角色", "角色进入", "创建订单", "支付回调" };
    private String[] adArr = { "广告初始化", "闪屏", "插屏", "横屏", "激励"};
    private String[] reportArr = { "初始化", "在线时长", "激活", "注册", "登陆", "付费", "下订单", "支付回调" };

    private BGCheckManager()
    {
        initData();
    }

    private void initData()
    {
        setDefault(gameArr, "game");
        setDefault(adArr, "ad");
        setDefault(reportArr, "report");
    }

    private void setDefault(String[] mArr, String type)
    {
        for (String str : mArr)
        {
            BGCheckConfig.model m = new BGCheckConfig.model(str, "", false, "");
            // A game type may hold "game" anywhere, while ad and report types must start with
            // their word. A type matching none adds nothing.
            if (type.contains("game"))
            {
                BGCheckConfig.gameList.add(m);
            }
            else if (type.startsWith("ad"))
            {
                BGCheckConfig.adList.add(m);
            }
            else if (type.startsWith("report"))
            {
                BGCheckConfig.reportList.add(m);
            }
        }
    }

    /**
     * 获取类的实例
     */
    public static BGCheckManager getInstance()
    {
        if (instance == null)// 延迟加载
        {
            instance = new BGCheckManager();
        }
        return instance;
    }

    /// 检查助手按钮展示
    public void showCheckFloatViewInTestMode() {
        // Shows the button only when the init model reports test mode.
        boolean isTest = BGSession.getInitModel().is_test();
        if (isTest) {
            BGCheckManager.getInstance().showCheckFloatView();
        }
    }

    /**
     * 显示检查助手的悬浮按钮
     */
    public void showCheckFloatView()
    {
        BGSession.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                Activity activity = BGSession.getMainActivity();
                // A later call only re-shows the existing view instead of adding a second one.
                if (mBgCheckFloatView != null)
                {
                    mBgCheckFloatView.showFloatView();
                }
                else
                {
                    mBgCheckFloatView = new BGCheckFloatView(activity);
                    ViewGroup viewGroup = (ViewGroup)activity.getWindow().getDecorView();
                    viewGroup.addView(mBgCheckFloatView);
                }
            }
        });
    }

    /**
     * 隐去 BG SDK 测试的助手悬浮按钮
     */
    public void hideCheckFloatView()
    {
        // Returns early if the button was never created, so a hide before any show does nothing.
        if (mBgCheckFloatView == null)
            return;
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mBgCheckFloatView.hideFloatView();
            }
        });
    }

    /**
     * 组装模型
     * @param name 接口名称
     * @param type 接口类型
     * @param map 接口返回额外参数（键值对）
     * @param errorCode 错误码
     */
    public void confiure(String name, String type, Map<String, Object> map, String errorCode) {
        try {
            // Only the exact code "200" counts as success. A null errorCode throws here and is
            // caught below, leaving the lists unchanged.
            boolean isOk = errorCode.equals("200");
            String msg = "";
            if (map != null) {
                // The map's entries become a JSON object string; with no map, msg stays empty.
                JSONObject jsonObject = new JSONObject(map);
                msg = jsonObject.toString();
            }
            if (type.contains("game")) {
                setMode(BGCheckConfig.gameList, name, type, isOk, msg);
            } else if (type.startsWith("ad")) {
                setMode(BGCheckConfig.adList, name, type, isOk, msg);
            } else if (type.startsWith("report")) {
                setMode(BGCheckConfig.reportList, name, type, isOk, msg);
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void setMode(List<BGCheckConfig.model> list,String name,String type, boolean isOk,String msg)
    {
        // Updates every entry with a matching name, and a name with no match changes nothing. For
        // example, confiure("登陆", "game", null, "200") sets the gameList entry 登陆 to msg "", type
        // "game" and isOk true.
        for (int i =0; i<list.size();i++)
        {
            BGCheckConfig.model localModel = list.get(i);
            if (localModel.name.equals(name))
            {
                list.get(i).msg = msg;
                list.get(i).type = type;
                list.get(i).isOk = isOk;
            }
        }
    }
}
