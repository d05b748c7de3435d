/*
 * A test harness that drives the SDK's init, login, role reporting, payment and ad calls against
 * the main Activity, showing results in toasts, dialogs or logs. autoTest chains calls through
 * success callbacks: init, then register a new account, then log in with the returned credentials,
 * then load or seed a demo role, then report role create, enter and update in that order, and
 * finally place an order with price 600. The role fields are shared state: initRoleConfig fills
 * them, and roleReport and createOrder read them, so those two should run after a role is loaded.
 * The other public methods each issue one call for a manual check.
 */
package com.bg.sdk.check;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.init.BGInitAction;
import com.bg.sdk.login.BGLoginAction;
import com.bg.sdk.report.BGReportAction;
import com.google.gson.Gson;
import com.prisara.ad.ITXAdUnionSDK;
import com.prisara.ad.listener.ITXAdListener;
import com.prisara.union.ITXUnionSDK;
import com.prisara.union.common.ITXLog;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXLoginEntity;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.listener.ITXExitGameListener;
import com.prisara.union.listener.ITXInitListener;
import com.prisara.union.listener.ITXLoginListener;
import com.prisara.union.listener.ITXLoginOutListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BGCheckGameManager {

    /**
     * Captured when the instance is created, so the manager must be built after BGSession holds
     * the main Activity; a later Activity change is not seen.
     */
    private Activity mActivity = BGSession.getMainActivity();
    private String roleId, roleName, roleLevel, serverId, serverName;
    /**
     * Package-private, so only classes in this package can create it.
     */
    BGCheckGameManager() {
    }

    /**
     *  初始化
     *  示例
     *  自动测试
     */
    public void autoTest() {
        BGInitAction.requestSdkInit(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> resultMap, String message) {
                ITXLog.d("初始化：" + new JSONObject(resultMap).toString());
                // Only the exact message "200" continues to registration; any other result stops
                // the chain after logging.
                if(message.equals("200")){
                    autoRegister();
                }
            }
        });
    }

    /**
     *  初始化
     *  report_init
     */
    public void init() {
        // Both the union SDK and the ad SDK are initialised in portrait. The ad init below is
        // issued immediately and does not wait for this callback.
        ITXUnionSDK.mainInit(mActivity, Configuration.ORIENTATION_PORTRAIT, new ITXInitListener() {
            @Override
            public void onInitFinish(Object object) {
                Toast.makeText(BGSession.getMainActivity(),"初始化完成,"+object,Toast.LENGTH_LONG).show();
            }
        }, new ITXLoginOutListener() {
            @Override
            public void loginOutSuccess(Object object) {
                Toast.makeText(mActivity, "账号已注销成功！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void loginOutFail(Object object) {
                Toast.makeText(mActivity, "账号已注销失败！"+object, Toast.LENGTH_LONG).show();
            }
        });
        ITXAdUnionSDK.mainInit(mActivity, Configuration.ORIENTATION_PORTRAIT, new ITXInitListener() {
            @Override
            public void onInitFinish(Object object) {
                Toast.makeText(mActivity, "广告初始化成功"+object, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     *  登陆
     *  game_login
     */
    public void login() {
        ITXUnionSDK.login(new ITXLoginListener() {
            @Override
            public void loginSuccess(ITXLoginEntity itxLoginEntity) {
                //authCode
                String authCode = itxLoginEntity.getAuthorizeCode();
                //用户唯一标识
                String userId = itxLoginEntity.getUserId();
                String adPositionId = itxLoginEntity.getAdPositionId();
                String packageId = itxLoginEntity.getPackageId();
                // The login fields are written to logcat under the tag demo, then shown in a
                // dialog.
                Log.d("demo","authorizeCode："+authCode);
                Log.d("demo","userId："+userId);
                Log.d("demo","adPositionId："+adPositionId);
                Log.d("demo","packageId："+packageId);
                showAlertDialog("登陆成功", "信息：" + itxLoginEntity.toString());
            }

            @Override
            public void loginFail(Object object) {
                showAlertDialog("登陆失败", "失败信息：" + object);
            }
        });

    }

    /**
     *  自动注册
     *  game_register
     */
    private void autoRegister() {
        BGLoginAction.requestNewAccount(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> resultMap, String message) {
                ITXLog.d("注册：" + new JSONObject(resultMap).toString());
                if(message.equals("200")){
                    // The new account's credentials are read from the result map and passed
                    // straight on to the login step.
                    String account = (String) resultMap.get("account");
                    String password = (String) resultMap.get("password");
                    autoLogin(account, password);
                }
            }
        });
    }

    /**
     *  自动登陆
     *  game_login
     * @param account
     * @param password
     */
    private void autoLogin(String account, String password) {
        BGLoginAction.requestLogin(account, password, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> resultMap, String message) {
                ITXLog.d("登陆：" + new Gson().toJson(resultMap));
                if(message.equals("200")){
                    // The role must be loaded first, because roleReport and createOrder build
                    // their entities from these fields; type 1 starts the create, enter, update
                    // sequence.
                    initRoleConfig();
                    roleReport(1, true);
                }

            }

        });
    }

    /**
     *  加载本地角色配置，缺省时写入默认值
     */
    private void initRoleConfig(){
        // Each value is read from custom storage under a demo_role_config_* key. Any empty value
        // is replaced by a default that is also saved, so later runs reuse the same role.
        roleId = BGSPHelper.loadCustom("demo_role_config_id");
        roleName = BGSPHelper.loadCustom("demo_role_config_name");
        roleLevel = BGSPHelper.loadCustom("demo_role_config_level");
        serverId = BGSPHelper.loadCustom("demo_role_config_server_id");
        serverName = BGSPHelper.loadCustom("demo_role_config_server_name");
        if(TextUtils.isEmpty(roleId)){
            roleId = "pc167";
            BGSPHelper.saveCustom("demo_role_config_id","pc167");
        }
        if(TextUtils.isEmpty(roleName)){
            roleName = "渣渣辉";
            BGSPHelper.saveCustom("demo_role_config_name","渣渣辉");
        }
        if(TextUtils.isEmpty(roleLevel)){
            roleLevel = "1";
            BGSPHelper.saveCustom("demo_role_config_level","1");
        }
        if(TextUtils.isEmpty(serverId)){
            serverId = "10086";
            BGSPHelper.saveCustom("demo_role_config_server_id","10086");
        }
        if(TextUtils.isEmpty(serverName)){
            serverName = "金色年华";
            BGSPHelper.saveCustom("demo_role_config_server_name","金色年华");
        }
    }

    /**
     *  角色上报
     *  report_role_create report_role_enter report_role_update
     * @param type
     * @param isAuto
     */
    public void roleReport(final int type, final boolean isAuto){
        // The listener is registered on BGReportAction before the report call. In auto mode, type
        // 1 (create) leads to 3 (enter), 3 leads to 2 (update), and 2 places a 600 order;
        // otherwise the result is shown in a dialog.
        BGReportAction.setListener(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> resultMap, String message) {
                String msg = "";
                if (resultMap != null) {
                    msg = new JSONObject(resultMap).toString();
                    ITXLog.d("角色：" + msg);
                }
                if (isAuto) {
                    if (type == 1) {
                        roleReport(3, true);
                    } else if (type == 3) {
                        roleReport(2, true);
                    } else if (type == 2) {
                        createOrder(600);
                    }
                } else {
                    showAlertDialog("角色", "返回信息：" + msg);
                }
            }
        });

        // role_create_time starts empty and is filled with the current epoch milliseconds only for
        // type 1.
        Map<String,Object> map = new HashMap<>();
        map.put("role_create_time","");
        ITXDataEntity dataEntity = ITXDataEntity.create()
                .setRoleId(roleId)//角色ID
                .setRoleName(roleName)//角色名称
                .setRoleLevel(roleLevel)//角色等级
                .setServerId(serverId)//服务器ID
                .setServerName(serverName)//服务器名称
                .setOriginServerName(serverName)//原始服名称
                .setOriginSrverId(serverId)//原始服Id
                .setServerUniqueId(serverId)//服务器唯一Id
                .setRoleUniqueId(roleId)//角色唯一Id
                .setServerZoneId("专服1")//游戏专服
                .setExt(map);
        // Type 3 maps to entering the game, type 1 to creating the role, and any other value,
        // including 2, to updating the role.
        if (type == 3) {
            dataEntity.setDataType(ITXDataEntity.REPORT_ENTER_GAME);
        } else if (type == 1) {
            map.put("role_create_time",""+ System.currentTimeMillis());//角色创建时间戳
            dataEntity.setExt(map);
            dataEntity.setDataType(ITXDataEntity.REPORT_CREATE_ROLE);
        } else {
            dataEntity.setDataType(ITXDataEntity.REPORT_UPDATE_ROLE);
        }
        ITXLog.d("角色信息："+"：" + dataEntity.toString());
        ITXUnionSDK.reportData(dataEntity);
    }

    /**
     *  创建订单
     *  game_create_order
     * @param price
     */
    public void createOrder(int price){
        // price is passed to setMoney unchanged; the auto chain passes 600.
        ITXOrderEntity itxOrderEntity = ITXOrderEntity.create()
                .setMoney(price)//必填，场景交易金额
                .setProductName("元宝")//必填，场景商品名称
                .setProductValue("60")//必填，场景商品数值
                .setRoleId(roleId)//必填，角色Id
                .setRoleName(roleName)//必填，角色名称
                .setRoleLevel(roleLevel)//必填，角色等级
                .setServerId(serverId)//必填，服务器Id
                .setServerName(serverName)//必填，服务器名称
                .setOriginServerName(serverName)//原始服名称
                .setOriginSrverId(serverId)//原始服Id
                .setServerUniqueId(serverId)//服务器唯一Id
                .setProductId("8888888888")//必填，游戏商品id
                .setRoleUniqueId(roleId)//游戏角色唯一id
                .setServerZoneId("专服1")//游戏专服
                .setCustom("透传透传，选填");//透传字段
        ITXLog.d("订单信息："+"：" + itxOrderEntity.toString());
        ITXUnionSDK.pay(itxOrderEntity);
    }

    /**
     *  退出登陆
     *  game_logout
     */
    public void logout() {
        // The logout outcome arrives through the ITXLoginOutListener registered in init.
        ITXUnionSDK.loginOut();
    }

    /**
     *  退出游戏
     */
    public void exit(){
        // The exit callback is empty, so nothing happens here after the exit flow finishes.
        ITXUnionSDK.exit(new ITXExitGameListener() {
            @Override
            public void onExitFinish(Object object) {

            }
        });
    }

    /**
     *  开屏广告
     */
    public void splash(){
        // Each ad event's status and message are shown in a dialog, and the same applies to the
        // banner, interstitial and reward methods below.
        ITXAdUnionSDK.doSplash(mActivity, new ITXAdListener() {
            @Override
            public void onAdEvent(int status , String message) {
                showAlertDialog("闪屏type:"+status,"信息："+message);
            }
        });
    }

    /**
     *  banner广告
     */
    public void banner(){
        ITXAdUnionSDK.doBanner(mActivity, new ITXAdListener() {
            @Override
            public void onAdEvent(int status , String message) {
                showAlertDialog("横屏/banner type:"+status,"信息："+message);
            }
        });
    }

    /**
     *  插屏广告
     */
    public void insert(){
        ITXAdUnionSDK.doInterstitialVideo(mActivity, new ITXAdListener() {
            @Override
            public void onAdEvent(int status , String message) {
                showAlertDialog("插屏/banner type:"+status,"信息："+message);
            }
        });
    }

    /**
     *  激励视频广告
     */
    public void reward(){
        ITXAdUnionSDK.doRewardVideo(mActivity, new ITXAdListener() {
            @Override
            public void onAdEvent(int status , String message) {
                showAlertDialog("激励 type:"+status,"信息："+message);
            }
        });
    }

    public void showAlertDialog(String title, String msg) {
        // Built on the captured Activity, with one button whose handler is empty, so pressing it
        // only closes the dialog.
        new AlertDialog.Builder(mActivity).setTitle(title).setMessage(msg).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    private String getMapStr(HashMap<String, String> map) {
        String infoStr = "";
        if (map == null) {
            return infoStr;
        }
        return infoStr;
    }
}
