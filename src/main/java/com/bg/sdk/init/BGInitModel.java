/*
 * Holds the configuration from the init reply, which BGInitAction parses from the "data" JSON with
 * Gson and stores in BGSession. Gson fills fields by name, so each field name is the JSON key it
 * reads, and a key missing from the reply leaves the field's initial value in place. Most members
 * are plain accessors. The ones with logic are the lazy getters for the incremental-update and
 * shortcut models, the router status switches, the float icon comparison and the test-mode check.
 */
package com.bg.sdk.init;

import android.text.TextUtils;

import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.incrementalupdate.bean.BGIncreUpdateInfo;
import com.bg.sdk.common.shortcut.bean.BGShortcutModel;

import java.util.HashMap;
import java.util.Map;

public class BGInitModel {
    /**
     * Unlike most int fields here, this starts at 1, so a reply without the key still reports
     * platform 1.
     */
    private int ad_platform = 1;
    /**
     * No initializer, so this stays null until the reply or setRouter supplies a value.
     */
    private String router;

    private int id;

    private int is_show_logo;
    private int is_login;
    /**
     * String fields start as "", so their getters give an empty string instead of null when the
     * key is missing; router, is_test and float_icon_url have no such default and stay null.
     */
    private String login_notice_url = "";
    @Deprecated
    private int is_verify_realname;
    private String verify_realname_url = "";
    private int is_login_notice;


    private int is_pay;
    private String pay_notice = "";

    private int is_float;
    private String user_url = "";
    private int is_user;
    private int is_customer;
    private String customer_url = "";
    private int is_bbs;
    private String bbs_url = "";
    private String log_level = "";
    private String contact_content = "";
    private String protocal_url = "";
    private String updated_at = "";
    private String h5_game_url = "";
    private int is_h5_game;
    private String forget_psw_customer_url = "";
    private String quit_url = "";
    private int is_quit;
    private String find_url = "";
    private int is_find;
    private String recommend_url = "";

    private String float_ex_url = "";
    private int is_must_realname;
    private String news_url = "";
    private int is_news;
    private String gift_package_url = "";
    private int is_gift_package;
    private String coupon_url = "";
    private int is_coupon;
    private String website_url = "";
    private int is_website;
    private String share_url = "";
    private int is_share;
    private String vip_url = "";
    private int is_vip;

    private int is_recommend;
    private int is_game;
    private String box_main_url = "";
    private String qq = "";

    private int is_splash_recommend;
    private String splash_recommend_url = "";

    private int is_tx_login = 0;
    /**
     * Also changes after parsing: setRouterStatus sets it to 1 and resetRouterStatus sets it back
     * to 0.
     */
    private int is_get_router = 0;
    private int skin;
    /**
     * Null until the reply or setFloat_icon_url gives a value; needUpdateFloatIcon compares
     * against this field.
     */
    private String float_icon_url = null;
    private int show_bind_page;
    private int is_visitor_reg;
    private int is_auto_login;
    private String is_test;
    /**
     * Both this and is_use_new_pay start at 1, so a reply that omits them leaves them at 1 instead
     * of the int default of 0.
     */
    private int is_save_account = 1;
    private int is_use_new_pay = 1;

    // 是否需要进行增量更新
    private int is_use_incre_update = 0;
    /**
     * Read from the increUpdateInfo key and may stay null after parsing; getIncreUpdateInfo covers
     * that case.
     */
    private BGIncreUpdateInfo increUpdateInfo;
    // 是否显示增量更新弹窗
    private int is_show_incre_update_pop = 1;

    //自然量快捷获取参数配置开关
    private int is_use_shortcut_config = 0;
    /**
     * Read from the shortcutModel key and may stay null after parsing; getShortcutModel covers
     * that case.
     */
    private BGShortcutModel shortcutModel;
    //登录无感开关
    private int is_silence_login;

    //QQ 群
    private String qq_group_link = "";
    /**
     * No initializer, so this reads 0 when the key is absent, while qq_group_link falls back to
     * "".
     */
    private int qq_group_switch;

    /**
     * An int flag kept beside orderLoopConfig; the two are read from separate keys and neither
     * setter touches the other.
     */
    private int has_order_loop_config = 0;

    public int getHas_order_loop_config() {
        return has_order_loop_config;
    }

    public void setHas_order_loop_config(int has_order_loop_config) {
        this.has_order_loop_config = has_order_loop_config;
    }

    /**
     * Read from the orderLoopConfig key as a generic map and stays null when the reply has no such
     * key.
     */
    private Map<String, Object> orderLoopConfig;

    public Map<String, Object> getOrderLoopConfig() {
        return orderLoopConfig;
    }

    public void setOrderLoopConfig(Map<String, Object> orderLoopConfig) {
        if (this.orderLoopConfig == null) {
            this.orderLoopConfig = new HashMap<>();
        }
        this.orderLoopConfig = orderLoopConfig;
    }


    /**
     * 自然量快捷获取参数配置开关
     **/
    public int getIs_use_shortcut_config() {
        return is_use_shortcut_config;
    }

    public void setIs_use_shortcut_config(int is_use_shortcut_config) {
        this.is_use_shortcut_config = is_use_shortcut_config;
    }

    /**
     * 快捷模型数据
     **/
    public BGShortcutModel getShortcutModel() {
        // Creates and keeps an empty BGShortcutModel when none was parsed or set, so callers never
        // get null; a later setShortcutModel(null) is undone by the next call here.
        if (shortcutModel == null) {
            shortcutModel = new BGShortcutModel();
        }
        return shortcutModel;
    }

    public void setShortcutModel(BGShortcutModel shortcutModel) {
        this.shortcutModel = shortcutModel;
    }

    /**
     * 登录无感开关
     */
    public int getIs_silence_login() {
        return is_silence_login;
    }

    public void setIs_silence_login(int is_silence_login) {
        this.is_silence_login = is_silence_login;
    }

    /**
     * 是否使用增量更新
     */
    public int getIs_use_incre_update() {
        return is_use_incre_update;
    }

    public void setIs_use_incre_update(int is_use_incre_update) {
        this.is_use_incre_update = is_use_incre_update;
    }

    public BGIncreUpdateInfo getIncreUpdateInfo() {
        // Same lazy pattern as getShortcutModel: an empty BGIncreUpdateInfo is created and kept
        // when the field is null.
        if (increUpdateInfo == null)
            increUpdateInfo = new BGIncreUpdateInfo();
        return increUpdateInfo;
    }

    public void setIncreUpdateInfo(BGIncreUpdateInfo increUpdateInfo) {
        this.increUpdateInfo = increUpdateInfo;
    }

    public int getIs_show_incre_update_pop() {
        return is_show_incre_update_pop;
    }

    public void setIs_show_incre_update_pop(int is_show_incre_update_pop) {
        this.is_show_incre_update_pop = is_show_incre_update_pop;
    }

    public int getIs_use_new_pay() {
        return is_use_new_pay;
    }

    public void setIs_use_new_pay(int is_use_new_pay) {
        this.is_use_new_pay = is_use_new_pay;
    }

    public boolean needUpdateFloatIcon(String float_icon_url) {
        // True whenever the given URL differs from the stored one, including while the stored one
        // is still null; for example, stored null and argument "" gives true. The argument must
        // not be null, since equals is called on it.
        if (!float_icon_url.equals(this.float_icon_url)) {
            return true;
        }
        return false;
    }

    public int getIs_save_account() {
        return is_save_account;
    }

    public String getFloat_icon_url() {
        return this.float_icon_url;
    }

    public void setFloat_icon_url(String float_icon_url) {
        this.float_icon_url = float_icon_url;
    }

    public int getIs_get_router() {
        return is_get_router;
    }

    /**
     * Router status has two states here: 0 after a reset or an omitted key, and 1 after
     * setRouterStatus.
     */
    public void resetRouterStatus() {
        is_get_router = 0;
    }

    public void setRouterStatus() {
        is_get_router = 1;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public int getIs_game() {
        return is_game;
    }

    public void setIs_game(int is_game) {
        this.is_game = is_game;
    }

    public String getBox_main_url() {
        return box_main_url;
    }

    public void setBox_main_url(String box_main_url) {
        this.box_main_url = box_main_url;
    }

    public void setIs_verify_realname(int is_verify_realname) {
        this.is_verify_realname = is_verify_realname;
    }

    public void setFloat_ex_url(String float_ex_url) {
        this.float_ex_url = float_ex_url;
    }

    public int getIs_splash_recommend() {
        return is_splash_recommend;
    }

    public String getSplash_recommend_url() {
        return splash_recommend_url;
    }

    public int getAd_platform() {
        return ad_platform;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public String getVip_url() {
        return vip_url;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setVip_url(String vip_url) {
        this.vip_url = vip_url;
    }

    public int getIs_tx_login() {
        return is_tx_login;
    }

    public String getFloat_ex_url() {
        return float_ex_url;
    }

    public int getIs_website() {
        return is_website;
    }

    public int getIs_share() {
        return is_share;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getIs_find() {
        return is_find;
    }

    public int getIs_quit() {
        return is_quit;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public String getQq() {
        return qq;
    }

    public String getQuit_url() {
        return quit_url;
    }

    public String getFind_url() {
        return find_url;
    }

    public String getRecommend_url() {
        return recommend_url;
    }

    public int getIs_must_realname() {
        return is_must_realname;
    }

    public int getIs_h5_game() {
        return is_h5_game;
    }

    public void setIs_h5_game(int is_h5_game) {
        this.is_h5_game = is_h5_game;
    }

    public String getForget_psw_customer_url() {
        return forget_psw_customer_url;
    }

    public void setForget_psw_customer_url(String forget_psw_customer_url) {
        this.forget_psw_customer_url = forget_psw_customer_url;
    }

    public String getH5_game_url() {
        return h5_game_url;
    }

    public void setH5_game_url(String h5_game_url) {
        this.h5_game_url = h5_game_url;
    }

    public int getId() {
        return id;
    }

    public int getIs_login() {
        return is_login;
    }

    public String getLogin_notice_url() {
        return login_notice_url;
    }

    public String getVerify_realname_url() {
        return verify_realname_url;
    }

    @Deprecated
    public int getIs_verify_realname() {
        return is_verify_realname;
    }

    public int getIs_login_notice() {
        return is_login_notice;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public String getPay_notice() {
        return pay_notice;
    }

    public int getIs_float() {
        return is_float;
    }

    public String getUser_url() {
        return user_url;
    }

    public int getIs_user() {
        return is_user;
    }

    public int getIs_customer() {
        return is_customer;
    }

    public String getCustomer_url() {
        return customer_url;
    }

    public int getIs_bbs() {
        return is_bbs;
    }

    public String getBbs_url() {
        return bbs_url;
    }

    public String getLog_level() {
        return log_level;
    }

    public String getContact_content() {
        return contact_content;
    }

    public int getIs_auto_login() {
        return is_auto_login;
    }

    public String getProtocal_url() {
        return protocal_url;
    }

    public int getIs_show_logo() {
        return is_show_logo;
    }

    public int getIs_show_txt() {
        return is_show_txt;
    }

    /**
     * Declared after its getter; the order does not matter to Java or to Gson, and the JSON key is
     * still is_show_txt.
     */
    private int is_show_txt;

    public int getIs_visitor_reg() {
        return is_visitor_reg;
    }

    public int getShow_bind_page() {
        return show_bind_page;
    }

    public int getSkin() {
        return skin;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getIs_news() {
        return is_news;
    }

    public int getIs_gift_package() {
        return is_gift_package;
    }

    public int getIs_coupon() {
        return is_coupon;
    }

    public String getNews_url() {
        return news_url;
    }

    public String getGift_package_url() {
        return gift_package_url;
    }

    public String getCoupon_url() {
        return coupon_url;
    }

    public String getQq_group_link() {
        return qq_group_link;
    }

    public int getQq_group_switch() {
        return qq_group_switch;
    }

    /**
     * Test mode comes from the reply flag first and then from the device identity.
     */
    public boolean is_test() {
        // Only a value of exactly "1" returns true here; any other value, or null, falls through
        // to the device checks.
        if ("1".equals(is_test)) {
            return true;
        }
        // The imei list is checked only when the device params hold a non-empty imei. The oaid
        // list is consulted only when imei is empty, so a device with an unlisted imei never
        // reaches the oaid check.
        if (!TextUtils.isEmpty(BGParamsHelper.deviceParams().get("imei"))) {
            String[] imei_arr = {"008796751278759", "861173053157148", "861173053302231", "869739047890978", "869739048011665"};
            for (String imei : imei_arr) {
                if (BGParamsHelper.deviceParams().get("imei").equals(imei)) {
                    return true;
                }
            }
        } else if (!TextUtils.isEmpty(BGParamsHelper.deviceParams().get("oaid"))) {
            String[] imei_arr = {"1d7a2cf7-62ec-4d98-8921-bd2cf837a9f8"};
            for (String imei : imei_arr) {
                if (BGParamsHelper.deviceParams().get("oaid").equals(imei)) {
                    return true;
                }
            }
        }
        // Reached when no listed value matches, or when both imei and oaid are empty.
        return false;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }
}
