/*
 * Holds the report configuration that reportConfig builds with Gson: a list of rows, each naming
 * an event to report, the event that triggers it, a trigger value, rate, ratio, ad position and a
 * close-only flag. The getters replace nulls with an empty list or "" so that callers never
 * receive null.
 */
package com.bg.sdk.report;

import java.util.ArrayList;
import java.util.List;

public class BGReportConfig {

    private List<ReportConfig> rows;

    public List<ReportConfig> getRows() {
        // When rows is absent, each call returns a new empty list, so adding to it does not change
        // the config.
        if (rows == null)
            return new ArrayList<>();
        return rows;
    }

    /**
     * Gson fills these fields by matching JSON keys to the field names, so renaming a field breaks
     * parsing.
     */
    public class ReportConfig {

        // 广告位 ID
        private int ad_position_id;

        // 想要使用上报的event
        private String use_index;

        // 触发上报的event
        private String callback_index;

        // 触发上报
        private String trigger_value;

        private String rate;

        // 是否仅关闭广告上报
        private int is_close_only_report = 0;

        private String ratio = "";

        public int getAd_position_id() {
            return this.ad_position_id;
        }

        public String getUse_index() {
            if (this.use_index == null)
                return "";
            return this.use_index;
        }

        public String getCallback_index() {
            if (this.callback_index == null)
                return "";
            return this.callback_index;
        }

        public String getTrigger_value() {
            if (this.trigger_value == null)
                return "";
            return this.trigger_value;
        }

        public String getRate() {
            if (this.rate == null)
                return "";
            return this.rate;
        }

        /**
         * Returns the raw int flag rather than a boolean.
         */
        public int isCloseOnlyReport() {
            return this.is_close_only_report;
        }

        public String getRatio() {
            // Unlike the other getters, this one writes the "" default back into the field.
            if (this.ratio == null)
                this.ratio = "";
            return this.ratio;
        }

    }

}
