/*
 * Re-exports the app's generated layout, view and string ids for the policy screen under fixed
 * names, read from R when this class initialises.
 */
package com.zenletia.sdk.base;

import com.zenletia.shooter2048.R;

/**
 * The app's resources that the SDK screens use.
 */
public final class ResIds {
    /**
     * Private so the holder is never instantiated.
     */
    private ResIds() {
    }

    public static final class Layout {
        /**
         * A final static field copied from R, so it takes whatever id the app's build generated.
         */
        public static final int zenletia_activity_policy = R.layout.zenletia_activity_policy;
    }

    public static final class Id {
        public static final int zenletia_title = R.id.zenletia_title;
        public static final int zenletia_back = R.id.zenletia_back;
        public static final int zenletia_web = R.id.zenletia_web;
    }

    public static final class Strings {
        public static final int zenletia_policy_title = R.string.zenletia_policy_title;
        public static final int zenletia_policy2_title = R.string.zenletia_policy2_title;
    }
}
