/*
 * Shows one message and, for teachers, the lists of users who read, did not read or liked it.
 * initData reads the stored user's role: role 1 loads the message through teacherMsgInfo and role
 * 2 through parentMsgInfo. Either success stores message and calls intMessage, which builds the
 * adapter, then fetches the read list for teachers or reports the message as read for parents.
 * Adapter callbacks swap the shown user list by refilling the shared fpUsers, and the like, share
 * and comment buttons act on the loaded message. Network failures are silent everywhere except
 * likeClick.
 */
package com.evnerex.footprint.activity.message;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.message.adapter.MessageDetailAdapter;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.Message;
import com.evnerex.footprint.model.result.LikeData;
import com.evnerex.footprint.model.result.MessageFpUserListData;
import com.evnerex.footprint.model.result.MessageSingleData;
import com.evnerex.footprint.shareapi.ShareSDKApi;
import com.evnerex.footprint.uc.ShareDialog;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.Log;

public class MessageDetailActivity extends FFBaseActivity implements View.OnClickListener, OnBottomDragListener, MessageDetailAdapter.LayoutClickListener {
    private Activity mActivity;
    private TextView tv_like;
    private XRecyclerView recyclerView;
    private MessageDetailAdapter adapter;
    /**
     * Created only in intMessage and then refilled in place by msgRead and msgLikeList. It stays
     * null until a message has loaded.
     */
    private ArrayList<FPUser>fpUsers;
    private TextView tv_share;
    private TextView tv_comment;
    private FPUserPrefUtils userPrefUtils;
    /**
     * Null until a detail request succeeds, which is why onClick checks it first.
     */
    private Message message;
    /**
     * Holds "" until initData replaces it with the intent's "id" extra.
     */
    private String messageId = "";
    private FPUser user;


    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second argument is this activity, which implements OnBottomDragListener.
        setContentView(R.layout.fp_activity_message_detail, this);
        mActivity=this;
        // initView must run first, because initData hides tv_comment and needs it already found.
        initView();
        initData();
    }

    @Override
    public void initView() {
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_like.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void initData() {
        userPrefUtils = new FPUserPrefUtils(this);
        user = userPrefUtils.getUser();
        //User Role: 1 老师版, 2 家长版
        if (user.getRole() == 2) {
            // Parents get no comment button. That button opens CreateMessageActivity with this
            // message's content.
            tv_comment.setVisibility(View.GONE);
        }
        // Every request on this screen uses this id; both launchers set it.
        messageId = getIntent().getStringExtra("id");
        // The role is read again from preferences. A role other than 1 or 2 loads nothing, so the
        // screen stays empty and the buttons do nothing.
        if(userPrefUtils.getUser().getRole() == 1) {
            teacherMsgInfo();
        }if(userPrefUtils.getUser().getRole() == 2) {
            parentMsgInfo();
        }

    }

    /**
     * Runs after each successful detail load and builds a fresh list and adapter each time.
     * Pull-refresh and load-more are turned off because the user lists are fetched whole.
     */
    private void intMessage() {
        fpUsers=new ArrayList<>();
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapter=new MessageDetailAdapter(this);
        adapter.setListener(this);
        adapter.setDetailDatas(fpUsers);
        message.setMessageStatus(0);
        adapter.setMessage(message);
        recyclerView.setAdapter(adapter);
        // Teachers see the read list straight away. Parents instead report to the server that they
        // have read the message.
        if(userPrefUtils.getUser().getRole() == 1) {
            msgRead(true);
        }if(userPrefUtils.getUser().getRole() == 2) {
            markRead();
        }
    }

    @Override
    public void onClick(View v) {
        // Like, share and comment need the message; until it has loaded they do nothing.
        if (message == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_like:
                // The like request is sent only when the message is not already marked liked.
                if(message.isLiked()){
                    Toast.makeText(mActivity, "您已点赞", Toast.LENGTH_SHORT).show();
                }else {
                    likeClick();
                }
                break;
            case R.id.tv_share:
                // Every share option dismisses this dialog before doing its work.
                final ShareDialog dialog = new ShareDialog(mActivity,"消息分享");
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                dialog.setCicleListener(new ShareDialog.CicleClickListener() {
                    @Override
                    public void cicleClick() {
                        dialog.dismiss();
                        Platform.ShareParams sp = new Platform.ShareParams();
                        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                        // All three app shares pass the same sender name, class name, content and
                        // id as a string. Only the platform differs: WechatMoments here, Wechat
                        // and QQ below.
                        ShareSDKApi.showMessageShare(sp,wechat,message.getSender().getRealName(), message.getClassName(), mActivity,message.getContent(), message.getId()+"");
                    }
                });
                dialog.setWeixinListener(new ShareDialog.WeixinClickListener() {
                    @Override
                    public void weixinClick() {
                        dialog.dismiss();
                        Platform.ShareParams sp = new Platform.ShareParams();
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        ShareSDKApi.showMessageShare(sp,wechat,message.getSender().getRealName(), message.getClassName(), mActivity,message.getContent(), message.getId()+"");
                    }
                });
                dialog.setQQListener(new ShareDialog.QQClickListener() {
                    @Override
                    public void qqClick() {
                        dialog.dismiss();
                        Platform.ShareParams sp = new Platform.ShareParams();
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        ShareSDKApi.showMessageShare(sp,qq,message.getSender().getRealName(), message.getClassName(), mActivity,message.getContent(), message.getId()+"");
                    }
                });
                dialog.setCopyListener(new ShareDialog.CopyClickListener() {
                    @Override
                    public void copyClick() {
                        dialog.dismiss();
                        // Copies a share link built from the sender name, class name and id,
                        // rather than the message content.
                        String shareUrl = ShareSDKApi.getMessageShare2(message.getSender().getRealName(),message.getClassName(),message.getId()+"");
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(shareUrl);
                        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
                    }
                });
                dialog.setMessageListener(new ShareDialog.MessageClickListener() {

                    @Override
                    public void messageClick() {
                        dialog.dismiss();
                        String shareUrl = ShareSDKApi.getMessageShare2(message.getSender().getRealName(),message.getClassName(), message.getId()+"");
                        // An smsto: URI with no number opens the SMS app with the link filled in,
                        // and the user picks the recipient there.
                        Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
                        intent.putExtra("sms_body", shareUrl);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.tv_comment:
                // Type 1 maps to the homework label and type 0 to the other-message label. Any
                // other type leaves an empty label.
                String messag_type = "";
                if(message.getMessageType() == 1){
                    messag_type = "家庭作业";
                }else if(message.getMessageType() == 0){
                    messag_type = "其他消息";
                }
                // Opens the compose screen filled in with this message's label, content, title and
                // images.
                CreateMessageActivity.startActivity(this,messag_type,message.getContent(),message.getTitle(),message.getImages());

                break;
        }
    }

    /**
     * Asks for the read list (read true) or the unread list (read false). The flag is sent as the
     * string "true" or "false"; read() and unRead() are its adapter entry points.
     */
    private void msgRead(boolean read) {
        UserParam param=new UserParam();
        param.setToken(userPrefUtils.getToken());
        param.setId(messageId);
        if(read){
            param.setRead("true");
        }else {
            param.setRead("false");
        }
        UserApi api=new UserApi(this);
        api.teacherMsgReadList(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(String response, String tag) {
                if(JSONHelper.isSuccess(response)){
                    MessageFpUserListData data=JsonUtil.getMode(response,MessageFpUserListData.class);
                    // The list is cleared even when the reply holds no users, so an empty result
                    // never leaves the previous list on screen.
                    fpUsers.clear();
                    if(data!=null&&data.getData()!=null&&data.getData().size()>0){
                        fpUsers.addAll(data.getData());
                    }
                    adapter.setDetailDatas(fpUsers);
                    // Both the read and the unread results set type -1, while msgLikeList sets 2.
                    adapter.setType(-1);
                    adapter.notifyDataSetChanged();
                }else {
                    // Server-side errors are shown with the server's message, while onFaile
                    // ignores network errors.
                    Toast.makeText(mActivity, ""+ JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
            }
        });

    }

    /**
     * Parent version of the detail load. It differs from teacherMsgInfo only in the endpoint.
     * message is set and intMessage is called only when the reply succeeds and carries data;
     * otherwise message stays null.
     */
    private void parentMsgInfo() {
        UserParam param=new UserParam();
        param.setToken(userPrefUtils.getToken());
        param.setId(messageId);
        UserApi api=new UserApi(this);
        api.parentMsgInfo(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(String response, String tag) {
                if(JSONHelper.isSuccess(response)){
                    MessageSingleData data=JsonUtil.getMode(response,MessageSingleData.class);
                    if(data!=null&&data.getData()!=null){
                        message=data.getData();
                        intMessage();
                    }
                }else {
                    Toast.makeText(mActivity, ""+ JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {

            }
        });
    }

    /**
     * Teacher version of the detail load, with the same success rule as parentMsgInfo.
     */
    private void teacherMsgInfo() {
        UserParam param=new UserParam();
        param.setToken(userPrefUtils.getToken());
        param.setId(messageId);
        UserApi api=new UserApi(this);
        api.teacherMsgInfo(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(String response, String tag) {
                if(JSONHelper.isSuccess(response)){
                    MessageSingleData data=JsonUtil.getMode(response,MessageSingleData.class);
                    if(data!=null&&data.getData()!=null){
                        message=data.getData();
                        intMessage();
                    }
                }else {
                    Toast.makeText(mActivity, ""+JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {

            }
        });
    }

    /**
     * Fills the shared list with the users who liked the message. It follows the same
     * clear-then-fill steps as msgRead and then switches the adapter to type 2.
     */
    private void msgLikeList() {
        UserParam param=new UserParam();
        param.setToken(userPrefUtils.getToken());
        param.setId(messageId);
        UserApi api=new UserApi(this);
        api.msgLikeList(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(String response, String tag) {
                if(JSONHelper.isSuccess(response)){
                    MessageFpUserListData data=JsonUtil.getMode(response,MessageFpUserListData.class);
                    fpUsers.clear();
                    if(data!=null&&data.getData()!=null&&data.getData().size()>0){
                        fpUsers.addAll(data.getData());
                    }
                    adapter.setDetailDatas(fpUsers);
                    adapter.setType(2);
                    adapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(mActivity, ""+JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {

            }
        });
    }

    /**
     * Closes the screen whatever the drag direction.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    /**
     * The id is stored as its decimal string, so id 42 becomes "42", the same form
     * startActivityFromId takes.
     */
    public static void startActivity(Context context, Message message) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("id", message.getId() + "");
        context.startActivity(intent);
    }

    public static void startActivityFromId(Context context, String id) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * These adapter callbacks map directly to requests: read() and unRead() call msgRead(true) and
     * msgRead(false), and like() calls msgLikeList.
     */
    @Override
    public void unRead() {
        msgRead(false);
    }

    @Override
    public void read() {
        msgRead(true);
    }

    @Override
    public void like() {
        msgLikeList();
    }

    /**
     * Tells the server that a parent has read the message. The reply is only logged, and no screen
     * state changes either way.
     */
    private void markRead() {
        UserParam param=new UserParam();
        param.setId(messageId);
        param.setToken(userPrefUtils.getToken());
        UserApi api=new UserApi(mActivity);
        api.msgReadAction(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(String response, String tag) {
                Log.i("test","test");
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {

            }
        });
    }
    /**
     * Sends a parent's like. A progress dialog opens in onStart and is dismissed on both success
     * and failure, so it never stays up.
     */
    private void likeClick() {
        UserParam param= new UserParam();
        param.setId(messageId);
        param.setToken(userPrefUtils.getToken());
        UserApi api= new UserApi(mActivity);
        api.parentMsgLike(param,new VolleyListener(){
            @Override
            public void onStart(String tag) {
                showDialog("正在提交",true);

            }

            @Override
            public void onSuccess(String response, String tag) {
                dismissDialog();
                if(JSONHelper.isSuccess(response)){
                    LikeData data= JsonUtil.getMode(response,LikeData.class);
                    // The local count rises only when the server reports isLike true. For example,
                    // a stat like count of 3 becomes 4.
                    if(data.getData().isLike()){
                        message.getStat().setLike(message.getStat().getLike()+1);
                        Toast.makeText(mActivity, "点赞成功", Toast.LENGTH_SHORT).show();
                    }
                    // The message is marked liked even when isLike is false, so a later tap shows
                    // the already-liked toast instead of sending again.
                    message.setLiked(true);
                    adapter.setMessage(message);
                    adapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(mActivity, ""+JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
                dismissDialog();
                // Unlike the other requests here, network failures on a like are shown to the user
                // through ResultCode.
                ResultCode.toastVolleyError(mActivity, volleyError);
            }
        });
    }
}
