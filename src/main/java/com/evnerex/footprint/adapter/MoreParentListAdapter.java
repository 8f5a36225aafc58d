/*
 * Shows a list of users as rows with each user's name and circle-cropped avatar in the more-parent
 * row layout. Data arrives through setDatas, and clicks are routed by the listeners the base
 * adapter passes into each view holder.
 */
package com.evnerex.footprint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;

import java.util.List;

public class MoreParentListAdapter extends GzBaseAdapter {
    /**
     * Stays null until setDatas runs, and getItemCount returns zero meanwhile, so binding never
     * touches a missing list.
     */
    private List<FPUser> datas = null;
    private Context mContext;
    private GlideUtils glideUtils;
    public MoreParentListAdapter(Context context) {
        mContext = context;
        glideUtils =new GlideUtils();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ff_item_more_parent_list, null, false);
        ViewHolder vh = new ViewHolder(view, mListener, mLongClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        FPUser fpUser = datas.get(position);
        glideUtils.Glidde_loadCropCircleImage(mContext,fpUser.getAvatar(),viewHolder.avatar);
        viewHolder.name.setText(fpUser.getName());
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public List<FPUser> getDatas() {
        return datas;
    }


    /**
     * Stores the reference without notifying, so the caller has to trigger the redraw after
     * setting it.
     */
    public void setDatas(List<FPUser> datas) {
        this.datas = datas;
    }

    public static class ViewHolder extends RViewHolder {
        private TextView name;
        private ImageView avatar;

        /**
         * Both ids are looked up in ff_item_more_parent_list and must be present there.
         */
        public ViewHolder(View view, MyItemClickListener mListener, MyItemLongClickListener mLongClickListener) {
            super(view, mListener, mLongClickListener);
            name =(TextView) view.findViewById(R.id.name);
            avatar =(ImageView) view.findViewById(R.id.avatar);
        }
    }


}
