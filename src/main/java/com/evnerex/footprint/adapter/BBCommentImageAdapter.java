/*
 * Shows the images picked for a comment, followed by an add tile while fewer than nine are picked.
 * getItemCount adds one extra slot when the list has fewer than nine entries, and onBindViewHolder
 * treats the position equal to the list size as that add tile. Taps on the close icon and on the
 * image are passed to the CloseclickListener along with the row position. setSelectPathList only
 * stores the reference and does not refresh, so the caller must set the list before the view is
 * shown and notify after changing it.
 */
package com.evnerex.footprint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.DensityUtils;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.Image;

public class BBCommentImageAdapter extends GzBaseAdapter {
    private Context mContext;
    private GlideUtils glideUtils;
    private int radius;
    private CloseclickListener closeclickListener;
    /**
     * Held by reference and null until setSelectPathList runs, while getItemCount and
     * onBindViewHolder both read it.
     */
    private ArrayList<Image> selectPathList;

    public ArrayList<Image> getSelectPathList() {
        return selectPathList;
    }

    public void setSelectPathList(ArrayList<Image> selectPathList) {
        this.selectPathList = selectPathList;
    }

    public BBCommentImageAdapter(Context mContext) {
        this.mContext = mContext;
        glideUtils = new GlideUtils();
        // The 5dp corner radius is converted to pixels once and reused for every image load.
        radius = DensityUtils.dip2px(mContext, 5);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bb_select_image, null, false);
        ViewHolder vh = new ViewHolder(view, mListener, mLongClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The close icon is made visible first because a recycled holder may have been the add
        // tile, which had it hidden.
        viewHolder.close.setVisibility(View.VISIBLE);

        // This position exists only when getItemCount added the extra slot; for example, with 3
        // images, positions 0 to 2 are images and position 3 is the add tile.
        if (position == selectPathList.size()) {
            viewHolder.image.setImageResource(R.drawable.ff_add_photo);
            viewHolder.close.setVisibility(View.GONE);
        } else {
            glideUtils.Glidde_loadRoudImage(mContext, selectPathList.get(position).path, viewHolder.image, radius);
        }

        // The add tile has its close icon hidden, so in practice only image rows can trigger
        // close.
        viewHolder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeclickListener != null) {
                    closeclickListener.close(position);
                }
            }
        });

        // Both real images and the add tile report here; the position equals the list size only
        // for the add tile.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeclickListener != null) {
                    closeclickListener.addImage(position);
                }
            }
        });
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // For example, 8 images give 9 items including the add tile, while 9 images give exactly 9
        // items with no add tile, so the add tile disappears once nine are picked.
        if (selectPathList.size() < 9) {
            return selectPathList.size() + 1;
        } else {
            return selectPathList.size();
        }

    }

    /**
     * Receives the adapter position of a tapped close icon or image.
     */
    public interface CloseclickListener {
        void close(int position);

        void addImage(int position);
    }

    public static class ViewHolder extends RViewHolder {
        public ImageView image;
        public ImageView close;

        public ViewHolder(View view, MyItemClickListener myItemClickListener, MyItemLongClickListener myItemLongClickListener) {
            super(view, myItemClickListener, myItemLongClickListener);
            image = (ImageView) view.findViewById(R.id.image);
            close = (ImageView) view.findViewById(R.id.image_close);
        }
    }

    public CloseclickListener getCloseclickListener() {
        return closeclickListener;
    }

    public void setCloseclickListener(CloseclickListener closeclickListener) {
        this.closeclickListener = closeclickListener;
    }
}
