/*
 * Lists users with a letter header over each group and opens CommentListActivity for the tapped
 * user. The data comes in through setDatas, which posts to the UI thread and turns null into an
 * empty list, or through updateListView, which stores the list directly. For each row,
 * onBindViewHolder gets the row's section code from getSectionForPosition and shows the header
 * only if getPositionForSection finds that same row as the first with that letter. Rows with the
 * same letter should be next to each other, because each letter gets one header, on its first row.
 */
package com.evnerex.footprint.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.comment.CommentListActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends GzBaseAdapter implements SectionIndexer {

    /**
     * Replaced by reference rather than copied by both setters; getDatas returns this same object.
     */
    private List<FPUser> list = new ArrayList<>();

    private GlideUtils glideUtils = new GlideUtils();
    private Context mContext;

    public CommentListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Serves as the bound of the scan in getPositionForSection.
     */
    public int getCount() {

        return list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The assignment and refresh run through runOnUiThread, so this can be called from a
     * background callback; mContext is cast to Activity, so the adapter must be built with one.
     */
    public void setDatas(final List<FPUser> datas) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list = datas;
                if (list == null) {
                    list = new ArrayList<>();
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Unlike setDatas, this runs on the caller's thread and keeps a null list as it is, so call it
     * from the UI thread.
     */
    public void updateListView(List<FPUser> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan that returns the first row whose upper-cased first sort letter equals the
        // code, or -1 if none matches; for example, letters [A, A, B] with section 66 give 2.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Trims the string, upper-cases its first char, and returns it if it is A to Z, otherwise "#";
     * for example, " bob" gives "B" and "1x" gives "#". A blank string makes substring throw.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ff_item_comment_list, null, false);
        ViewHolder vh = new ViewHolder(view, mListener, mLongClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final FPUser user = list.get(position);
        holder.nick.setText(user.getName());
        holder.class_name.setText(user.getClassName());
        // With letters [A, A, B], rows 0 and 2 show a header and row 1 does not; both visibilities
        // are set because holders are recycled.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(user.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        // The FPUser goes in as the "user" extra, which Intent.putExtra accepts only for
        // Serializable or Parcelable types.
        holder.my_friend_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CommentListActivity.class);
                i.putExtra("user", user);
                mContext.startActivity(i);
            }
        });

        glideUtils.Glidde_loadCropCircleImage(mContext,user.getAvatar(),holder.image);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, which updateListView can store.
        return list == null ? 0 : list.size();
    }


    public List<FPUser> getDatas() {
        return list;
    }


    public static class ViewHolder extends RViewHolder {
        private TextView nick;
        private TextView class_name;
        private TextView tvLetter;
        private LinearLayout my_friend_root;
        private ImageView image;

        public ViewHolder(View view, MyItemClickListener myItemClickListener, MyItemLongClickListener myItemLongClickListener) {
            super(view, myItemClickListener, myItemLongClickListener);
            nick = (TextView) view.findViewById(R.id.nick);
            tvLetter = (TextView) view.findViewById(R.id.catalog);
            class_name = (TextView) view.findViewById(R.id.class_name);
            my_friend_root = (LinearLayout) view.findViewById(R.id.my_friend_root);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }

}
