/*
 * Builds the on-screen check panel: one inflated layout whose buttons each forward a tap to a
 * BGCheckGameManager call, plus an expandable list of check results. The list has three groups,
 * and each group is backed by one of the BGCheckConfig lists; the static funList holds them for
 * both the adapter and the child-click listener. Each result row is coloured by its model's type
 * and isOk values. Tapping a row shows that model's msg in an alert dialog.
 */
package com.bg.sdk.check;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;

import java.util.ArrayList;
import java.util.List;

public class BGCheckInfoUI {
    private Context mContext;
    private ExpandableListView checkLv;
    /**
     * Filled by the ExListAdapter constructor in the order game, ad, report, so it is null until
     * the first adapter exists. Indexes must line up with funArr.
     */
    static List<List<BGCheckConfig.model>> funList;
    /**
     * Group titles, read by position in getGroupView; entry i names the list at funList index i.
     */
    private static String[] funArr = { "游戏", "广告", "数据上报" };
    /**
     * Every button and the row click go through this one instance, so any state the manager keeps
     * is shared across all of them.
     */
    BGCheckGameManager bgCheckGameManager;

    public BGCheckInfoUI(Context context)
    {
        mContext = context;
        bgCheckGameManager = new BGCheckGameManager();
    }

    /**
     * Inflates a new view on each call and builds a new adapter for it, which rebuilds the shared
     * funList.
     */
    public View getView() {
        View v = LayoutInflater.from(mContext).inflate(BGUIHelper.layoutID("biguo_check_info_view"), null);
        // Each button only forwards to one manager method; nothing about the result is kept here.
        v.findViewById(BGUIHelper.ID("check_auto_game_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.autoTest();
            }
        });
        v.findViewById(BGUIHelper.ID("check_init_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.init();
            }
        });
        v.findViewById(BGUIHelper.ID("check_game_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.login();
            }
        });
        v.findViewById(BGUIHelper.ID("check_game_logout_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.logout();
            }
        });
        v.findViewById(BGUIHelper.ID("check_game_pay_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two pay buttons differ only in the value passed to createOrder: 1 here and
                // 600 below.
                bgCheckGameManager.createOrder(1);
            }
        });
        v.findViewById(BGUIHelper.ID("check_game_pay_six_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.createOrder(600);
            }
        });
        v.findViewById(BGUIHelper.ID("check_game_role_create_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three role buttons share roleReport and differ only in the first argument: 1
                // here, then 3 and 2.
                bgCheckGameManager.roleReport(1,false);
            }
        });
        v.findViewById(BGUIHelper.ID("check_game_role_enter_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.roleReport(3,false);
            }
        });
        v.findViewById(BGUIHelper.ID("check_game_role_upgrade_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.roleReport(2,false);
            }
        });
        v.findViewById(BGUIHelper.ID("check_game_exit_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.exit();
            }
        });
        v.findViewById(BGUIHelper.ID("check_ad_splash_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.splash();
            }
        });
        v.findViewById(BGUIHelper.ID("check_ad_insert_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.insert();
            }
        });
        v.findViewById(BGUIHelper.ID("check_ad_banner_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.banner();
            }
        });
        v.findViewById(BGUIHelper.ID("check_ad_reward_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCheckGameManager.reward();
            }
        });

        checkLv = v.findViewById(BGUIHelper.ID("check_lv"));
        // The adapter is built before the child listener is set, so funList is filled before any
        // tap reaches the lookup below.
        checkLv.setAdapter(new ExListAdapter());
        checkLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Uses the same group and child indexing as getChildView, so the dialog shows the
                // msg of the row that was drawn at that spot.
                BGCheckConfig.model localModel =  funList.get(groupPosition).get(childPosition);
                String msg = localModel.msg;
                bgCheckGameManager.showAlertDialog("", msg);
                // Returning false tells the list this listener did not consume the click.
                return false;
            }
        });

        return v;
    }

    static class ExListAdapter extends BaseExpandableListAdapter {

        /**
         * Stores the BGCheckConfig lists themselves, not copies. Models later changed by
         * BGCheckManager.setMode appear here the next time a row is drawn.
         */
        ExListAdapter() {
            funList = new ArrayList<List<BGCheckConfig.model>>();
            funList.add(BGCheckConfig.gameList);
            funList.add(BGCheckConfig.adList);
            funList.add(BGCheckConfig.reportList);
        }

        @Override
        public int getGroupCount() {
            // Always 3. This depends on funList holding the same three lists in the same order.
            return funArr.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A list can have zero entries, in which case that group expands to nothing.
            return funList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return funList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which hold steady only because the lists keep a fixed
            // length after setDefault fills them.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            GroupViewHolder holder;
            // Inflates a row and caches its TextView in a tag only when no recycled view is
            // offered; a recycled view reuses its cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(BGSession.getMainActivity()).inflate(BGUIHelper.layoutID("bigun_check_lv_group"), parent, false);
                holder = new GroupViewHolder();
                holder.tvTitle = convertView.findViewById(BGUIHelper.ID("tv_name"));
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.tvTitle.setText(funArr[groupPosition]);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Child rows reuse the group layout and holder type, so a recycled group view can hold
            // a child and the other way round.
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BGSession.getMainActivity()).inflate(BGUIHelper.layoutID("bigun_check_lv_group"), parent, false);
                holder = new GroupViewHolder();
                holder.tvTitle = convertView.findViewById(BGUIHelper.ID("tv_name"));
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            BGCheckConfig.model localModel =  funList.get(groupPosition).get(childPosition);
            holder.tvTitle.setText(localModel.name);
            // Colour rules: an empty type gives yellow, a set type with isOk false gives red, and
            // a set type with isOk true gives green. For example, type "game" with isOk true shows
            // green. Every branch sets a colour, so a recycled row never keeps its old one.
            if (TextUtils.isEmpty(localModel.type))
            {
                holder.tvTitle.setTextColor(Color.YELLOW);
            }
            else{
                if (!localModel.isOk)
                {
                    holder.tvTitle.setTextColor(Color.RED);
                }
                else{
                    holder.tvTitle.setTextColor(Color.GREEN);
                }
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        static class GroupViewHolder {
            TextView tvTitle;
        }
    }
}
