/*
 * Binds a list of Message objects to RecyclerView rows. Each row shows the sender's avatar and
 * name, the class, a type label, the title and content, up to three image thumbnails, a
 * read-progress bar, an optional voice clip, a like button and a share button. The caller supplies
 * the list through setDatas, and getItemCount reports zero until it does. Each bind first resets
 * the visibility and widths that a recycled row might still carry, then wires click handlers that
 * open MessageDetailActivity by message id. All rows share one MediaPlayerUtil, one pulse
 * AnimationSet and one voiceAnimation field, so voice playback state belongs to the adapter rather
 * than to a row.
 */
package com.evnerex.footprint.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.message.MessageDetailActivity;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.Message;
import com.evnerex.footprint.model.result.LikeData;
import com.evnerex.footprint.shareapi.ShareSDKApi;
import com.evnerex.footprint.uc.ShareDialog;
import com.evnerex.footprint.util.DateUtils;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.DensityUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.evnerex.footprint.utils.util.MediaPlayerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * mListener, mLongClickListener, showDialog and dismissDialog are not declared here; they come
 * from the GzBaseAdapter base class.
 */
public class FFMessageAdapter extends GzBaseAdapter {
    private GlideUtils glideUtils;
    private Context mContext;
    /**
     * Stays null until setDatas is called; onBindViewHolder indexes it directly, which relies on
     * getItemCount returning zero while it is null.
     */
    private List<Message> datas = null;
    private FPUser user;
    /**
     * One player serves every row, so isPlaying() is true whichever row started the clip.
     */
    private MediaPlayerUtil mediaPlayerUtil;
    //播放动画
    private AnimationDrawable voiceAnimation = null;
    /**
     * Pulse played on a voice background while a clip loads; a single instance is reused by every
     * row.
     */
    private AnimationSet set;

    public FFMessageAdapter(Context mContext) {
        this.mContext = mContext;
        this.glideUtils = new GlideUtils();
        this.user = new FPUserPrefUtils(mContext).getUser();
        this.mediaPlayerUtil = new MediaPlayerUtil(mContext);
        // The alpha goes from 0.2 to 1.0 over the first 600 ms, then from 1.0 to 0.4 starting at
        // 600 ms, so one cycle lasts 1200 ms; fillAfter keeps the last alpha of 0.4 when it ends.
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
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // and RecyclerView does the attaching itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ff_item_message, viewGroup, false);
        // Passing the base class's listeners lets the holder report item clicks and long clicks.
        ViewHolder vh = new ViewHolder(view, mListener, mLongClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Message message = datas.get(position);
        // The sender's avatar is loaded cropped to a circle; getSender() is expected to be
        // non-null here and in the other sender lookups.
        glideUtils.Glidde_loadCropCircleImage(mContext, message.getSender().getAvatar(), viewHolder.avatar);
        viewHolder.content.setText(message.getContent());
        viewHolder.title.setText(message.getTitle());

        viewHolder.className.setText(message.getClassName());
        // A type of 1 is labelled homework; every other value, including 0, is labelled other
        // messages.
        if (message.getMessageType() == 1) {
            viewHolder.message_type.setText("家庭作业");
        } else {
            viewHolder.message_type.setText("其他消息");
        }
        viewHolder.realName.setText(message.getSender().getRealName());
        viewHolder.time.setText(DateUtils.getTimestampStringBB(Long.valueOf(message.getCreateTime())));
        // With 3 of 10 recipients having read the message, the label reads "已读：3/10"; without
        // stats the label is removed from the layout.
        if (message.getStat() != null) {
            viewHolder.read_stats_text.setVisibility(View.VISIBLE);
            viewHolder.read_stats_text.setText("已读：" + message.getStat().getRead() + "/" + message.getStat().getTotal());
        } else {
            viewHolder.read_stats_text.setVisibility(View.GONE);
        }
        ArrayList<String> myImages = message.getMyImages();
        // Both image containers are hidden first, so a recycled row drops its old images when this
        // message has none; myImages must be non-null for the size check below.
        viewHolder.image_more.setVisibility(View.GONE);
        viewHolder.image_single.setVisibility(View.GONE);
        if (myImages.size() > 0) {
            if (myImages.size() == 1) {
                viewHolder.image_single.setVisibility(View.VISIBLE);
                glideUtils.Glidde_loadImage(mContext, myImages.get(0), viewHolder.image_single);
                // Tapping the single image goes to the same detail screen as tapping the row.
                viewHolder.image_single.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageDetailActivity.startActivityFromId(mContext, message.getId() + "");
                    }
                });
            } else {
                viewHolder.image_more.setVisibility(View.VISIBLE);
                // With two images only image1 and image2 are loaded, and image3 is emptied of a
                // recycled row's image. With more than three, only the first three are shown and
                // the rest are counted below.
                if (myImages.size() == 2) {
                    glideUtils.Glidde_loadImage(mContext, myImages.get(0), viewHolder.image1);
                    glideUtils.Glidde_loadImage(mContext, myImages.get(1), viewHolder.image2);
                    Glide.clear(viewHolder.image3);
                    viewHolder.image3.setImageDrawable(null);
                } else if (myImages.size() == 3) {
                    glideUtils.Glidde_loadImage(mContext, myImages.get(0), viewHolder.image1);
                    glideUtils.Glidde_loadImage(mContext, myImages.get(1), viewHolder.image2);
                    glideUtils.Glidde_loadImage(mContext, myImages.get(2), viewHolder.image3);
                } else if (myImages.size() > 3) {
                    glideUtils.Glidde_loadImage(mContext, myImages.get(0), viewHolder.image1);
                    glideUtils.Glidde_loadImage(mContext, myImages.get(1), viewHolder.image2);
                    glideUtils.Glidde_loadImage(mContext, myImages.get(2), viewHolder.image3);
                }
            }
            // The three grid listeners are set even in the one-image case; the grid is hidden
            // then, so they cannot be tapped.
            viewHolder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDetailActivity.startActivityFromId(mContext, message.getId() + "");
                }
            });
            viewHolder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDetailActivity.startActivityFromId(mContext, message.getId() + "");
                }
            });
            viewHolder.image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDetailActivity.startActivityFromId(mContext, message.getId() + "");
                }
            });

            // With 5 images, the first three are shown with a "共5张" total; with three or fewer,
            // the counter is hidden again for recycled rows.
            if (myImages.size() > 3) {
                viewHolder.image_count.setVisibility(View.VISIBLE);
                viewHolder.image_count.setText("共" + myImages.size() + "张");
            } else {
                viewHolder.image_count.setVisibility(View.GONE);
            }
        }
        // Tapping anywhere else on the row also opens the detail screen, passing the id as a
        // string.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDetailActivity.startActivityFromId(mContext, message.getId() + "");
            }
        });

        // This guard avoids dividing by zero when no one is counted as a recipient. Without stats
        // or recipients the bar is emptied, so a recycled row doesn't keep the previous width.
        if (message.getStat() != null && message.getStat().getTotal() != 0) {
            // Integer percentage that truncates: 3 read of 7 gives 300 / 7 = 42.
            int progress = message.getStat().getRead() * 100 / message.getStat().getTotal();
            // The full bar width is 60 dp; at a density of 2 that is 120 px, so 42% gives 120 * 42
            // / 100 = 50 px.
            int progress_all_width = DensityUtils.dip2px(mContext, 60.0f);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.read_bg.getLayoutParams();
            // Multiplying before dividing keeps the precision that integer division would
            // otherwise lose.
            int progress_has_width = progress_all_width * progress / 100;
            lp.width = progress_has_width;
            viewHolder.read_bg.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.read_bg.getLayoutParams();
            lp.width = 0;
            viewHolder.read_bg.setLayoutParams(lp);
        }

        // Hidden before the check, so a recycled row that showed a clip loses it when this message
        // has no audio.
        viewHolder.ll_voice.setVisibility(View.GONE);
        if (message.getAudioLength() > 0) {
            viewHolder.ll_voice.setVisibility(View.VISIBLE);
            viewHolder.tv_voice_time.setText(message.getAudioLength() + "秒");
            // Sets the icon from the shared player state and binds the play/stop toggle to this
            // message's audio URL.
            playVoice(viewHolder.iv_voice_bg, viewHolder.iv_voice, viewHolder.tv_length, message.getAudio());
        }
        // Tapping like on a message already marked liked only shows a toast; otherwise a request
        // is sent through likeClick.
        viewHolder.ff_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.isLiked()) {
                    Toast.makeText(mContext, "您已点赞", Toast.LENGTH_SHORT).show();
                } else {
                    likeClick(message);
                }
            }
        });
        // Shows 0 when the message has no stats.
        viewHolder.ff_like_count.setText(message.getStat() == null ? "0" : message.getStat().getLike()+"");
        viewHolder.ff_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each share tap; every option dismisses it before
                // acting.
                final ShareDialog dialog = new ShareDialog(mContext,"消息分享");
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                dialog.setCicleListener(new ShareDialog.CicleClickListener() {
                    @Override
                    public void cicleClick() {
                        dialog.dismiss();
                        Platform.ShareParams sp = new Platform.ShareParams();
                        // Shares to WeChat Moments through ShareSDK, with the sender name, class,
                        // content and id passed to ShareSDKApi.
                        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                        ShareSDKApi.showMessageShare(sp, wechat,message.getSender().getRealName(),
                                message.getClassName(), mContext, message.getContent(),message.getId()+"");
                    }
                });
                dialog.setWeixinListener(new ShareDialog.WeixinClickListener() {
                    @Override
                    public void weixinClick() {
                        dialog.dismiss();
                        Platform.ShareParams sp = new Platform.ShareParams();
                        // Same share as above, but to WeChat chats.
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        ShareSDKApi.showMessageShare(sp, wechat,message.getSender().getRealName(),
                                message.getClassName(), mContext, message.getContent(),message.getId()+"");
                    }
                });
                dialog.setQQListener(new ShareDialog.QQClickListener() {
                    @Override
                    public void qqClick() {
                        dialog.dismiss();
                        Platform.ShareParams sp = new Platform.ShareParams();
                        // Same share as above, but to QQ.
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        ShareSDKApi.showMessageShare(sp, qq,message.getSender().getRealName(),
                                message.getClassName(), mContext, message.getContent(),message.getId()+"");
                    }
                });
                dialog.setCopyListener(new ShareDialog.CopyClickListener() {
                    @Override
                    public void copyClick() {
                        dialog.dismiss();
                        // The copy option puts the share URL from getMessageShare2 on the
                        // clipboard and confirms with a long toast.
                        String shareUrl = ShareSDKApi.getMessageShare2(message.getSender().getRealName(),
                                message.getClassName(),message.getId()+"");

                        ClipboardManager cm= (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(shareUrl);
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();

                    }
                });
                dialog.setMessageListener(new ShareDialog.MessageClickListener() {
                    @Override
                    public void messageClick() {
                        dialog.dismiss();
                        String shareUrl = ShareSDKApi.getMessageShare2(message.getSender().getRealName(),
                                message.getClassName(),message.getId()+"");

                        // An smsto: URI with no recipient opens the SMS app with the share URL
                        // filled in as the body.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                        intent.putExtra("sms_body", shareUrl);
                        mContext.startActivity(intent);
                    }
                });

            }
        });

    }

    @Override
    public int getItemCount() {
        // Null-safe, so the list shows no rows before setDatas is called.
        return datas == null ? 0 : datas.size();
    }

    public List<Message> getDatas() {
        return datas;
    }

    /**
     * Only stores the reference; rows refresh only once the caller calls notifyDataSetChanged.
     */
    public void setDatas(List<Message> datas) {
        this.datas = datas;
    }


    /**
     * 播放语音 与停止
     * @param iv_voice_bg
     * @param iv_voice
     * @param tv_length
     * @param audioUrl
     */
    private void playVoice(final ImageView iv_voice_bg, final ImageView iv_voice, final TextView tv_length, final String audioUrl) {
        // At bind time, if the shared player is playing any clip, this row shows the animated
        // drawable and starts it, and voiceAnimation is pointed at it; otherwise the row shows the
        // static frame.
        if (mediaPlayerUtil.isPlaying()) {
            iv_voice.setImageResource(R.drawable.voice_to_play_topic_list);
            voiceAnimation = (AnimationDrawable) iv_voice.getDrawable();
            voiceAnimation.start();
        } else {
            iv_voice.setImageResource(R.drawable.gz_topic_voice_playing_f3);
        }
        // The tap toggles: if something is playing it stops, otherwise this row's clip starts.
        iv_voice_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops whatever clip the shared player holds, even one started from another row,
                // and stops the frame animation voiceAnimation last referenced.
                if (mediaPlayerUtil.isPlaying()) {
                    if (voiceAnimation != null) {
                        if (voiceAnimation.isRunning()) {
                            voiceAnimation.stop();
                        }
                    }
                    iv_voice.setImageResource(R.drawable.gz_topic_voice_playing_f3);
                    mediaPlayerUtil.stopPlayVoice();
                } else {
                    // While the clip loads, the icon is hidden and the background pulses;
                    // clearAnimation first drops any earlier run of the shared set.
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
                    // When playback ends, the frame animation and player stop and the static icon
                    // comes back.
                    mediaPlayerUtil.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            voiceAnimation.stop();
                            mediaPlayerUtil.stopPlayVoice();
                            iv_voice.setImageResource(R.drawable.gz_topic_voice_playing_f3);
                        }
                    });
                    // Once the clip is prepared the icon reappears animated, voiceAnimation now
                    // refers to this row's drawable, and the background pulse is cleared.
                    mediaPlayerUtil.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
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
     * Looks up every child view once per inflated row so binding doesn't search the tree again;
     * the adapter reads these fields directly as the enclosing class.
     */
    public static class ViewHolder extends RViewHolder {

        private ImageView avatar;
        private TextView realName;
        private TextView time;
        private TextView read_stats_text;
        private TextView message_type;
        private TextView title;
        private TextView content;
        private TextView className;
        private LinearLayout image_more;
        private ImageView image_single, image1, image2, image3;
        private LinearLayout root;
        private TextView image_count;
        private FrameLayout read_stats_layout;
        private View read_bg;
        RelativeLayout ll_voice;
        ImageView iv_voice_bg;
        ImageView iv_voice;
        TextView tv_length;
        TextView tv_voice_time;
        ImageView ff_share;
        ImageView ff_like;
        TextView ff_like_count;

        public ViewHolder(View view, MyItemClickListener mListener, MyItemLongClickListener mLongClickListener) {
            super(view, mListener, mLongClickListener);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            realName = (TextView) view.findViewById(R.id.realName);
            time = (TextView) view.findViewById(R.id.time);
            read_stats_text = (TextView) view.findViewById(R.id.read_stats_text);
            message_type = (TextView) view.findViewById(R.id.message_type);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            className = (TextView) view.findViewById(R.id.className);
            image_more = (LinearLayout) view.findViewById(R.id.image_more);
            image_single = (ImageView) view.findViewById(R.id.image_single);
            image1 = (ImageView) view.findViewById(R.id.image1);
            image2 = (ImageView) view.findViewById(R.id.image2);
            image3 = (ImageView) view.findViewById(R.id.image3);
            root = (LinearLayout) view.findViewById(R.id.root);
            image_count = (TextView) view.findViewById(R.id.image_count);
            read_stats_layout = (FrameLayout) view.findViewById(R.id.read_stats_layout);
            read_bg = view.findViewById(R.id.read_bg);
            ll_voice = (RelativeLayout) view.findViewById(R.id.ll_voice);
            iv_voice_bg = (ImageView) view.findViewById(R.id.iv_voice_bg);
            iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
            tv_length = (TextView) view.findViewById(R.id.tv_length);
            tv_voice_time = (TextView) view.findViewById(R.id.tv_voice_time);
            ff_share = (ImageView) view.findViewById(R.id.ff_share);
            ff_like = (ImageView) view.findViewById(R.id.ff_like);
            ff_like_count = (TextView) view.findViewById(R.id.ff_like_count);
        }
    }
    /*点赞*/
    private void likeClick(final Message message) {
        // The like request carries the message id as a string and the token stored in user
        // preferences.
        UserParam param = new UserParam();
        param.setId(message.getId() + "");
        param.setToken(new FPUserPrefUtils(mContext).getToken());
        UserApi like = new UserApi(mContext);
        // onStart shows a progress dialog, and both onSuccess and onFaile dismiss it before doing
        // anything else.
        like.parentMsgLike(param, new VolleyListener() {
            @Override
            public void onStart(String nextTag) {
                showDialog(mContext, "正在提交", true);
            }

            @Override
            public void onSuccess(String response, String nextTag) {
                dismissDialog();
                // The response body is parsed into LikeData only when JSONHelper reports success;
                // otherwise the server's message is shown as a toast.
                if (JSONHelper.isSuccess(response)) {
                    LikeData data = JsonUtil.getMode(response, LikeData.class);
                    // The local count goes up by one only when the server reports the message as
                    // liked, and only if stats exist.
                    if (data.getData().isLike()) {
                        if (message.getStat() != null) {
                            message.getStat().setLike(message.getStat().getLike() + 1);
                        }
                        Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                    }
                    // The message is marked liked after any successful response, so a later tap
                    // shows the already-liked toast instead of sending again.
                    message.setLiked(true);
                    // Rebinds every row so the new count and state appear.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFaile(VolleyError volleyError, String nextTag) {
                dismissDialog();
                // Network and HTTP failures are turned into a toast by ResultCode.
                ResultCode.toastVolleyError(mContext, volleyError);
            }
        });
    }
}
