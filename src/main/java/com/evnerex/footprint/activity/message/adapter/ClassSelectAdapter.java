/*
 * Shows a list of classes by name and lets the user toggle each one on or off by tapping its row.
 * setData copies the given items into a list the adapter owns, getView binds each row's name and
 * background, and the row's click handler flips the select flag on that same Aclass object.
 * notifyDataSetChanged then re-runs getView so the background shows the new state. Callers read
 * the current choices through getmData, which returns the live backing list.
 */
package com.evnerex.footprint.activity.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.model.Aclass;

import java.util.ArrayList;

public class ClassSelectAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<Aclass> mData;

    public ClassSelectAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * The items are copied into the adapter's own list rather than keeping the caller's reference,
     * so later edits to the caller's list do not show until setData is called again.
     */
    public void setData(ArrayList<Aclass> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public ArrayList<Aclass> getmData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Aclass getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The Holder stored in the view's tag keeps the found child views, so findViewById runs
        // only once per inflated row.
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(mContext, R.layout.adpater_class_select_item, null);
            holder.class_name= (TextView) view.findViewById(R.id.class_name);
            holder.class_layout= (RelativeLayout) view.findViewById(R.id.class_layout);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final Aclass data=mData.get(i);
        holder.class_name.setText(data.getName());
        // The listener is set on every bind because a recycled row may have shown a different
        // item; it captures this position's Aclass, and the refresh afterwards recolors the row.
        holder.class_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(data.isSelect()){
                    data.setSelect(false);
                }else{
                    data.setSelect(true);
                }
                notifyDataSetChanged();
            }
        });
        // Both colors are set explicitly because a recycled row may still carry the other item's
        // background.
        if(data.isSelect()){
            holder.class_layout.setBackgroundResource(R.color.fc8);
        }else{
            holder.class_layout.setBackgroundResource(R.color.white);
        }
        return view;
    }

    class Holder {
        TextView class_name;
        RelativeLayout class_layout;
    }
}
