/*
 * Feeds PlatformData items into the share dialog's grid, drawing each as an icon button above a
 * text label. Views are inflated once and then reused, and positions map straight onto the list.
 */
package com.alibaba.game.assistant.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.game.assistant.R;

import java.util.ArrayList;

/**
 * 分享弹框adapter
 */
public class ShareAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so later changes to that list appear on the next
     * getView.
     */
    private ArrayList<PlatformData> mPlatformProxy;// 平台数据
    private Context mContext; // 当前窗口的上下文


    public ShareAdapter(Context context, ArrayList<PlatformData> platformProxy) {
        mPlatformProxy = platformProxy;
        mContext = context;
    }


    @Override
    public int getCount() {
        return mPlatformProxy.size();
    }

    @Override
    public PlatformData getItem(int position) {
        return mPlatformProxy.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0; callers identify items by position through getItem instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PlatformData p = mPlatformProxy.get(position);
        Button icon;
        TextView name;

        if (convertView == null) {
            // A null root means the item layout's own root layout params are dropped; the parent
            // applies its defaults.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.share_item, null);
        }

        // The views are looked up again on every bind, recycled or not.
        icon = (Button) convertView.findViewById(R.id.icon);
        name = (TextView) convertView.findViewById(R.id.name);

        icon.setBackgroundResource(p.iconRes);
        name.setText(p.title);

        return convertView;
    }


}
