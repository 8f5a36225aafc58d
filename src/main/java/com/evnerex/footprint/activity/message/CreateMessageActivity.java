/*
 * Lets a user compose a class message with title, content, picked or photographed images, a
 * recorded voice clip, one or more target classes and a type, then publishes it. Submitting
 * validates the form and compresses each image on its own thread. Each file then goes to the
 * main-thread handler for upload, and once every image has a key the voice clip is uploaded and
 * launch() sends the create request. dataLoading blocks a second submit while this chain runs.
 * Leaving without a successful publish stores the form as a JSON draft in TopicPrefUtils, which
 * initData restores when no message content was passed in.
 */
package com.evnerex.footprint.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.Constant;
import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.adapter.BBCommentImageAdapter;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.http.VolleyListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evnerex.footprint.model.Aclass;
import com.evnerex.footprint.model.Message;
import com.evnerex.footprint.model.result.FFFileData;
import com.evnerex.footprint.uc.GzVoiceRecorderView;
import com.evnerex.footprint.uc.addresspick.OptionsPickerView;
import com.evnerex.footprint.uc.addresspick.WheelView;
import com.evnerex.footprint.util.FFToast;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.BitmapUtility;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.evnerex.footprint.utils.util.MediaPlayerUtil;
import com.evnerex.footprint.utils.util.TopicPrefUtils;
import com.rockerhieu.emojicon.EmojiconEditText1;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.otto.ThreadEnforcer;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.utils.FileUtils;

/**
 * Acts as its own click, image-strip, Volley, emoji and class-dialog listener, so the callbacks
 * from all of these arrive in the methods below.
 */
public class CreateMessageActivity extends FFBaseActivity implements View.OnClickListener, BBCommentImageAdapter.CloseclickListener, VolleyListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, ClassSelectDialog.OkClickListener {
    private EmojiconEditText1 title, content;
    private ImageView iv_select_photo;
    private RecyclerView horizontal_listView;
    private BBCommentImageAdapter commentImageAdapter;
    private TextView submit;
    private TextView select_class;
    private ImageView btn_camera, btn_voice, btn_photo, iv_emoji1;
    private ImageView btn_camera2, btn_voice2, btn_photo2, iv_emoji2;
    private ImageView btn_camera3, btn_voice3, btn_photo3, iv_emoji3;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_IMAGE = 2;
    /**
     * Images in display and upload order; handed to the adapter on each updateImage(), and
     * launch() joins the upload keys in this same order.
     */
    private ArrayList<Image> selectPathList;
    /**
     * Emptied at each submit and filled only by AsyncHttpHandler as uploads succeed. The Image
     * object itself is the key, so launch() looks keys up by the same instances held in
     * selectPathList.
     */
    private HashMap<Image, String> selectPathMap;// 图片与上传后返回的key
    /**
     * Picker limit: jumpSelectImage asks the selector for this number minus the images already
     * chosen.
     */
    public static int maxImageCount = 9;// 最多可选图片数
    /**
     * Request codes for the camera (1) and the image selector (0), matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA_CODE = 1;
    private static final int REQUEST_LIST_CODE = 0;
    private RelativeLayout parent;
    private FrameLayout emojiconslayout;
    private LinearLayout emojicons_layout;
    private Activity mActivity;
    /**
     * File the camera writes into; onActivityResult adds it as an image on success or deletes it
     * on cancel.
     */
    private File mTmpFile;
    /**
     * Set while a submit is in flight, from uploadFile until a reply or error arrives; uploadFile
     * returns early while it is true.
     */
    private boolean dataLoading = false;
    private RelativeLayout launch_object;
    /**
     * Single class from the picker or a restored draft; null here, with blank fields and no
     * images, lets the exit paths skip saving a draft.
     */
    private Aclass aclass = null;
    private TextView message_type;
    /**
     * "1" or "0", sent as is in the request and parsed with Integer.valueOf when a draft is saved.
     */
    private String messageType;
    /**
     * Once true, every exit path clears the stored draft instead of writing one.
     */
    private boolean launchSuccess = false;//发布成功

    private TopicPrefUtils topicPrefUtils;
    /**
     * Draft model: restored from preferences in initData, then refilled and serialized when the
     * screen is left.
     */
    private Message message;
    FPUser user;
    FPUserPrefUtils userPrefUtils;
    /**
     * The what value of messages from the compression threads to handler.
     */
    private final int HANDLE_update_file = 1;
    //录音
    private GzVoiceRecorderView voice_recorder;//录音
    private ImageView iv_voice;
    private RelativeLayout ll_voice;
    private ImageView record_btn;
    private TextView tv_voice_time;
    private LinearLayout btn_layout1, btn_layout2;
    private boolean emojiStatus = false;//表情布局是否打开
    private int currentEdittext = 1;//当前点击的是哪个表情键盘 1:标题，2:内容
    private LinearLayout recordlayout;
    /**
     * Set once a recording completes; tapping the clip row plays it only when this is true.
     */
    private boolean isHasRecorde = false;
    /**
     * An empty path means no clip, so updateVoice goes straight to launch().
     */
    private String voicePath = ""; // 语音文件路径
    private MediaPlayerUtil meidaPlayerUtil;// 音频播放器
    private int recordeTime;// 音频长度
    private AnimationDrawable voiceAnimation = null;// 播放音频动画
    private ArrayList<Aclass> aclasses;// 我所有的班级

    /**
     * Filled in the same order as aclasses, so a picker index selects the matching class.
     */
    ArrayList<String> classNames = new ArrayList<>();
    private OptionsPickerView pvOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_launchmessage);
        // initView must run first, because initData writes into the views and the adapter it
        // creates.
        initView();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void initView() {
        mActivity = this;
        select_class = (TextView) findViewById(R.id.select_class);
        select_class.setOnClickListener(this);
        message_type = (TextView) findViewById(R.id.message_type);
        recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
        //录音
        voice_recorder = (GzVoiceRecorderView) findViewById(R.id.voice_recorder);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        ll_voice = (RelativeLayout) findViewById(R.id.ll_voice);
        ll_voice.setOnClickListener(this);
        record_btn = (ImageView) findViewById(R.id.record_btn);
        tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
        emojicons_layout = (LinearLayout) findViewById(R.id.emojicons_layout);//表情包的布局
        emojiconslayout = (FrameLayout) findViewById(R.id.emojicons);
        btn_layout1 = (LinearLayout) findViewById(R.id.btn_layout1);//底部的一个布局
        btn_layout2 = (LinearLayout) findViewById(R.id.btn_layout2);//底部的二个布局
        iv_emoji1 = (ImageView) findViewById(R.id.iv_emoji1);
        iv_emoji2 = (ImageView) findViewById(R.id.iv_emoji2);
        iv_emoji3 = (ImageView) findViewById(R.id.iv_emoji3);
        btn_camera = (ImageView) findViewById(R.id.btn_camera);
        btn_camera2 = (ImageView) findViewById(R.id.btn_camera2);
        btn_camera3 = (ImageView) findViewById(R.id.btn_camera3);
        btn_photo = (ImageView) findViewById(R.id.btn_photo);
        btn_photo2 = (ImageView) findViewById(R.id.btn_photo2);
        btn_photo3 = (ImageView) findViewById(R.id.btn_photo3);
        btn_voice = (ImageView) findViewById(R.id.btn_voice);
        btn_voice2 = (ImageView) findViewById(R.id.btn_voice2);
        btn_voice3 = (ImageView) findViewById(R.id.btn_voice3);
        content = (EmojiconEditText1) findViewById(R.id.content);
        title = (EmojiconEditText1) findViewById(R.id.title);
        iv_emoji1.setOnClickListener(this);
        iv_emoji2.setOnClickListener(this);
        iv_emoji3.setOnClickListener(this);
        btn_voice.setOnClickListener(this);
        btn_voice2.setOnClickListener(this);
        btn_voice3.setOnClickListener(this);
        btn_camera.setOnClickListener(this);
        btn_camera2.setOnClickListener(this);
        btn_camera3.setOnClickListener(this);
        btn_photo.setOnClickListener(this);
        btn_photo2.setOnClickListener(this);
        btn_photo3.setOnClickListener(this);
        //第一个输入框弹出键盘
        title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEdittext = 1;
                emojiStatus = false;
                emojiconslayout.setVisibility(View.GONE);
                emojicons_layout.setVisibility(View.GONE);
                iv_emoji1.setImageResource(R.drawable.send_emoji);
                iv_emoji2.setImageResource(R.drawable.send_emoji);
                iv_emoji3.setImageResource(R.drawable.send_emoji);
                showKeyboard();
                return false;
            }
        });
        //第二个输入框弹出键盘
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentEdittext = 2;
                emojiStatus = false;
                emojiconslayout.setVisibility(View.GONE);
                emojicons_layout.setVisibility(View.GONE);
                iv_emoji1.setImageResource(R.drawable.send_emoji);
                iv_emoji2.setImageResource(R.drawable.send_emoji);
                iv_emoji3.setImageResource(R.drawable.send_emoji);
                showKeyboard();
                return false;
            }
        });
        iv_select_photo = (ImageView) findViewById(R.id.iv_select_photo);
        iv_select_photo.setOnClickListener(this);
        horizontal_listView = (RecyclerView) findViewById(R.id.horizontal_listView);//已经选择的图片
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontal_listView.setLayoutManager(layoutManager);
        // The adapter's close and add callbacks come back to close() and addImage() on this
        // activity.
        commentImageAdapter = new BBCommentImageAdapter(this);
        horizontal_listView.setAdapter(commentImageAdapter);
        commentImageAdapter.setCloseclickListener(this);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        parent = (RelativeLayout) findViewById(R.id.parent);
        // The emoji grid is added once here and is later shown or hidden only by changing the
        // visibility of its containers.
        setEmojiconFragment(false);
        // Runs on every layout pass and switches between the two bottom button rows depending on
        // whether the keyboard appears to be open.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Root height minus this layout's height is the space taken outside it, such as by
                // the soft keyboard: e.g. 1920 - 1100 = 820 is over 400, so the second button row
                // is shown.
                int heightDiff = parent.getRootView().getHeight() - parent.getHeight();
                if (heightDiff > 400) { // if more than 400 pixels, its probably a keyboard...
                    btn_layout1.setVisibility(View.GONE);
                    btn_layout2.setVisibility(View.VISIBLE);
                } else if (heightDiff <= 400) {
                    btn_layout1.setVisibility(View.VISIBLE);
                    btn_layout2.setVisibility(View.GONE);
                    // An INVISIBLE emoji panel is brought back to VISIBLE, along with the second
                    // button row, once the keyboard has closed.
                    if (emojiconslayout.getVisibility() == View.INVISIBLE) {
                        btn_layout2.setVisibility(View.VISIBLE);//表情包的底部加一个布局
                        emojiconslayout.setVisibility(View.VISIBLE);
                        emojicons_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Normal mode with the speakerphone on sends playback of the recorded clip to the
        // loudspeaker.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        //录音
        voice_recorder = (GzVoiceRecorderView) findViewById(R.id.voice_recorder);
        record_btn = (ImageView) findViewById(R.id.record_btn);
        tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
        // Press-to-speak: the recorder view takes the whole touch sequence and calls back once
        // with the file path and the length when a recording finishes.
        record_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return voice_recorder.onPressToSpeakBtnTouch(view, motionEvent, new GzVoiceRecorderView.GzVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        voicePath = voiceFilePath;
                        recordeTime = voiceTimeLength;
                        Log.d("ACTION_UPddddd", voiceFilePath + "....." + voiceTimeLength);
                        // The length is shown with a trailing quote mark, so 7 is displayed as 7".
                        tv_voice_time.setText(voiceTimeLength + "\"");
                        isHasRecorde = true;
                        ll_voice.setVisibility(View.VISIBLE);

                    }
                });
            }
        });
    }


    @Override
    public void initData() {
        meidaPlayerUtil = new MediaPlayerUtil(this);
        // The type text from the intent picks the type code; any other text leaves messageType as
        // it was, which is null on a fresh start.
        if (getIntent().hasExtra("message_type")) {
            String message_ype = getIntent().getStringExtra("message_type");
            if (message_ype.equals("家庭作业")) {
                messageType = "1";
            } else if (message_ype.equals("其他消息")) {
                messageType = "0";
            }
            message_type.setText(message_ype);
        } else {
            messageType = "0";
            message_type.setText("其他消息");
        }
        if (getIntent().hasExtra("message_content")) {
            String message_content = getIntent().getStringExtra("message_content");
            content.setText(message_content);
        }
        if (getIntent().hasExtra("message_title")) {
            String message_title = getIntent().getStringExtra("message_title");
            title.setText(message_title);
        }
        // The comma-separated URL list is split and turned into local files in the background; a
        // null or empty value still starts the task, with no URLs.
        if (getIntent().hasExtra("message_imageurls")) {
            String message_imageurls = getIntent().getStringExtra("message_imageurls");
            ArrayList<String> imageUrls = new ArrayList<String>();
            if(message_imageurls != null && !message_imageurls.equals("")){//应对messageImageUrls为null或空
                String[] temp = message_imageurls.split(",");
                for (String s : temp) {
                    imageUrls.add(s);
                }
            }
            new MyAsyncTask().execute(imageUrls);//将图片集合转换为本地path集合
        }

        // Class names are collected in the same order as aclasses, so the picker index also
        // indexes aclasses.
        aclasses = GuZhiApplication.getInstance().getAclasses();
        for (Aclass aclass : aclasses) {
            classNames.add(aclass.getName());
        }
        initOptionPicker();//把班级的列表给picker


        topicPrefUtils = new TopicPrefUtils(this);
        message = new Message();
        userPrefUtils = new FPUserPrefUtils(mActivity);
        selectPathList = new ArrayList<Image>();
        selectPathMap = new HashMap<Image, String>();
        //绑定草稿数据
        if (!getIntent().hasExtra("message_content") && !"".equals(topicPrefUtils.getMessage())) {
            topicPrefUtils.getMessage();
            message = JsonUtil.getMode(topicPrefUtils.getMessage(), Message.class);
            title.setText(message.getTitle());
            content.setText(message.getContent());
            // -1 means no single class; otherwise an Aclass holding only the id is rebuilt so that
            // the exit paths see a class as chosen.
            if (message.getClassId() != -1) {
                aclass = new Aclass();
                aclass.setId(message.getClassId() + "");
            }
            if (message.getClassName() != null && !"".equals(message.getClassName())) {
                select_class.setText(message.getClassName());
            }
            // Ids are matched as whole tokens by wrapping both sides in commas: with classIds
            // "3,12" the string ",3,12," contains ",12," but not ",1,", so class 1 stays
            // unselected.
            for (Aclass a : aclasses) {
                a.setSelect(("," + message.getClassIds() + ",").contains("," + a.getId() + ","));
            }
            // Rebuilds selectClasses, classIds and the label from the flags just set, as if the
            // dialog had returned them.
            onNextClick(aclasses);
            messageType = message.getMessageType() + "";
            message_type.setText(message.getMessageType() == 1 ? "家庭作业" : "其他消息");
            // Draft images are local paths; each becomes an Image with an empty name and a zero
            // time.
            if (message.getMyImages() != null && message.getMyImages().size() > 0) {
                //加载消息图片
                ArrayList<String> images = message.getMyImages();
                for (String path : images) {
                    Image image = new Image(path, "", 0, false);
                    selectPathList.add(image);
                }
                updateImage();
            }
        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Starts the chain of validation, compression, uploads and the final publish
                // request.
                uploadFile();
                break;
            case R.id.iv_select_photo:
                jumpSelectImage();
                break;
            case R.id.ll_voice:
                // Plays the clip with an animated icon, or stops it when it is playing. On
                // completion or stop the icon is set to a fixed frame.
                if (isHasRecorde) {
                    meidaPlayerUtil.playVoice(voicePath);
                    if (meidaPlayerUtil.getMediaPlayer() == null) {
                        if (voiceAnimation != null && voiceAnimation.isRunning()) {
                            voiceAnimation.stop();
                        }
                        iv_voice.setImageResource(R.drawable.gz_topic_voice_playing_f3);
                        break;
                    }
                    iv_voice.setImageResource(R.drawable.voice_to_play_topic_list);
                    voiceAnimation = (AnimationDrawable) iv_voice.getDrawable();
                    voiceAnimation.start();
                    // The listener is attached to the player that was just started, so when
                    // playback finishes the animation stops and the still icon returns.
                    meidaPlayerUtil.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            meidaPlayerUtil.stopPlayVoice();
                            voiceAnimation.stop();
                            iv_voice.setImageResource(R.drawable.gz_topic_voice_playing_f3);
                        }
                    });
                }
                break;
            case R.id.select_class:
                // The dialog needs at least one class; its result comes back through onNextClick.
                if (aclasses.size() == 0) {
                    FFToast.makeText(this, "请先创建或加入班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                ClassSelectDialog dialog = ClassSelectDialog.create(mActivity);
                dialog.setListener(CreateMessageActivity.this);
                dialog.setClasses(aclasses);
                dialog.show();
                break;
            case R.id.iv_emoji1:
            case R.id.iv_emoji2:
            case R.id.iv_emoji3:
                // Emoji buttons toggle between the emoji panel and the keyboard; all three icons
                // switch together, so whichever button row is visible shows the current mode.
                recordlayout.setVisibility(View.GONE);
                if (emojiStatus) {
                    emojiStatus = false;
                    emojiconslayout.setVisibility(View.GONE);
                    emojicons_layout.setVisibility(View.GONE);
                    iv_emoji1.setImageResource(R.drawable.send_emoji);
                    iv_emoji2.setImageResource(R.drawable.send_emoji);
                    iv_emoji3.setImageResource(R.drawable.send_emoji);
                    //弹出键盘
                    showKeyboard();
                } else {
                    btn_layout2.setVisibility(View.VISIBLE);
                    emojiStatus = true;
                    iv_emoji1.setImageResource(R.drawable.send_keyboard);
                    iv_emoji2.setImageResource(R.drawable.send_keyboard);
                    iv_emoji3.setImageResource(R.drawable.send_keyboard);
                    //隐藏键盘
                    closeKeyboard();
                    emojiconslayout.setVisibility(View.VISIBLE);
                    emojicons_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_camera:
            case R.id.btn_camera2:
            case R.id.btn_camera3:
                // Camera and gallery both hide the emoji and voice panels, so the bottom area is
                // clear when the user comes back.
                showCameraAction();
                emojiconslayout.setVisibility(View.GONE);
                emojicons_layout.setVisibility(View.GONE);
                recordlayout.setVisibility(View.GONE);
                break;
            case R.id.btn_photo:
            case R.id.btn_photo2:
            case R.id.btn_photo3:
                jumpSelectImage();
                emojiconslayout.setVisibility(View.GONE);
                emojicons_layout.setVisibility(View.GONE);
                recordlayout.setVisibility(View.GONE);
                break;
            case R.id.btn_voice:
            case R.id.btn_voice2:
            case R.id.btn_voice3:
                // Opening the recorder closes the emoji panel and the keyboard, leaving only the
                // recording controls.
                recordlayout.setVisibility(View.VISIBLE);
                emojiStatus = false;
                emojiconslayout.setVisibility(View.GONE);
                emojicons_layout.setVisibility(View.GONE);
                iv_emoji1.setImageResource(R.drawable.send_emoji);
                iv_emoji2.setImageResource(R.drawable.send_emoji);
                iv_emoji3.setImageResource(R.drawable.send_emoji);
                closeKeyboard();
                break;
            case R.id.main_back:
                // A draft is saved unless title and content are blank, no images are chosen and no
                // single class is set. Image paths are joined with a trailing comma, e.g. a.jpg
                // and b.jpg give "a.jpg,b.jpg,".
                if (!launchSuccess) {
                    if ("".equals(title.getText().toString().trim()) && "".equals(content.getText().toString().trim()) && selectPathList.size() <= 0 && aclass == null) {
                    } else {
                        message.setTitle(title.getText().toString().trim());
                        message.setContent(content.getText().toString().trim());
                        if (selectPathList.size() > 0) {
                            String s = "";
                            for (Image image : selectPathList) {
                                s += image.path + ",";
                            }
                            message.setImages(s);
                        }
                        message.setDraft(true);
                        message.setMessageType(Integer.valueOf(messageType));
                        message.setClassName(select_class.getText().toString());
                        message.setClassIds(classIds);
                        if (aclass != null) {
                            message.setClassId(Integer.valueOf(aclass.getId()));
                        }
                        message.setCreateTime(System.currentTimeMillis());
                        topicPrefUtils.setMessage(JsonUtil.getJsonStr(message));
                    }
                } else {
                    // After a successful publish the stored draft is cleared instead.
                    topicPrefUtils.setMessage("");
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//表情布局消失
            // With the emoji panel open, back only closes it; super is not called on this path, so
            // the activity stays open.
            if (emojiconslayout.getVisibility() == View.VISIBLE) {
                emojiconslayout.setVisibility(View.GONE);
                emojicons_layout.setVisibility(View.GONE);
                iv_emoji1.setImageResource(R.drawable.send_emoji);
                iv_emoji2.setImageResource(R.drawable.send_emoji);
                iv_emoji3.setImageResource(R.drawable.send_emoji);
                emojiStatus = false;
                return false;
            } else {
                // Same draft rule as the other exit paths; the classes are those of the dialog.
                if (!launchSuccess) {
                    if ("".equals(title.getText().toString().trim()) && "".equals(content.getText().toString().trim()) && selectPathList.size() <= 0 && aclass == null) {
                    } else {
                        message.setTitle(title.getText().toString().trim());
                        message.setContent(content.getText().toString().trim());
                        if (selectPathList.size() > 0) {
                            String s = "";
                            for (Image image : selectPathList) {
                                s += image.path + ",";
                            }
                            message.setImages(s);
                        }
                        message.setDraft(true);
                        message.setMessageType(Integer.valueOf(messageType));
                        message.setClassName(select_class.getText().toString());
                        message.setClassIds(classIds);
                        message.setCreateTime(System.currentTimeMillis());
                        topicPrefUtils.setMessage(JsonUtil.getJsonStr(message));
                    }
                } else {
                    topicPrefUtils.setMessage("");
                }
            }
        }
        // Reached for other keys, and for back after the draft step, so the default back handling
        // then closes the screen.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LIST_CODE) {
            if (resultCode == RESULT_OK) {
                // The selector returns the chosen paths under "result"; they are appended after
                // the images already in the list.
                List<String> pathList = data.getStringArrayListExtra("result");
                for (String path : pathList) {
                    Image image = new Image();
                    image.path = path;
                    selectPathList.add(image);
                }
                updateImage();
            }
        } else if (requestCode == REQUEST_CAMERA_CODE) {
            closeKeyboard();
            if (resultCode == RESULT_OK) {
                // The camera wrote into mTmpFile through EXTRA_OUTPUT, so the path is known
                // without reading data.
                if (mTmpFile != null) {
                    Image image = new Image(mTmpFile.getAbsolutePath(), mTmpFile.getName(), System.currentTimeMillis(), false);
                    selectPathList.add(image);
                    updateImage();
                }
            } else {
                // On cancel the temporary file is deleted; mTmpFile is cleared once a delete call
                // succeeds.
                while (mTmpFile != null && mTmpFile.exists()) {
                    boolean success = mTmpFile.delete();
                    if (success) {
                        mTmpFile = null;
                    }
                }
            }
        }
    }


    /**
     * 调用图片填充方法
     */
    private void updateImage() {
        // Shows the strip when there is at least one image, and the single add-photo button
        // otherwise.
        if (selectPathList.size() > 0) {
            horizontal_listView.setVisibility(View.VISIBLE);
            iv_select_photo.setVisibility(View.GONE);
        } else {
            iv_select_photo.setVisibility(View.VISIBLE);
            horizontal_listView.setVisibility(View.GONE);
        }
        commentImageAdapter.setSelectPathList(selectPathList);
        commentImageAdapter.notifyDataSetChanged();
    }

    /**
     * 添加图片
     *
     * @param position
     */
    @Override
    public void addImage(int position) {
        // Only a position equal to the list size, one past the last image, opens the picker; other
        // positions do nothing here.
        if (position == selectPathList.size()) {
            jumpSelectImage();
        }
    }

    /**
     * 删除图片
     *
     * @param position
     */
    @Override
    public void close(int position) {
        // Removes by index; the refresh makes every later image shift down one position.
        selectPathList.remove(position);
        updateImage();
    }

    /**
     * 相机
     */
    private void showCameraAction() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no app can take pictures, which leads to the no-camera
        // toast.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            try {
                mTmpFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mTmpFile != null && mTmpFile.exists()) {
                Uri uri = null;
                // Up to API 23 a file Uri is passed. Newer versions get a content Uri from the
                // FileProvider with authority package name plus ".fileprovider", and every
                // activity that can handle the capture intent is granted read and write access to
                // it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    uri = Uri.fromFile(mTmpFile);
                } else {
                    uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", mTmpFile);
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, REQUEST_CAMERA_CODE);
            } else {
                Toast.makeText(this, "图片错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this,
                    R.string.msg_no_camera,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 跳转到选择本地图片
     * */
    private void jumpSelectImage() {
        // Remaining slots: with 7 images chosen the selector allows 9 - 7 = 2 more; a list already
        // over the limit gives 0.
        int needToAddNumber = maxImageCount - selectPathList.size();
        if (needToAddNumber < 0) {
            needToAddNumber = 0;
        }
        // rememberSelected(false) makes the selector start empty each time, so its results are
        // only ever appended.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(true)
                .rememberSelected(false)
                .maxNum(needToAddNumber)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .build();

        // 开启图片选择器
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);

    }

    @Override
    public void onStart(String tag) {
        dataLoading = true;
    }


    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        dataLoading = false;
        // A success reply clears the draft, posts the map {event: send_message} on the common bus
        // on the main thread, and closes the screen.
        if (JSONHelper.isSuccess(response)) {
            launchSuccess = true;
            FFToast.makeText(mActivity, "发布成功",
                    Toast.LENGTH_SHORT).show();
            topicPrefUtils.setMessage("");
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("event", "send_message");
            EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).post(hashMap);
            finish();
        } else {
            // The server's message is shown, and submitting is possible again.
            dataLoading = false;
            FFToast.makeText(
                    mActivity,
                    ""
                            + JSONHelper.getResultMsg(response),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFaile(VolleyError volleyError, String tag) {
        // Network or HTTP errors end the submit, and ResultCode turns the error into a toast.
        dataLoading = false;
        dismissDialog();
        ResultCode.toastVolleyError(mActivity, volleyError);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 多图上传
     */
    private void uploadFile() {
        // Checks run in this order and stop at the first failure: a selected class, a non-blank
        // title, a non-blank content. The class check uses selectClasses from the dialog, not the
        // single aclass.
        if (selectClasses.size() == 0) {
            FFToast.makeText(this, "请先创建或加入班级", Toast.LENGTH_SHORT).show();
            return;
        } else if ("".equals(title.getText().toString().trim())) {
            FFToast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return;
        } else if ("".equals(content.getText().toString().trim())) {
            FFToast.makeText(this, "请输入消息", Toast.LENGTH_SHORT).show();
            return;
        }
        // Placed after validation, so a second tap during an upload is ignored without a message.
        if (dataLoading) {
            return;
        }
        showDialog("正在发布", true);
        dataLoading = true;
        // Keys from an earlier attempt are dropped, so completion is counted only for this submit.
        selectPathMap.clear();
        if (selectPathList.size() > 0) {
            // One thread per image; uploads may finish in any order, which is why keys are stored
            // by Image and put back in list order by launch().
            for (final Image image : selectPathList) {
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                String imagePath = image.path;
                                // Compressed copies are named by the path's hashCode under
                                // TOPICIMAGEPATH; the suffix test is case-sensitive, so photo.JPG,
                                // for example, is uploaded unchanged.
                                String userImageFileName = Constant.TOPICIMAGEPATH + imagePath.hashCode();
                                if (imagePath.endsWith("png")) {
                                    BitmapUtility.compressPNGFromBitmap(imagePath, userImageFileName, 100);
                                } else if (imagePath.endsWith("jpg") || imagePath.endsWith("jpeg")) {
                                    BitmapUtility.compressImage(imagePath, userImageFileName);
                                } else {
                                    userImageFileName = imagePath;
                                }
                                // The file and its Image are sent to handler, which starts the
                                // upload on the thread that created the handler.
                                android.os.Message message = new android.os.Message();
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("path", userImageFileName);
                                map.put("image", image);
                                message.obj = map;
                                message.what = HANDLE_update_file;
                                handler.sendMessage(message);
                            }
                        }
                ).start();
            }
        } else {
            // With no images the chain starts at the voice step.
            updateVoice();
        }
    }

    /**
     * Key of the uploaded voice clip; empty means no audio is attached to the request.
     */
    private String voiceKey = "";
    /**
     * Classes flagged in the last onNextClick call; uploadFile requires at least one.
     */
    private ArrayList<Aclass> selectClasses = new ArrayList<>();
    /**
     * Comma-separated ids of selectClasses, sent in the request and stored in drafts.
     */
    private String classIds = "";

    @Override
    public void onNextClick(ArrayList<Aclass> datas) {
        // Rebuilds the selection from the flags on datas; an empty list or no flagged class shows
        // the placeholder. Example: flagged A (id 3) and B (id 12) give the label "A B " and
        // classIds "3,12,", trimmed to "3,12" by the ,$ pattern.
        String className = "";
        classIds = "";
        selectClasses.clear();
        if (datas.size() == 0) {
            select_class.setText("请选择班级");
        } else {
            for (Aclass aclass : datas) {
                if (aclass.isSelect()) {
                    selectClasses.add(aclass);
                    className += aclass.getName() + " ";
                    classIds += aclass.getId() + ",";
                }
            }
            classIds = classIds.replaceAll(",$", "");
            select_class.setText(selectClasses.isEmpty() ? "请选择班级" : className);
        }
    }

    /**
     * 老师发班级信息
     */
    private void launch() {
        // Runs only after every image has a key in selectPathMap and the voice step is done; the
        // reply arrives in onSuccess or onFaile.
        UserParam param = new UserParam();
        param.setToken(userPrefUtils.getToken());
        param.setTitle(title.getText().toString().trim());
        param.setContent(content.getText().toString().trim());
        param.setClassIds(classIds);
        param.setMessageType(messageType);
        if (selectPathList.size() > 0) {
            String images = "";
            // Keys are joined in list order with no trailing comma: keys k1, k2 and k3 give
            // "k1,k2,k3".
            for (int i = 0; i < selectPathList.size(); i++) {
                Image image = selectPathList.get(i);
                String key = selectPathMap.get(image);
                if (i == selectPathList.size() - 1) {
                    images += key;
                } else {
                    images += key + ",";
                }
            }
            param.setImages(images);
        }
        // The audio key and recordeTime as text are sent only when a clip was uploaded.
        if (!"".equals(voiceKey)) {
            param.setAudio(voiceKey);
            param.setAudioLength(recordeTime + "");
        }
        new UserApi(mActivity).teacherMsgCreateMore(param, CreateMessageActivity.this);
    }


    /**
     * Turns remote image URLs into local file paths off the main thread, then appends them as
     * Images in URL order and refreshes the strip.
     */
    class MyAsyncTask extends AsyncTask<ArrayList<String>, Void, ArrayList<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>[] arrayLists) {
            ArrayList<String> paths = new ArrayList<>();
            GlideUtils glideUtils = new GlideUtils();
            for (String url : arrayLists[0]) {
                String path = glideUtils.getGlidePath(mActivity, url);
                paths.add(path);
            }
            return paths;
        }

        @Override
        protected void onPostExecute(ArrayList<String> paths) {
            super.onPostExecute(paths);
            for (String path : paths) {
                // Each Image uses the path as both its path and its name, with the current time.
                Image image = new Image(path, path, System.currentTimeMillis(), false);
                selectPathList.add(image);
            }
            updateImage();
        }
    }


    /**
     * Created without a Looper argument while the activity is built, so its messages run on the
     * main thread and each upload starts there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLE_update_file:
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    String userImageFileName = (String) map.get("path");
                    Image image = (Image) map.get("image");
                    UserApi userApi = new UserApi(getActivity());
                    // Upload tagged "image"; its reply goes to an AsyncHttpHandler that remembers
                    // which Image it belongs to.
                    userApi.userFile(new File(userImageFileName), new AsyncHttpHandler(image), "image");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Upload callback for one image: stores the returned key for its Image and, once every image
     * has a key, moves on to updateVoice().
     */
    class AsyncHttpHandler extends AsyncHttpResponseHandler {
        Image image;

        public AsyncHttpHandler(Image image) {
            this.image = image;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The body is decoded as UTF-8 before the success check; any exception, such as a
                // null body or unreadable JSON, ends the submit with a toast.
                String recString = new String(responseBody, "UTF-8");
                Log.d("recString", recString);
                if (JSONHelper.isSuccess(recString)) {
                    FFFileData ffFileData = JsonUtil.getMode(recString, FFFileData.class);
                    if (ffFileData != null && ffFileData.getData() != null) {
                        selectPathMap.put(image, ffFileData.getData().getKey());
                        // Completion is counted by map size: with 3 images, the third stored key
                        // makes 3 == 3 and starts the voice step, whichever upload finishes last.
                        if (selectPathMap.size() == selectPathList.size()) {
                            updateVoice();
                        }
                    }
                } else {
                    // A failure reply ends the submit; keys already stored stay until the next
                    // uploadFile clears them.
                    dataLoading = false;
                    dismissDialog();
                    FFToast.makeText(CreateMessageActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                dismissDialog();
                dataLoading = false;
                FFToast.makeText(CreateMessageActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A transport failure for any image ends the submit and allows a new one.
            dismissDialog();
            dataLoading = false;
            FFToast.makeText(CreateMessageActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Last step before publishing: uploads the clip tagged "audio" if one was recorded, otherwise
     * publishes at once.
     */
    private void updateVoice() {
        if ("".equals(voicePath)) {
            launch();
            return;
        }
        UserApi userApi = new UserApi(getActivity());
        userApi.userFile(new File(voicePath), new AsyncHttpHandlerForVoice(), "audio");
    }


    /**
     * Same reply handling as the image handler; a success stores voiceKey and calls launch().
     */
    class AsyncHttpHandlerForVoice extends AsyncHttpResponseHandler {

        public AsyncHttpHandlerForVoice() {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String recString = new String(responseBody, "UTF-8");
                Log.d("recString", recString);
                if (JSONHelper.isSuccess(recString)) {
                    FFFileData ffFileData = JsonUtil.getMode(recString, FFFileData.class);
                    if (ffFileData != null && ffFileData.getData() != null) {
                        voiceKey = ffFileData.getData().getKey();
                        launch();
                    }
                } else {
                    dataLoading = false;
                    dismissDialog();
                    FFToast.makeText(CreateMessageActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                dismissDialog();
                dataLoading = false;
                FFToast.makeText(CreateMessageActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            dismissDialog();
            dataLoading = false;
            FFToast.makeText(CreateMessageActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Activity getActivity() {
        // UserApi is given this activity as its context.
        return this;
    }

    @Override
    public void onReturnClick(View v) {
        // Same draft rule as the other exit paths, except that the class name and single class id
        // are saved only when aclass is set, and classIds is not written.
        if (!launchSuccess) {
            if ("".equals(title.getText().toString().trim()) && "".equals(content.getText().toString().trim()) && selectPathList.size() <= 0 && aclass == null) {
            } else {
                message.setTitle(title.getText().toString().trim());
                message.setContent(content.getText().toString().trim());
                if (selectPathList.size() > 0) {
                    String s = "";
                    for (Image image : selectPathList) {
                        s += image.path + ",";
                    }
                    message.setImages(s);
                }
                message.setDraft(true);
                message.setMessageType(Integer.valueOf(messageType));
                if (aclass != null) {
                    message.setClassId(Integer.valueOf(aclass.getId()));
                    message.setClassName(select_class.getText().toString());

                }
                message.setCreateTime(System.currentTimeMillis());
                topicPrefUtils.setMessage(JsonUtil.getJsonStr(message));
            }
        } else {
            topicPrefUtils.setMessage("");
        }
        finish();
    }

    /**
     * Asks for the keyboard on title and then toggles a forced show, whichever field is current.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(title, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Hides the keyboard through title's window token, which closes it for the whole window,
     * including when content has focus.
     */
    private void closeKeyboard() {
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(title.getWindowToken(), 0);
    }

    /**
     * false is passed on as the fragment's useSystemDefault setting.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    /**
     * Inserts into the field touched last; currentEdittext starts at 1, so the title receives
     * input before any field is touched.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (currentEdittext == 1) {
            EmojiconsFragment.input(title, emojicon);
        } else if (currentEdittext == 2) {
            EmojiconsFragment.input(content, emojicon);
        }
    }

    /**
     * Deletes from the same field that emoji input goes to.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (currentEdittext == 1) {
            EmojiconsFragment.backspace(title);
        } else if (currentEdittext == 2) {
            EmojiconsFragment.backspace(content);
        }
    }


    /**
     * All four extras are put even when null, so hasExtra is true for each; initData then uses the
     * passed values and never restores a draft.
     */
    public static void startActivity(Context context, String message_type, String message_content, String message_title, String imageUrls) {

        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra("message_type", message_type);
        intent.putExtra("message_content", message_content);
        intent.putExtra("message_title", message_title);
        intent.putExtra("message_imageurls", imageUrls);
        context.startActivity(intent);
    }


    /**
     * Single-column picker over classNames; the chosen index sets the label and sets aclass from
     * aclasses at the same position.
     */
    private void initOptionPicker() {//条件选择器初始化
        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3,View v) {
                //返回的分别是三个级别的选中位置
                String tx = classNames.get(options1);
                select_class.setText(tx);
                aclass = aclasses.get(options1);
            }
        }).
                setTitleBgColor(getResources().getColor(R.color.fce6e6e6))
                .setBgColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.c1))
                .setCancelColor(getResources().getColor(R.color.c1))
                .setTitleText("请选择班级")
                .setDividerType(WheelView.DividerType.FILL)
                .setDividerColor(getResources().getColor(R.color.fc4)) //设置分割线的颜色
                .setTextColorCenter(getResources().getColor(R.color.c1)) //设置选中项的颜色
                .setContentTextSize(18)
                .setSelectOptions(0, 0, 0)
                .isDialog(false)
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(classNames);//添加数据
    }
}
