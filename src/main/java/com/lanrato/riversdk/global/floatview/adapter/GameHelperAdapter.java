/*
 * Shows a list of MenuFunctionInfo entries as RecyclerView rows, each with a localized name, an
 * icon loaded by URL through Glide and an optional red dot. The constructor keeps the given list
 * and every bind reads from it. A listener set through setOnItemClickLisnter is attached to rows
 * as they are bound.
 */
package com.lanrato.riversdk.global.floatview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.floatview.listener.ItemClickListener;

import java.util.List;
import java.util.Map;

public class GameHelperAdapter extends RecyclerView.Adapter<GameHelperAdapter.GameHelperHolder> {
    private Context mContext;
    private List<MenuFunctionInfo> mData;
    /**
     * When this is null at bind time, the row gets no click handler, and rows bound earlier keep
     * their handler until they are bound again.
     */
    private ItemClickListener<MenuFunctionInfo> mListener;

    public GameHelperAdapter(Context context, List<MenuFunctionInfo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickLisnter(ItemClickListener<MenuFunctionInfo> listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(final GameHelperHolder holder, int position) {
        final MenuFunctionInfo info = mData.get(holder.getAdapterPosition());
        // The chosen-name text is the default, replaced when the language map has a non-empty
        // entry for the current language: with language "en" and map {"en": "Support"} the row
        // shows "Support", while a missing or empty "en" keeps the default.
        holder.tvFunctionName.setText(info.getFUNCTION_LANG_NAME_CHOOSE());
        Map<String, String> langInfo = info.getFUNCTION_LANG_NAME();
        if (langInfo != null) {
            String lang = langInfo.get(LocaleInfo.getInstance().getLanguage());
            if (!TextUtils.isEmpty(lang)) {
                holder.tvFunctionName.setText(lang);
            }
        }

        // Only the exact string "1" shows the dot. Both branches set visibility because a recycled
        // row would otherwise keep the previous item's state.
        if ("1".equals(info.getHAS_RED_POINT())) {
            holder.ivRedPoint.setVisibility(View.VISIBLE);
        } else {
            holder.ivRedPoint.setVisibility(View.GONE);
        }

        String logo = info.getFUNCTION_ICON();
        if (!TextUtils.isEmpty(logo)) {
            Drawable placeHolder = mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "g1_sdk_game_helper_item_bg"));
            Glide.with(mContext).load(logo)
                    .apply(new RequestOptions().placeholder(placeHolder))
                    .into(holder.ivFunctionLogo);
        } else {
            // Clearing the image stops a recycled row from showing the previous item's icon.
            holder.ivFunctionLogo.setImageDrawable(null);
        }

        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RiverDataMonitor.getInstance().trackViewClick(this, view);
                    // The position is read at click time, while info is the item captured when the
                    // row was bound.
                    mListener.onItemClick(holder.itemView, info, holder.getAdapterPosition());

                }
            });
        }
    }

    @Override
    public GameHelperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(ResourceUtils.getLayoutId(mContext, "g1_sdk_game_helper_item"), parent, false);
        return new GameHelperHolder(mContext, itemView);
    }

    public static class GameHelperHolder extends RecyclerView.ViewHolder {
        ImageView ivFunctionLogo;
        TextView tvFunctionName;
        ImageView ivRedPoint;
        /**
         * Ids are resolved by name. findViewById returns null for any id the layout lacks, and
         * binding would then fail on that field.
         */
        public GameHelperHolder(Context context, View itemView) {
            super(itemView);
            tvFunctionName = itemView.findViewById(ResourceUtils.getResourceId(context, "tv_funciton_name"));
            ivFunctionLogo = itemView.findViewById(ResourceUtils.getResourceId(context, "iv_function_logo"));
            ivRedPoint = itemView.findViewById(ResourceUtils.getResourceId(context, "iv_red_point"));
        }
    }
}
