/*
 * Lists users with a round-cropped avatar, a name and a subject per row. setDatas stores the list,
 * each bind reads the user at its position and loads the avatar through GlideUtils with the
 * adapter's Context, and the base adapter's click and long-click listeners are passed to every
 * holder.
 */
package com.evnerex.footprint.activity.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.adapter.GzBaseAdapter;
import com.evnerex.footprint.adapter.MyItemClickListener;
import com.evnerex.footprint.adapter.MyItemLongClickListener;
import com.evnerex.footprint.adapter.RViewHolder;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;

import java.util.List;

public class InviteTeacherListAdapter extends GzBaseAdapter {

    private List<FPUser> datas = null;
    private Context mContext;
    private GlideUtils glideUtils;

    public InviteTeacherListAdapter(Context context) {

        mContext = context;
        glideUtils = new GlideUtils();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The null parent means the row's root layout_* attributes are not applied; the
        // RecyclerView supplies its default layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ff_item_invite_teacher_list, null, false);
        ViewHolder vh = new ViewHolder(view, mListener, mLongClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        FPUser fpUser = datas.get(position);
        // The avatar image is loaded from fpUser.getAvatar(), with the adapter's Context passed to
        // the loader.
        glideUtils.Glidde_loadCropCircleImage(mContext, fpUser.getAvatar(), viewHolder.avatar);// 头像
        viewHolder.name.setText(fpUser.getName());//姓名
        viewHolder.subjectName.setText(fpUser.getSubjectName());//科目
    }


    @Override
    public int getItemCount() {

        // A null list counts as zero rows, so the adapter can be attached before setDatas is
        // called.
        return datas == null ? 0 : datas.size();
    }

    public List<FPUser> getDatas() {

        return datas;
    }

    /**
     * Stores the reference only; the caller must notify the adapter afterwards.
     */
    public void setDatas(List<FPUser> datas) {
        this.datas = datas;
    }


    /**
     * Static holder: it keeps no reference to the adapter and caches its three views once per row.
     */
    public static class ViewHolder extends RViewHolder {

        private TextView name;
        private TextView subjectName;
        private ImageView avatar;

        public ViewHolder(View view, MyItemClickListener mListener, MyItemLongClickListener mLongClickListener) {

            super(view, mListener, mLongClickListener);
            name = view.findViewById(R.id.name);
            subjectName = view.findViewById(R.id.subjectName);
            avatar = view.findViewById(R.id.avatar);
        }
    }


}
