/*
 * Static holders for a self-check feature. Three shared lists (game, ad and report) hold result
 * entries, and string keys name each checked step, grouped into the same three categories. Each
 * entry is a model that records a step name, its category type, a pass flag and a message. The
 * lists are static and start empty, so their entries last for the life of the process and are
 * shared by all code in the package.
 */
package com.bg.sdk.check;

import java.util.ArrayList;
import java.util.List;

public class BGCheckConfig {

    /**
     * Public, static and mutable: every reader and writer in the process works on the same list
     * instance.
     */
    public static List<model> gameList = new ArrayList<>();
    public static List<model> adList = new ArrayList<>();
    public static List<model> reportList = new ArrayList<>();

    /**
     * Keys for the game-side steps, matching the game_* tags noted on the BGCheckGameManager
     * methods.
     */
    public static final String GAME_INIT = "game_init";
    public static final String GAME_LOGIN = "game_login";
    public static final String GAME_CREATE_ORDER = "game_create_order";
    public static final String GAME_PAY = "game_pay";
    public static final String GAME_REGISTER = "game_register";
    public static final String GAME_LOGOUT = "game_logout";
    public static final String GAME_ROLE_CREATE = "game_role_create";
    public static final String GAME_ROLE_UPDATE = "game_role_update";
    public static final String GAME_ROLE_ENTER = "game_role_enter";

    /**
     * Keys for the data-report steps, matching the report_* tags noted on the role report and init
     * methods.
     */
    public static final String REPORT_INIT = "report_init";
    public static final String REPORT_REGISTER = "report_register";
    public static final String REPORT_START = "report_start";
    public static final String REPORT_ROLE_CREATE = "report_role_create";
    public static final String REPORT_ROLE_ENTER = "report_role_enter";
    public static final String REPORT_ROLE_UPDATE = "report_role_update";
    public static final String REPORT_PAY = "report_pay";
    public static final String REPORT_CREATE_ORDER = "report_create_order";
    public static final String REPORT_ONLINE_TIME = "report_online_time";
    public static final String REPORT_GAME_ACTIVE = "report_game_active";

    /**
     * Keys for the ad steps.
     */
    public static final String AD_INIT = "ad_init";
    public static final String AD_SPLASH = "ad_splash";
    public static final String AD_BANNER = "ad_banner";
    public static final String AD_INSERT = "ad_insert";
    public static final String AD_REWARD = "ad_reward";

    /**
     * Its fields are package-private and set only through the constructor.
     */
    static class model {
        boolean isOk;
        String msg;
        String type;
        String name;

        /**
         * The argument order is name, type, ok, msg, which differs from the field order, so
         * callers must pass the name first.
         */
        model(String name, String type, boolean ok, String msg) {
            this.type = type;
            isOk = ok;
            this.msg = msg;
            this.name = name;
        }
    }
}
