/*
 * Shows a list of items to be rated, each row with a name and five star images, and lets the user
 * pick one rating per row by tapping a star. Binding reads the item at the row's position from the
 * list given to setDatas, lights only the star equal to its rating, and attaches five click
 * handlers. Each handler redraws that row and writes the chosen rating back into the same
 * FpEvaluate object, so the ratings end up in the caller's own list, readable later through
 * getDatas. Row click and long-click listeners held by the base adapter are handed to every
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
import com.evnerex.footprint.model.FpEvaluate;
import com.evnerex.footprint.model.Message;
import com.evnerex.footprint.model.result.FpEvaluateBaseData;
import com.evnerex.footprint.model.result.FpEvaluateDetailData;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;

import java.util.ArrayList;

public class CreateCommentAdapter extends GzBaseAdapter {
    private Context mContext;

    private static final int detail_head = 0;
    private static final int detail_comment = 1;
    private FPUser student;
    private ArrayList<FpEvaluate> datas;
    private FpEvaluateDetailData data;
    private Message message;
    private GlideUtils glideUtils;
    private FpEvaluateBaseData baseData;

    public CreateCommentAdapter(Context context) {
        mContext = context;
        glideUtils = new GlideUtils();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the root layout_* attributes of item_comment_create are not applied;
        // the RecyclerView gives the row its default layout params instead.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment_create, null, false);
        // viewType is not consulted: every row uses the same layout and the same holder type.
        FpEvaluateViewHolder holder = new FpEvaluateViewHolder(view, mListener, mLongClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FpEvaluateViewHolder fpHolder = (FpEvaluateViewHolder) holder;
        // Final so the click handlers below can capture it; each bind replaces all five handlers,
        // so a recycled holder writes only to the item it currently shows.
        final FpEvaluate fpEvaluate=datas.get(position);
        fpHolder.name.setText(fpEvaluate.getName());
        // Holders are recycled, so the stars are redrawn on every bind. Without this, a row would
        // show the stars of the item it held before. The star matching the item's rating is lit.
        fpHolder.af_star1.setImageResource(fpEvaluate.getStars() == 1 ? R.drawable.af_star1 : R.drawable.af_star1_gray);
        fpHolder.af_star2.setImageResource(fpEvaluate.getStars() == 2 ? R.drawable.af_star2 : R.drawable.af_star2_gray);
        fpHolder.af_star3.setImageResource(fpEvaluate.getStars() == 3 ? R.drawable.af_star3 : R.drawable.af_star3_gray);
        fpHolder.af_star4.setImageResource(fpEvaluate.getStars() == 4 ? R.drawable.af_star4 : R.drawable.af_star4_gray);
        fpHolder.af_star5.setImageResource(fpEvaluate.getStars() == 5 ? R.drawable.af_star5 : R.drawable.af_star5_gray);

        // Each handler redraws all five stars, so exactly one is lit, as in the bind logic above;
        // the rating is not cumulative. Example: tapping the third star lights star3, grays the
        // other four and stores 3.0; on the next bind getStars() == 3 lights star3 again. The row
        // is redrawn directly, with no adapter notification.
        fpHolder.af_star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fpHolder.af_star1.setImageResource(R.drawable.af_star1);
                fpHolder.af_star2.setImageResource(R.drawable.af_star2_gray);
                fpHolder.af_star3.setImageResource(R.drawable.af_star3_gray);
                fpHolder.af_star4.setImageResource(R.drawable.af_star4_gray);
                fpHolder.af_star5.setImageResource(R.drawable.af_star5_gray);
                fpEvaluate.setStars(1.0);

            }
        });
        fpHolder.af_star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fpHolder.af_star1.setImageResource(R.drawable.af_star1_gray);
                fpHolder.af_star2.setImageResource(R.drawable.af_star2);
                fpHolder.af_star3.setImageResource(R.drawable.af_star3_gray);
                fpHolder.af_star4.setImageResource(R.drawable.af_star4_gray);
                fpHolder.af_star5.setImageResource(R.drawable.af_star5_gray);
                fpEvaluate.setStars(2.0);
            }
        });
        fpHolder.af_star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fpHolder.af_star1.setImageResource(R.drawable.af_star1_gray);
                fpHolder.af_star2.setImageResource(R.drawable.af_star2_gray);
                fpHolder.af_star3.setImageResource(R.drawable.af_star3);
                fpHolder.af_star4.setImageResource(R.drawable.af_star4_gray);
                fpHolder.af_star5.setImageResource(R.drawable.af_star5_gray);
                fpEvaluate.setStars(3.0);
            }
        });
        fpHolder.af_star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fpHolder.af_star1.setImageResource(R.drawable.af_star1_gray);
                fpHolder.af_star2.setImageResource(R.drawable.af_star2_gray);
                fpHolder.af_star3.setImageResource(R.drawable.af_star3_gray);
                fpHolder.af_star4.setImageResource(R.drawable.af_star4);
                fpHolder.af_star5.setImageResource(R.drawable.af_star5_gray);
                fpEvaluate.setStars(4.0);
            }
        });
        fpHolder.af_star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fpHolder.af_star1.setImageResource(R.drawable.af_star1_gray);
                fpHolder.af_star2.setImageResource(R.drawable.af_star2_gray);
                fpHolder.af_star3.setImageResource(R.drawable.af_star3_gray);
                fpHolder.af_star4.setImageResource(R.drawable.af_star4_gray);
                fpHolder.af_star5.setImageResource(R.drawable.af_star5);
                fpEvaluate.setStars(5.0);
            }
        });
    }

    /**
     * datas is read without a null check, so setDatas must be called before the adapter is
     * attached to a RecyclerView.
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Returns the same list passed to setDatas, with every rating changed by taps since then.
     */
    public ArrayList<FpEvaluate> getDatas() {
        return datas;
    }

    /**
     * Keeps the caller's list by reference and does not notify the adapter; after replacing the
     * list, the caller must call notifyDataSetChanged.
     */
    public void setDatas(ArrayList<FpEvaluate> datas) {
        this.datas = datas;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setData(FpEvaluateDetailData data) {
        this.data = data;
    }

    public void setStudent(FPUser student) {
        this.student = student;
    }

    public void setBaseData(FpEvaluateBaseData baseData) {
        this.baseData = baseData;
    }

    /**
     * Inner holder; its private view fields are still read directly by onBindViewHolder, as Java
     * allows within the enclosing class.
     */
    public class FpEvaluateViewHolder extends RViewHolder {
        private TextView name;
        private ImageView af_star1;
        private ImageView af_star2;
        private ImageView af_star3;
        private ImageView af_star4;
        private ImageView af_star5;

        /**
         * Each view is looked up once per holder, not once per bind; the listeners go to
         * RViewHolder.
         */
        public FpEvaluateViewHolder(View view, MyItemClickListener mListener, MyItemLongClickListener mLongClickListener) {
            super(view, mListener, mLongClickListener);
            name = view.findViewById(R.id.name);
            af_star1 = view.findViewById(R.id.af_star1);
            af_star2 = view.findViewById(R.id.af_star2);
            af_star3 = view.findViewById(R.id.af_star3);
            af_star4 = view.findViewById(R.id.af_star4);
            af_star5 = view.findViewById(R.id.af_star5);
        }
    }
}
