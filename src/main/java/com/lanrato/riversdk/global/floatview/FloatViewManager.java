/*
 * Singleton that owns at most one floating helper view, added to the content frame of the activity
 * passed to show. show turns the server's menu entries into MenuFunctionInfo objects, removes any
 * earlier view, and builds a button that toggles a hidden RecyclerView of those entries. Clicking
 * an entry runs onMenuClick, which reports the click with the context stored by init. floatView
 * and menuView keep the current view so that remove can detach it and onMenuClick can hide the
 * list.
 */
package com.lanrato.riversdk.global.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrato.riversdk.common.utils.GsonHolder;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.constant.ConstantKeys;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.floatview.adapter.GameHelperAdapter;
import com.lanrato.riversdk.global.floatview.listener.ItemClickListener;
import com.lanrato.riversdk.global.floatview.request.GameHelperRequest;
import com.lanrato.riversdk.global.webview.params.GlobalWebViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating game-helper button over the game's activity. A tap opens the menu the server sent
 * ("riverSdk": {"function_lists": [...]}); a menu click is reported, clears the entry's red point
 * and opens its page: the support (FAQ) page for type "support", else its FORWARD_LINK.
 */
public class FloatViewManager {

    private static final FloatViewManager INSTANCE = new FloatViewManager();

    /**
     * Set by init and passed to GameHelperRequest.reportClick; it stays null until init has run.
     */
    private Context applicationContext;
    private View floatView;
    private RecyclerView menuView;

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    private FloatViewManager() {
    }

    public void init(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Puts the button over the activity's content, replacing one shown before.
     */
    public void show(final Activity activity, RoleData roleData, JSONObject floatViewInfo) {
        final List<MenuFunctionInfo> menu = new ArrayList<>();
        JSONArray functions = floatViewInfo.optJSONArray(ConstantKeys.FUNCTION_LISTS);
        // A missing array gives an empty menu, and array items that are not objects are skipped.
        // Each object is parsed by Gson from its JSON text.
        for (int i = 0; functions != null && i < functions.length(); i++) {
            JSONObject function = functions.optJSONObject(i);
            if (function != null) {
                menu.add(GsonHolder.getInstance().fromJson(function.toString(), MenuFunctionInfo.class));
            }
        }
        // Removing before adding keeps a single button on screen, even when show runs again for
        // another activity. The old view is taken from whatever parent it has.
        remove();

        final GameHelperAdapter adapter = new GameHelperAdapter(activity, menu);
        adapter.setOnItemClickLisnter(new ItemClickListener<MenuFunctionInfo>() {
            @Override
            public void onItemClick(View view, MenuFunctionInfo info, int position) {
                onMenuClick(activity, adapter, info);
            }
        });
        final RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        // The list starts hidden; the button's click switches it between VISIBLE and GONE.
        list.setVisibility(View.GONE);

        TextView button = new TextView(activity);
        button.setText("\u2630");
        button.setTextSize(24);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(button);
        container.addView(list);
        // The FrameLayout params with TOP|START gravity pin the container to the top-left corner.
        // It is drawn above the views already in the content frame because it is added last.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        floatView = container;
        menuView = list;
    }

    private void remove() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
        menuView = null;
    }

    /**
     * Steps run in this order: report the click, clear the red point, hide the list, open the
     * page. A red point counts as set only when HAS_RED_POINT is the string "1". It is then
     * cleared on the server and set to "0" locally, and the adapter refresh redraws the row
     * without it.
     */
    private void onMenuClick(Activity activity, GameHelperAdapter adapter, MenuFunctionInfo info) {
        GameHelperRequest.reportClick(applicationContext, info.getFUNCTION_CONFIG_ID(), info.getFUNCTION_NAME(),
                info.getFUNCTION_TYPE());
        if ("1".equals(info.getHAS_RED_POINT())) {
            GameHelperRequest.clearRedPoint(activity, info.getFUNCTION_CONFIG_ID());
            info.setHAS_RED_POINT("0");
            adapter.notifyDataSetChanged();
        }
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
        String url = info.getFORWARD_LINK();
        // Support entries always open the FAQ page, whatever their FORWARD_LINK says. Other
        // entries with an empty link are only reported and hide the list.
        if (GameHelperRequest.ACTION_SUPPORT.equals(info.getFUNCTION_TYPE())) {
            GlobalWebViewUtil.startWeb(activity, WebViewUtil.WebType.FAQ, null);
        } else if (!StringUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            GlobalWebViewUtil.startWeb(activity, WebViewUtil.WebType.FLOATVIEW_MENU, bundle);
        }
    }
}
