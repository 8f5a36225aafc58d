/*
 * Backs a RecyclerView that shows one evaluation in detail. Position 0 is a header filled from the
 * FpEvaluateDetailData given to setData, and every later position is a row filled from the
 * FpEvaluate list given to setDatas. The caller must call setDatas before the list is laid out,
 * because getItemCount and row binding read that list directly. The header stays as inflated until
 * setData has supplied data.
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
import com.evnerex.footprint.util.DateUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;

import java.util.ArrayList;

public class CommentDetailAdapter extends GzBaseAdapter {
    private Context mContext;
    private FPUser student;

    private FpEvaluateDetailData data;
    private FpEvaluateBaseData baseData;

    private GlideUtils glideUtils;
    private LayoutClickListener listener;

    /**
     * These are the view-type codes. getItemViewType returns detail_head only for position 0 and
     * detail_comment for every other position.
     */
    private static final int detail_head = 0;//顶部布局
    private static final int detail_comment = 1;//评论布局


    public LayoutClickListener getListener() {
        return listener;
    }

    public void setListener(LayoutClickListener listener) {
        this.listener = listener;
    }

    /**
     * The context is kept for image loading in the header. A single GlideUtils is created and
     * reused for every bind.
     */
    public CommentDetailAdapter(Context mContext) {
        this.mContext = mContext;
        glideUtils = new GlideUtils();
    }

    public interface LayoutClickListener {
        void like();

        void read();

        void unRead();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RViewHolder holder = null;
        if (viewType == detail_head) {
            // Inflating with a null parent means the layout_* attributes on the XML root are not
            // applied, so the row is sized by the RecyclerView's default layout params.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.head_comment_detail, null, false);
            // The click and long-click listeners inherited from GzBaseAdapter are handed to each
            // holder, so item clicks are routed through the base adapter.
            holder = new HeadheadViewHolder(view, mListener, mLongClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment_detail, null, false);
            holder = new FpEvaluateViewHolder(view, mListener, mLongClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Branches on the same position-to-type mapping that getItemViewType uses, so the cast in
        // each branch matches the holder built in onCreateViewHolder.
        switch (getItemViewType(position)) {
            case detail_head:
                HeadheadViewHolder headViewHolder = (HeadheadViewHolder) viewHolder;
                setHeadContent(headViewHolder, message);
                break;
            case detail_comment:
                FpEvaluateViewHolder fpViewHolder = (FpEvaluateViewHolder) viewHolder;
                // The row at position p reads datas[p] directly. Index 0 of datas is never shown
                // as a row because its slot is taken by the header. With four elements, you get
                // the header plus rows for indices 1 to 3.
                FpEvaluate fpEvaluate = datas.get(position);
                fpViewHolder.labelName.setText(fpEvaluate.getLabelName());
                // A star value from 1 to 5 picks the matching drawable. Any other value sets
                // nothing, so a recycled holder keeps the star image from its previous binding.
                switch (fpEvaluate.getStars()) {
                    case 1:
                        fpViewHolder.star.setImageResource(R.drawable.af_star1);
                        break;
                    case 2:
                        fpViewHolder.star.setImageResource(R.drawable.af_star2);
                        break;
                    case 3:
                        fpViewHolder.star.setImageResource(R.drawable.af_star3);
                        break;
                    case 4:
                        fpViewHolder.star.setImageResource(R.drawable.af_star4);
                        break;
                    case 5:
                        fpViewHolder.star.setImageResource(R.drawable.af_star5);
                        break;
                }

                // Appending "" turns the int into a string, so setText shows the number (for
                // example "3") instead of treating it as a resource id.
                fpViewHolder.stars.setText(fpEvaluate.getStars() + "");
                break;
        }
    }

    /**
     * Holder for one evaluation row. It holds the label name, the numeric score and the star
     * image.
     */
    public class FpEvaluateViewHolder extends RViewHolder {
        private TextView labelName;
        private TextView stars;
        private ImageView star;

        public FpEvaluateViewHolder(View view, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
            super(view, listener, longClickListener);
            labelName = view.findViewById(R.id.labelName);
            stars = view.findViewById(R.id.stars);
            star = view.findViewById(R.id.star);

        }
    }

    /**
     * Holder for the header. It holds the evaluator's avatar, name, content, time and label name.
     */
    public class HeadheadViewHolder extends RViewHolder {
        private ImageView avatar;
        private TextView name;
        private TextView content;
        private TextView time;
        private TextView labelName;

        public HeadheadViewHolder(View view, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
            super(view, listener, longClickListener);
            avatar = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            content = view.findViewById(R.id.content);
            time = view.findViewById(R.id.time);
            labelName = view.findViewById(R.id.labelName);
        }
    }


    /**
     * Fills the header only when setData has been called. It reads every field from
     * data.getData().
     */
    private void setHeadContent(HeadheadViewHolder headViewHolder, Message message) {
        if (data != null) {
            glideUtils.Glidde_loadCropCircleImage(mContext, data.getData().getAvatar(), headViewHolder.avatar);
            headViewHolder.content.setText(data.getData().getContent());
            headViewHolder.name.setText(data.getData().getName());
            // The time is passed through Long.valueOf and then formatted by
            // DateUtils.getTimestampStringBB.
            headViewHolder.time.setText(DateUtils.getTimestampStringBB(Long.valueOf(data.getTime())));
            headViewHolder.labelName.setText(data.getData().getLabelName());
        }
    }

    @Override
    public int getItemCount() {
        // The count is exactly datas.size(), header slot included. A null list throws here, and an
        // empty list shows nothing, not even the header.
        return datas.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return detail_head;
        } else {
            return detail_comment;
        }
    }

    /**
     * setDatas stores the caller's list reference itself. Changes the caller makes to that list
     * show up on the next rebind or notify.
     */
    private ArrayList<FpEvaluate> datas;
    private Message message;

    public ArrayList<FpEvaluate> getDatas() {
        return datas;
    }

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
}
