/*
 * Drives a RecyclerView that shows one message and, under it, a list of users with their read
 * state. When a Message is set, position 0 is a header row filled by setHeadContent, and each
 * later position maps onto detailDatas shifted by one; with no message, every row is a user row.
 * The header shows images, a voice clip, read statistics and a three-way tab. Tab clicks change
 * the message status, rebind the list and call the LayoutClickListener. Unread user rows can open
 * a confirmation dialog whose submit sends a reminder request through UserApi. setDetailDatas must
 * run before the adapter is asked for its count.
 */
package com.evnerex.footprint.activity.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.ImageViewPagerActivity;
import com.evnerex.footprint.adapter.GzBaseAdapter;
import com.evnerex.footprint.adapter.MyItemClickListener;
import com.evnerex.footprint.adapter.MyItemLongClickListener;
import com.evnerex.footprint.adapter.RViewHolder;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.Message;
import com.evnerex.footprint.model.PostsAlbum;
import com.evnerex.footprint.uc.CommentDialog;
import com.evnerex.footprint.util.DateUtils;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.DensityUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.MediaPlayerUtil;

import java.util.ArrayList;

public class MessageDetailAdapter extends GzBaseAdapter {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the header code is used only for position 0 while a message is set.
     */
    private static final int detail_head = 0;
    private static final int detail_comment = 1;
    private GlideUtils glideUtils;
    private Context mContext;
    private ArrayList<FPUser> detailDatas;
    /**
     * The frame animation most recently started on a voice icon, shared by every header binding so
     * the click handler and the completion callback can stop it.
     */
    private AnimationDrawable voiceAnimation = null;
    private MediaPlayerUtil mediaPlayerUtil;
    /**
     * One pulsing alpha animation built in the constructor and reused on the voice background each
     * time playback is requested.
     */
    private AnimationSet set;
    private FPUser user;
    /**
     * Defaults to -1; only the value 2 is checked, and it hides the read label and reminder
     * controls on user rows.
     */
    private int type = -1;
    /**
     * Null means no header row: getItemCount adds nothing and getItemViewType reports every
     * position as a user row.
     */
    private Message message;

    /**
     * Builds the shared helpers once. The logged-in user is read from preferences here, so the
     * role check in setHeadContent uses the user current at construction, not at bind time.
     */
    public MessageDetailAdapter(Context mContext) {
        this.mContext = mContext;
        glideUtils = new GlideUtils();
        mediaPlayerUtil = new MediaPlayerUtil(mContext);
        // Two alpha steps chained by start offset: 0.2 to 1.0 over the first 600 ms, then 1.0 to
        // 0.4 from 600 to 1200 ms. The set repeats and keeps its final alpha after it ends.
        set = new AnimationSet(true);
        AlphaAnimation alph1 = new AlphaAnimation(0.2f, 1.0f);
        alph1.setDuration(600);
        AlphaAnimation alph2 = new AlphaAnimation(1.0f, 0.4f);
        alph2.setDuration(600);
        alph2.setStartOffset(600);
        set.addAnimation(alph1);
        set.addAnimation(alph2);
        set.setRepeatCount(500);
        set.setFillAfter(true);
        user = new FPUserPrefUtils(mContext).getUser();
    }

    /**
     * Called from the header tab clicks without a null check, so it must be set before a message
     * with statistics is shown and clicked.
     */
    private LayoutClickListener listener;

    public LayoutClickListener getListener() {
        return listener;
    }

    public void setListener(LayoutClickListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses the layout by the code from getItemViewType. Both holders get the base class's item
     * click and long-click listeners.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RViewHolder holder;
        if (viewType == detail_head) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.head_message_detail, viewGroup, false);
            holder = new HeadheadViewHolder(view, mListener, mLongClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_detail, viewGroup, false);
            holder = new FpUserViewHolder(view, mListener, mLongClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The view type is worked out again from the position, so the cast in each case matches
        // the holder that onCreateViewHolder built for that type.
        int itemViewType = getItemViewType(i);
        switch (itemViewType) {
            case detail_head:
                HeadheadViewHolder headheadViewHolder = (HeadheadViewHolder) viewHolder;
                setHeadContent(headheadViewHolder, message);
                break;
            case detail_comment:
                FpUserViewHolder fpUserViewHolder = (FpUserViewHolder) viewHolder;
                // The difference between the item count and the list size is 1 when a header
                // exists and 0 otherwise. Example: with a message and 5 users the count is 6, so
                // position 3 reads detailDatas index 2.
                int pos = i - (getItemCount() - detailDatas.size());
                final FPUser fpUser = detailDatas.get(pos);
                fpUserViewHolder.name.setText(fpUser.getName());
                // Sets the baseline visibility of the read label and the reminder controls by
                // type; the reminder controls are then reset and shown again only for qualifying
                // unread rows.
                if (type == 2) {
                    fpUserViewHolder.read_status.setVisibility(View.GONE);
                    fpUserViewHolder.tixing_text.setVisibility(View.GONE);
                    fpUserViewHolder.tixing_layout.setVisibility(View.GONE);
                } else {
                    fpUserViewHolder.read_status.setVisibility(View.VISIBLE);
                    fpUserViewHolder.tixing_text.setVisibility(View.VISIBLE);
                    fpUserViewHolder.tixing_layout.setVisibility(View.VISIBLE);
                }
                // The label text comes from the user's read flag alone; type 2 hides it but does
                // not change it.
                if (fpUser.isRead()) {
                    fpUserViewHolder.read_status.setText("已读");
                } else {
                    fpUserViewHolder.read_status.setText("未读");
                }
                glideUtils.Glidde_loadCropCircleImage(mContext, fpUser.getAvatar(), fpUserViewHolder.avatar);
                // Reset before the unread check so a rebound or recycled holder does not keep the
                // reminder controls of an earlier unread row. Type 2 and a list without a message
                // (nothing to remind of) keep them hidden.
                fpUserViewHolder.tixing_layout.setVisibility(View.GONE);
                fpUserViewHolder.tixing_text.setVisibility(View.GONE);
                // A reminder needs a message id, so rows without a message never get the controls,
                // even when unread.
                if (!fpUser.isRead() && type != 2 && message != null) {
                    fpUserViewHolder.tixing_text.setVisibility(View.VISIBLE);
                    // Position 1 is the first user row when a header exists. The remind-all
                    // control appears only there, and only if that first user is unread.
                    if (i == 1) {
                        fpUserViewHolder.tixing_layout.setVisibility(View.VISIBLE);
                        fpUserViewHolder.tixing_all_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Remind-all sends an empty parent id instead of one user's id.
                                showNoticeDialog(message.getId() + "", "", "提醒全部家长?");
                            }
                        });
                    }
                    fpUserViewHolder.tixing_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The captured fpUser gives the parent id of this row's user at the
                            // time the row is bound.
                            showNoticeDialog(message.getId() + "", fpUser.getParentId(), "提醒家长?");
                        }
                    });
                }
                break;
        }
    }

    /**
     * Rebuilds every part of the header from the message and resets each optional part before
     * showing it, because the same holder can be bound again after a tab click.
     */
    private void setHeadContent(HeadheadViewHolder headViewHolder, final Message message) {
        glideUtils.Glidde_loadCropCircleImage(mContext, message.getSender().getAvatar(), headViewHolder.avatar);
        headViewHolder.content.setText(message.getContent());
        headViewHolder.title.setText(message.getTitle());
        headViewHolder.className.setText(message.getClassName());
        // A message type of 1 gets one label; every other value, including unknown ones, gets the
        // other.
        if (message.getMessageType() == 1) {
            headViewHolder.message_type.setText("家庭作业");
        } else {
            headViewHolder.message_type.setText("其他消息");
        }
        headViewHolder.realName.setText(message.getSender().getRealName());
        headViewHolder.time.setText(DateUtils.getTimestampStringBB(message.getCreateTime()));
        // Shows read and total counts as a fraction, for example 12 read of 30 gives "12/30";
        // without statistics the text is hidden.
        if (message.getStat() != null) {
            headViewHolder.read_stats_text.setVisibility(View.VISIBLE);
            headViewHolder.read_stats_text.setText(message.getStat().getRead() + "/" + message.getStat().getTotal());
        } else {
            headViewHolder.read_stats_text.setVisibility(View.GONE);
        }
        final ArrayList<String> myImages = message.getMyImages();
        // Both image containers start hidden so that a message without images shows neither.
        headViewHolder.image_more.setVisibility(View.GONE);
        headViewHolder.image_single.setVisibility(View.GONE);
        if (myImages.size() > 0) {
            // One image uses the large single view; two or more use the row of up to three
            // thumbnails.
            if (myImages.size() == 1) {
                headViewHolder.image_single.setVisibility(View.VISIBLE);
                glideUtils.Glidde_loadImage(mContext, myImages.get(0), headViewHolder.image_single);
                headViewHolder.image_single.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The full URL list is wrapped in PostsAlbum objects so the pager can page
                        // through every image, and the extra "position" picks which one opens
                        // first.
                        ArrayList<PostsAlbum> postsAlbums = new ArrayList<>();
                        for (String string : myImages) {
                            PostsAlbum postsAlbum = new PostsAlbum();
                            postsAlbum.setUrl(string);
                            postsAlbums.add(postsAlbum);
                        }
                        Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
                        intent.putExtra("urls", postsAlbums);
                        intent.putExtra("position", 0);
                        // Needed because mContext is not known to be an Activity, and starting an
                        // activity from another context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                headViewHolder.image_more.setVisibility(View.VISIBLE);
                if (myImages.size() == 2) {
                    glideUtils.Glidde_loadImage(mContext, myImages.get(0), headViewHolder.image1);
                    glideUtils.Glidde_loadImage(mContext, myImages.get(1), headViewHolder.image2);
                } else if (myImages.size() == 3) {
                    glideUtils.Glidde_loadImage(mContext, myImages.get(0), headViewHolder.image1);
                    glideUtils.Glidde_loadImage(mContext, myImages.get(1), headViewHolder.image2);
                    glideUtils.Glidde_loadImage(mContext, myImages.get(2), headViewHolder.image3);
                } else if (myImages.size() > 3) {
                    glideUtils.Glidde_loadImage(mContext, myImages.get(0), headViewHolder.image1);
                    glideUtils.Glidde_loadImage(mContext, myImages.get(1), headViewHolder.image2);
                    glideUtils.Glidde_loadImage(mContext, myImages.get(2), headViewHolder.image3);
                }
                headViewHolder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<PostsAlbum> postsAlbums = new ArrayList<>();
                        // Like the single-image case, the pager gets the whole list and opens at
                        // the index of the tapped thumbnail.
                        for (String string : myImages) {
                            PostsAlbum postsAlbum = new PostsAlbum();
                            postsAlbum.setUrl(string);
                            postsAlbums.add(postsAlbum);
                        }
                        Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
                        intent.putExtra("urls", postsAlbums);
                        intent.putExtra("position", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                headViewHolder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<PostsAlbum> postsAlbums = new ArrayList<>();
                        for (String string : myImages) {
                            PostsAlbum postsAlbum = new PostsAlbum();
                            postsAlbum.setUrl(string);
                            postsAlbums.add(postsAlbum);
                        }
                        Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
                        intent.putExtra("urls", postsAlbums);
                        intent.putExtra("position", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                headViewHolder.image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<PostsAlbum> postsAlbums = new ArrayList<>();
                        for (String string : myImages) {
                            PostsAlbum postsAlbum = new PostsAlbum();
                            postsAlbum.setUrl(string);
                            postsAlbums.add(postsAlbum);
                        }
                        Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
                        intent.putExtra("urls", postsAlbums);
                        intent.putExtra("position", 2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                // The count label appears only when some images are not drawn, for example 5
                // images shows a count of 5.
                if (myImages.size() > 3) {
                    headViewHolder.image_count.setVisibility(View.VISIBLE);
                    headViewHolder.image_count.setText("共" + myImages.size() + "张");
                } else {
                    headViewHolder.image_count.setVisibility(View.GONE);
                }
            }
        }
        // All three tab underlines and the status block start hidden; the block and one underline
        // come back only when statistics exist.
        headViewHolder.line1.setVisibility(View.GONE);
        headViewHolder.line2.setVisibility(View.GONE);
        headViewHolder.line3.setVisibility(View.GONE);
        headViewHolder.message_status_layout.setVisibility(View.GONE);
        if (message.getStat() != null) {
            headViewHolder.message_status_layout.setVisibility(View.VISIBLE);
            headViewHolder.read_count.setText("" + message.getStat().getRead());
            // The unread count is derived rather than sent: total 30 with 12 read shows 18.
            headViewHolder.unread_count.setText("" + (message.getStat().getTotal() - message.getStat().getRead()));
            headViewHolder.like_count.setText("" + message.getStat().getLike());
            headViewHolder.like_bucount.setText("" + message.getStat().getLike());
            // All three tab labels are set to the plain colour first, then the one matching the
            // message status gets the highlight colour and its underline. Statuses other than 0, 1
            // and 2 highlight none.
            headViewHolder.unread_text.setTextColor(mContext.getResources().getColor(R.color.fc2));
            headViewHolder.read_text.setTextColor(mContext.getResources().getColor(R.color.fc2));
            headViewHolder.like_text.setTextColor(mContext.getResources().getColor(R.color.fc2));
            if (message.getMessageStatus() == 0) {
                headViewHolder.read_text.setTextColor(mContext.getResources().getColor(R.color.fc3));
                headViewHolder.line1.setVisibility(View.VISIBLE);
            } else if (message.getMessageStatus() == 1) {
                headViewHolder.unread_text.setTextColor(mContext.getResources().getColor(R.color.fc3));
                headViewHolder.line2.setVisibility(View.VISIBLE);
            } else if (message.getMessageStatus() == 2) {
                headViewHolder.like_text.setTextColor(mContext.getResources().getColor(R.color.fc3));
                headViewHolder.line3.setVisibility(View.VISIBLE);
            }
            // Clicking the tab that is already selected does nothing. Otherwise the status is
            // stored on the message, the whole list is rebound so the highlight moves, and the
            // listener is told which tab was chosen.
            headViewHolder.read_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (message.getMessageStatus() != 0) {
                        message.setMessageStatus(0);
                        notifyDataSetChanged();
                        listener.read();
                    }
                }
            });
            headViewHolder.unread_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (message.getMessageStatus() != 1) {
                        message.setMessageStatus(1);
                        notifyDataSetChanged();
                        listener.unRead();
                    }
                }
            });
            headViewHolder.like_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (message.getMessageStatus() != 2) {
                        message.setMessageStatus(2);
                        notifyDataSetChanged();
                        listener.like();
                    }
                }
            });
        }
        // The voice block is hidden unless the message has a positive audio length, which is shown
        // in seconds next to the player.
        headViewHolder.ll_voice.setVisibility(View.GONE);
        if (message.getAudioLength() > 0) {
            headViewHolder.ll_voice.setVisibility(View.VISIBLE);
            headViewHolder.tv_voice_time.setText(message.getAudioLength() + "秒");
            playVoice(headViewHolder.iv_voice_bg, headViewHolder.iv_voice, message.getAudio());
        }
        // For a user with role 2, every statistics view is hidden at the end, overriding whatever
        // the earlier steps made visible.
        if (user.getRole() == 2) {
            headViewHolder.read_stats_text.setVisibility(View.GONE);
            headViewHolder.read_stats_layout.setVisibility(View.GONE);
            headViewHolder.message_status_layout.setVisibility(View.GONE);
        }
        // Read progress bar: width proportional to read/total within 60dp
        if (message.getStat() != null && message.getStat().getTotal() != 0) {
            // Integer math truncates. Example: 7 read of 20 gives 35 percent, and if dip2px turns
            // 60 dp into 180 px the bar is 180 * 35 / 100 = 63 px wide. The total check avoids
            // dividing by zero.
            int progress = message.getStat().getRead() * 100 / message.getStat().getTotal();
            int progress_all_width = DensityUtils.dip2px(mContext, 60);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headViewHolder.read_bg.getLayoutParams();
            int progress_has_width = progress_all_width * progress / 100;
            lp.width = progress_has_width;
            headViewHolder.read_bg.setLayoutParams(lp);
        }
    }

    /**
     * The user count plus one for the header when a message is set.
     */
    @Override
    public int getItemCount() {
        int i = detailDatas.size();
        if (message != null) {
            i++;
        }
        return i;
    }

    /**
     * Only position 0 with a message set is the header; every other case is a user row.
     */
    @Override
    public int getItemViewType(int position) {
        return message == null ? detail_comment :
                position == 0 ? detail_head : detail_comment;
    }

    public ArrayList<FPUser> getDetailDatas() {
        return detailDatas;
    }

    /**
     * The list is stored as given and not copied, so later changes to it show only after a notify
     * call.
     */
    public void setDetailDatas(ArrayList<FPUser> detailDatas) {
        this.detailDatas = detailDatas;
    }


    /**
     * Looks up every header view once per inflated row so that setHeadContent can bind without
     * searching the view tree.
     */
    public class HeadheadViewHolder extends RViewHolder {

        public ImageView avatar;
        public TextView realName;
        public TextView time;
        public TextView read_stats_text;
        public TextView message_type;
        public TextView title;
        public TextView content;
        public TextView className;
        public LinearLayout image_more;
        public ImageView image_single;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public TextView read_text;
        public TextView read_count;
        public LinearLayout read_layout;
        public TextView unread_text;
        public TextView unread_count;
        public TextView like_text;
        public TextView like_count;
        public TextView like_bucount;
        public LinearLayout unread_layout;
        public LinearLayout like_layout;
        public View line1;
        public View line2;
        public View line3;
        private TextView image_count;
        private RelativeLayout message_status_layout;
        ImageView iv_voice;
        ImageView iv_voice_bg;
        RelativeLayout ll_voice;
        TextView tv_length;
        TextView tv_voice_time;
        FrameLayout read_stats_layout;
        private View read_bg;

        public HeadheadViewHolder(View itemView, MyItemClickListener listener, MyItemLongClickListener myItemLongClickListner) {
            super(itemView, listener, myItemLongClickListner);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            realName = (TextView) itemView.findViewById(R.id.realName);
            time = (TextView) itemView.findViewById(R.id.time);
            read_stats_text = (TextView) itemView.findViewById(R.id.read_stats_text);
            message_type = (TextView) itemView.findViewById(R.id.message_type);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            className = (TextView) itemView.findViewById(R.id.className);
            image_more = (LinearLayout) itemView.findViewById(R.id.image_more);
            image_single = (ImageView) itemView.findViewById(R.id.image_single);
            image1 = (ImageView) itemView.findViewById(R.id.image1);
            image2 = (ImageView) itemView.findViewById(R.id.image2);
            image3 = (ImageView) itemView.findViewById(R.id.image3);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            realName = (TextView) itemView.findViewById(R.id.realName);
            time = (TextView) itemView.findViewById(R.id.time);
            read_stats_text = (TextView) itemView.findViewById(R.id.read_stats_text);
            message_type = (TextView) itemView.findViewById(R.id.message_type);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            image1 = (ImageView) itemView.findViewById(R.id.image1);
            image2 = (ImageView) itemView.findViewById(R.id.image2);
            image3 = (ImageView) itemView.findViewById(R.id.image3);
            image_more = (LinearLayout) itemView.findViewById(R.id.image_more);
            image_single = (ImageView) itemView.findViewById(R.id.image_single);
            className = (TextView) itemView.findViewById(R.id.className);
            read_text = (TextView) itemView.findViewById(R.id.read_text);
            read_count = (TextView) itemView.findViewById(R.id.read_count);
            read_layout = (LinearLayout) itemView.findViewById(R.id.read_layout);
            unread_text = (TextView) itemView.findViewById(R.id.unread_text);
            unread_count = (TextView) itemView.findViewById(R.id.unread_count);
            like_text = (TextView) itemView.findViewById(R.id.like_text);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            like_bucount = (TextView) itemView.findViewById(R.id.like_bucount);
            unread_layout = (LinearLayout) itemView.findViewById(R.id.unread_layout);
            like_layout = (LinearLayout) itemView.findViewById(R.id.like_layout);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            line3 = itemView.findViewById(R.id.line3);
            image_count = (TextView) itemView.findViewById(R.id.image_count);
            message_status_layout = (RelativeLayout) itemView.findViewById(R.id.message_status_layout);
            iv_voice = (ImageView) itemView.findViewById(R.id.iv_voice);
            iv_voice_bg = (ImageView) itemView.findViewById(R.id.iv_voice_bg);
            ll_voice = (RelativeLayout) itemView.findViewById(R.id.ll_voice);
            tv_length = (TextView) itemView.findViewById(R.id.tv_length);
            tv_voice_time = (TextView) itemView.findViewById(R.id.tv_voice_time);
            read_stats_layout = (FrameLayout) itemView.findViewById(R.id.read_stats_layout);
            read_bg = itemView.findViewById(R.id.read_bg);
        }
    }

    /**
     * Holds the views of one user row: avatar, name, read label and the per-user and remind-all
     * reminder controls.
     */
    public class FpUserViewHolder extends RViewHolder {

        private ImageView avatar;
        private TextView name;
        private TextView read_status;
        private RelativeLayout tixing_layout;
        private TextView tixing_text;
        private TextView tixing_all_text;

        public FpUserViewHolder(View itemView, MyItemClickListener listener, MyItemLongClickListener myItemLongClickListner) {
            super(itemView, listener, myItemLongClickListner);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            read_status = (TextView) itemView.findViewById(R.id.read_status);
            tixing_layout = (RelativeLayout) itemView.findViewById(R.id.tixing_layout);
            tixing_text = (TextView) itemView.findViewById(R.id.tixing_text);
            tixing_all_text = (TextView) itemView.findViewById(R.id.tixing_all_text);
        }
    }

    /**
     * Sets the icon to match the shared player's current state and installs a click handler that
     * toggles playback. A rebind while audio plays restarts the frame animation on the new icon.
     */
    private void playVoice(final ImageView iv_voice_bg, final ImageView iv_voice, final String audioUrl) {
        if (mediaPlayerUtil.isPlaying()) {
            iv_voice.setImageResource(R.drawable.voice_to_play_topic_list);
            voiceAnimation = (AnimationDrawable) iv_voice.getDrawable();
            voiceAnimation.start();
        } else {
            iv_voice.setImageResource(R.drawable.gz_topic_voice_playing_f3);
        }
        iv_voice_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping resets the icon to its still frame and stops the player. The animation
                // is stopped first only if one is running.
                if (mediaPlayerUtil.isPlaying()) { //说明正在播放
                    if (voiceAnimation != null && voiceAnimation.isRunning()) {
                        voiceAnimation.stop();
                    }
                    iv_voice.setImageResource(R.drawable.gz_topic_voice_playing_f3);
                    mediaPlayerUtil.stopPlayVoice(); // 停止播放
                } else {
                    // While the clip loads, the icon is hidden and the background pulses with the
                    // shared alpha set.
                    iv_voice.setVisibility(View.GONE);
                    iv_voice_bg.clearAnimation();
                    iv_voice_bg.setAnimation(set);
                    set.start();
                    mediaPlayerUtil.playVoice(audioUrl);
                    if (mediaPlayerUtil.getMediaPlayer() == null) {
                        // The clip could not be played: the icon comes back and the pulse ends.
                        iv_voice.setVisibility(View.VISIBLE);
                        iv_voice_bg.clearAnimation();
                        return;
                    }
                    // At the end of the clip, the frame animation and the player are stopped and
                    // the still icon comes back.
                    mediaPlayerUtil.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            voiceAnimation.stop();
                            mediaPlayerUtil.stopPlayVoice();
                            iv_voice.setImageResource(R.drawable.gz_topic_voice_playing_f3);
                        }
                    });
                    // Once the player is ready, the pulsing background stops and the icon returns
                    // running its frame animation, so the pulse covers only the loading time.
                    mediaPlayerUtil.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            iv_voice.setVisibility(View.VISIBLE);
                            iv_voice.setImageResource(R.drawable.voice_to_play_topic_list);
                            voiceAnimation = (AnimationDrawable) iv_voice.getDrawable();
                            iv_voice.clearAnimation();
                            voiceAnimation.start();
                            iv_voice_bg.clearAnimation();
                        }
                    });
                }
            }
        });
    }


    /**
     * The dialog is shown before its listeners are attached. Cancel only closes it; submit closes
     * it and sends the reminder with the ids captured when the row was bound.
     */
    private void showNoticeDialog(final String messageId, final String parentId, String title) {
        final CommentDialog dialog = CommentDialog.create(mContext);
        dialog.setTitle("提醒");
        dialog.setContent(title);
        dialog.show();
        dialog.setCancelListener(new CommentDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitListener(new CommentDialog.SubmitClickListener() {
            @Override
            public void submitClick() {
                dialog.dismiss();
                tixing(messageId, parentId);
            }
        });
    }


    /**
     * Sends the message id, the parent id (empty for remind-all) and the stored token in a
     * UserParam. A progress dialog from the base class covers the request until either callback
     * closes it.
     */
    private void tixing(String messageId, String parentId) {
        UserParam param = new UserParam();
        param.setMessageId(messageId);
        param.setParentId(parentId);
        param.setToken(new FPUserPrefUtils(mContext).getToken());
        new UserApi(mContext).teacherEvaluateNotice(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
                showDialog(mContext, "正在提交", true);
            }

            @Override
            public void onSuccess(String response, String tag) {
                dismissDialog();
                // A response can arrive yet report failure in its body; in that case the server's
                // result message is shown in a toast instead of the success text.
                if (JSONHelper.isSuccess(response)) {
                    Toast.makeText(mContext, "提醒成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
                dismissDialog();
                ResultCode.toastVolleyError(mContext, volleyError);
            }
        });
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Lets the host react when the header tab changes to read, unread or like, after the adapter
     * has already updated the message status and rebound the list.
     */
    public interface LayoutClickListener {
        public void read();

        public void unRead();

        public void like();
    }
}
