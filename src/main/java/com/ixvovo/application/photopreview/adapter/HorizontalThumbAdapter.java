/*
 * Binds each photo file of a list to a thumbnail cell in a horizontal RecyclerView strip and marks
 * the cell at the current position. Each bind loads the file with Glide, center-cropped, and wires
 * a click that reports that cell's position to the listener. The setters only replace fields and
 * notify nothing, so the caller must refresh the RecyclerView for a new list or position to show.
 * Cell width is fixed at inflation from the parent's width.
 */
package com.ixvovo.application.photopreview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvovo.application.bean.FileNode;
import com.ixvovo.ruiaoshixun.R;

import java.io.File;
import java.util.List;

/**
 * 底部缩略图条适配器，当前照片有边框
 */
public class HorizontalThumbAdapter extends RecyclerView.Adapter<HorizontalThumbAdapter.ThumbHolder> {

    /**
     * Thumbnails share the strip's width this many ways, so the centred one is the fifth from the
     * left, the slot PhotoPreviewActivity reads back after a scroll.
     */
    private static final int VISIBLE_THUMBS = 9;

    private Context mContext;
    private List<FileNode> mFileNodeArray;
    /**
     * Index of the highlighted thumbnail; binding compares each position with it, so a value
     * outside 0..size-1 highlights no cell.
     */
    private int mCurrPosition;
    private onThumbViewClickListener mListener;

    public HorizontalThumbAdapter(Context context, List<FileNode> fileNodeArray, int position) {
        mContext = context;
        mFileNodeArray = fileNodeArray;
        mCurrPosition = position;
    }

    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        mFileNodeArray = fileNodeArray;
    }

    /**
     * Only stores the index; cells already on screen keep their old look until they are bound
     * again.
     */
    public void setmCurrPosition(int position) {
        mCurrPosition = position;
    }

    public void setOnThumbViewClickListener(onThumbViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_thumb, parent, false);
        // A parent not yet laid out reports width 0, and then the layout's own width stays.
        // Example: a 1080-pixel strip gives 1080 / 9 = 120-pixel cells.
        if (parent.getWidth() > 0) {
            view.getLayoutParams().width = parent.getWidth() / VISIBLE_THUMBS;
        }
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, final int position) {
        // The current cell gets an opaque amber background and full opacity, the others a
        // transparent background at 60% alpha. Both cases are set because holders are recycled and
        // would otherwise keep an earlier cell's look.
        holder.itemView.setBackgroundColor(position == mCurrPosition ? Color.parseColor("#FFFFA000") : Color.TRANSPARENT);
        holder.image.setAlpha(position == mCurrPosition ? 1f : 0.6f);
        Glide.with(mContext).load(new File(mFileNodeArray.get(position).getmFilePath())).centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the position captured at bind time, so it matches the list only
                    // while cells are rebound after each change.
                    mListener.onThumbViewClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFileNodeArray.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ThumbHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_horizontal_thumb_image);
        }
    }

    public interface onThumbViewClickListener {
        void onThumbViewClick(int position);
    }
}
