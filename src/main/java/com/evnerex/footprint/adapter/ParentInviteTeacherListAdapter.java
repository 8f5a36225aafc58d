/*
 * Shows result entries of a ParentInviteTeacherListData response as rows with the student's name
 * and circle-cropped avatar. Entries come in through setDatas, and clicks are routed by the
 * listeners held in the base adapter.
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
import com.evnerex.footprint.model.result.ParentInviteTeacherListData;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;

import java.util.List;

public class ParentInviteTeacherListAdapter extends GzBaseAdapter {
    /**
     * Null until setDatas is called; getItemCount then reports zero, so binding is never reached
     * without a list.
     */
    private List<ParentInviteTeacherListData.DataBean.ResultBean> datas = null;
    private Context mContext;
    private GlideUtils glideUtils;
    public ParentInviteTeacherListAdapter(Context context) {
        mContext = context;
        glideUtils = new GlideUtils();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ff_item_parent_invite_teacher_list, null, false);
        ViewHolder vh = new ViewHolder(view, mListener, mLongClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Each row reads only the student fields of the result bean, so other bean fields never
        // reach the screen.
        ParentInviteTeacherListData.DataBean.ResultBean resultBean = datas.get(position);
        glideUtils.Glidde_loadCropCircleImage(mContext,resultBean.getStudentAvatar(),viewHolder.avatar);
        viewHolder.name.setText(resultBean.getStudentName());
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public List<ParentInviteTeacherListData.DataBean.ResultBean> getDatas() {
        return datas;
    }


    /**
     * Only stores the reference; the caller must notify the adapter for the rows to redraw.
     */
    public void setDatas(List<ParentInviteTeacherListData.DataBean.ResultBean> datas) {
        this.datas = datas;

    }


    public static class ViewHolder extends RViewHolder {
        private TextView name;
        private ImageView avatar;
        /**
         * The name and avatar ids must exist in ff_item_parent_invite_teacher_list.
         */
        public ViewHolder(View view, MyItemClickListener mListener, MyItemLongClickListener mLongClickListener) {
            super(view, mListener, mLongClickListener);

            name =(TextView) view.findViewById(R.id.name);
            avatar =(ImageView) view.findViewById(R.id.avatar);
        }
    }


}
