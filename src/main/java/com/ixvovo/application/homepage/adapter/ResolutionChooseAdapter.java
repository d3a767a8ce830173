/*
 * Feeds a list of camera resolutions to a list view, one row per entry showing "width x height". A
 * check image appears only on rows whose width and height both equal those of the config given at
 * construction. Rows are recycled through a ViewHolder stored in each view's tag, so the layout is
 * inflated and its views are looked up only when no convertView is passed in.
 */
package com.ixvovo.application.homepage.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraResolution;
import com.ixvovo.application.logmanage.LogWD;
import com.ixvovo.ruiaoshixun.R;

import java.util.ArrayList;

public class ResolutionChooseAdapter extends BaseAdapter {
    private Context mContext;
    private AOADeviceCameraConfig aoaDeviceCameraConfig;
    private ArrayList<AOADeviceCameraResolution> resolutionArray;
    public ResolutionChooseAdapter(Context mContext, AOADeviceCameraConfig aoaDeviceCameraConfig,ArrayList<AOADeviceCameraResolution> resolutionArray) {
        this.mContext = mContext;
        this.aoaDeviceCameraConfig = aoaDeviceCameraConfig;
        this.resolutionArray = resolutionArray;
    }

    @Override
    public int getCount() {
        // A null or empty list reports 0 rows, so the list shows nothing instead of failing on the
        // missing list.
        return resolutionArray != null&& resolutionArray.size() > 0? resolutionArray.size():0;
    }
    @Override
    public Object getItem(int position) {
        return resolutionArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View view;

        if (convertView == null) {
            mHolder = new ViewHolder();
            // The inflated layout serves as a generic row with a text and an image, and it is not
            // attached to the parent here.
            view = LayoutInflater.from(mContext).inflate(R.layout.subtitle_audio_dialog_item, null);
            mHolder.contentTv = view.findViewById(R.id.tv_SADialog_item_content);
            mHolder.checkBox = view.findViewById(R.id.iv_SADialog_item);
            view.setTag(mHolder);
        } else {
            view = convertView;
            // A recycled view always carries the holder set in the branch above, so the cast holds
            // for views this adapter created.
            mHolder = (ViewHolder) convertView.getTag();
        }

        AOADeviceCameraResolution aoaDeviceCameraResolution = resolutionArray.get(position);

        LogWD.writeMsg(this,Log.VERBOSE,"显示当前分辨率信息: aoaDeviceCameraResolution.toString(): "+aoaDeviceCameraResolution.toString());
        String mDefinition = aoaDeviceCameraResolution.wWidth + "x" +  aoaDeviceCameraResolution.wHeight ;

        mHolder.contentTv.setText(mDefinition);

        // The match needs both sides to be equal. For example, a config of 1280x720 checks the
        // 1280x720 row but not 1280x960, and duplicate 1280x720 entries would each be checked.
        if( aoaDeviceCameraResolution.wWidth == aoaDeviceCameraConfig.wWidth && aoaDeviceCameraResolution.wHeight == aoaDeviceCameraConfig.wHeight) {
            mHolder.checkBox.setVisibility(View.VISIBLE);
            mHolder.checkBox.setImageResource(R.drawable.ic_item_select);
        }else {
            // This must be set on every non-matching row because a recycled view may still show
            // the check from an earlier position; INVISIBLE keeps the image's space so the texts
            // stay aligned.
            mHolder.checkBox.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    class ViewHolder {
        TextView contentTv;
        ImageView checkBox;
    }
}
