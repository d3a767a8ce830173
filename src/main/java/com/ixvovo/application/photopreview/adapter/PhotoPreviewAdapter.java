/*
 * Gives a ViewPager one full-size ImageView page per photo file, loaded from disk by Glide. A page
 * is built when the pager asks for its position and removed from the container when the pager
 * destroys it. The view itself is the page's key. In compare mode pages crop to fill instead of
 * fitting the whole photo, and a tap on a page reports its position to the listener.
 */
package com.ixvovo.application.photopreview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvovo.application.bean.FileNode;

import java.io.File;
import java.util.List;

/**
 * 照片浏览的 ViewPager 适配器：每张照片一页
 */
public class PhotoPreviewAdapter extends PagerAdapter {

    private Context mContext;
    private List<FileNode> mFileNodeArray;
    /**
     * Read only when a page is created, so pages already built keep their scale type.
     */
    private boolean mIsCompare;
    private onPhotoViewClickListener mListener;

    public PhotoPreviewAdapter(Context context, List<FileNode> fileNodeArray, boolean isCompare) {
        mContext = context;
        mFileNodeArray = fileNodeArray;
        mIsCompare = isCompare;
    }

    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        mFileNodeArray = fileNodeArray;
    }

    public void setOnPhotoViewClickListener(onPhotoViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mFileNodeArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so identity comparison matches
        // a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(mIsCompare ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPhotoViewClick(position);
                }
            }
        });
        // The view has to be in the container before it is returned, or the pager has nothing to
        // show for that position.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(mContext).load(new File(mFileNodeArray.get(position).getmFilePath())).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are always rebuilt on notifyDataSetChanged, so a reload never shows a stale photo.
     */
    @Override
    public int getItemPosition(Object object) {
        // Every page is destroyed and built again on each refresh, so a shorter list also drops
        // pages past its new end.
        return POSITION_NONE;
    }

    public interface onPhotoViewClickListener {
        void onPhotoViewClick(int position);
    }
}
