/*
 * Feeds a RecyclerView with classes, each row showing the class name and image, and the last row
 * also carries a create-or-join entry whose label depends on the saved user's role. The role is
 * read once from saved user preferences in the constructor, and setDatas swaps the list and
 * redraws. A row click opens the class detail screen for ordinary rows, or the create or join
 * screen for the last row, chosen from the label text that binding wrote. A red dot marks classes
 * whose parent count is zero.
 */
package com.evnerex.footprint.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.aclass.FFAddClassActivity;
import com.evnerex.footprint.activity.aclass.FFClassDetailActivity;
import com.evnerex.footprint.activity.aclass.FFEditClassActivity;
import com.evnerex.footprint.model.Aclass;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;

import java.util.List;

public class FpClassAdapter extends GzBaseAdapter {
    /**
     * Null until setDatas is called; getItemCount then reports zero, so nothing is bound.
     */
    private List<Aclass> datas = null;
    private Context mContext;
    private GlideUtils glideUtils;
    /**
     * Captured once at construction, so a role change during the adapter's life is not seen; role
     * 1 gets the create label and role 2 the join label.
     */
    private int role;
    public FpClassAdapter(Context context) {
        mContext = context;
        glideUtils = new GlideUtils();
        role = new FPUserPrefUtils(mContext).getUser().getRole();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fp_item_main_class, null, false);
        ViewHolder vh = new ViewHolder(view, mListener, mLongClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Aclass aClass = datas.get(position);

        viewHolder.class_name.setText(aClass.getName());
        glideUtils.Glidde_loadImage(mContext,aClass.getAvatar(),viewHolder.class_image);

        // the last item doubles as the "create/join class" entry
        if (position==datas.size()-1){
            viewHolder.add_create_layout.setVisibility(View.VISIBLE);
            // Only roles 1 and 2 set a label, and the click handler compares against these exact
            // strings, so changing one here means changing it there too.
            if (role==1){
                viewHolder.add_create_text.setText("创建班级");
            }else if (role==2){
                viewHolder.add_create_text.setText("加入班级");
            }
        }else {
            viewHolder.add_create_layout.setVisibility(View.GONE);
        }
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is decided from the row's visible state at click time: a hidden entry
                // layout means an ordinary class row, whose Aclass is passed as the "aclass"
                // extra.
                if (viewHolder.add_create_layout.getVisibility()==View.GONE){
                    Intent intent = new Intent(mContext, FFClassDetailActivity.class);
                    intent.putExtra("aclass",aClass);
                    mContext.startActivity(intent);
                }else {
                    // The create and join screens get no extras, and a last row with neither label
                    // does nothing on click.
                    if (viewHolder.add_create_text.getText().toString().equals("创建班级")){
                        Intent intent = new Intent(mContext, FFEditClassActivity.class);
                        mContext.startActivity(intent);
                    }else if (viewHolder.add_create_text.getText().toString().equals("加入班级")){
                        Intent intent = new Intent(mContext, FFAddClassActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        if (aClass!=null&&!TextUtils.isEmpty(aClass.getParentCount())){
            // Integer.valueOf throws on a non-numeric count; for example "0" shows the red dot and
            // "3" hides it.
            int parentCount = Integer.valueOf(aClass.getParentCount());
            if (parentCount==0){
                viewHolder.red_point.setVisibility(View.VISIBLE);
            }else {
                viewHolder.red_point.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public List<Aclass> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference and redraws every row, so later edits to the same list need
     * their own notify call.
     */
    public void setDatas(List<Aclass> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RViewHolder {
        private RelativeLayout root,add_create_layout;
        private TextView class_name;
        private ImageView class_image;
        private TextView add_create_text;
        private TextView red_point;
        public ViewHolder(View view, MyItemClickListener mListener, MyItemLongClickListener mLongClickListener) {
            super(view, mListener, mLongClickListener);

            root = (RelativeLayout) view.findViewById(R.id.root);
            class_name =(TextView) view.findViewById(R.id.class_name);
            class_image =(ImageView) view.findViewById(R.id.class_image);
            add_create_layout =(RelativeLayout) view.findViewById(R.id.add_create_layout);
            add_create_text =(TextView) view.findViewById(R.id.add_create_text);
            red_point =(TextView) view.findViewById(R.id.red_point);


        }
    }


}
