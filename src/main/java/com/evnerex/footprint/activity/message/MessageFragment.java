/*
 * Shows the signed-in user's messages as a paged pull-to-refresh list, fetched from the teacher or
 * parent message API depending on the user's role. A header row shows a draft message kept as JSON
 * in TopicPrefUtils, and for teachers a ViewFlipper cycles through task tip banners built from a
 * separate request. onViewCreated must run initView before initData, because initData sets the
 * adapter on the list and loads the user that getData and getRcmData read. currPage and
 * dataLoading are shared by every path that loads the list: refresh, load-more, empty-state taps
 * and bus events.
 */
package com.evnerex.footprint.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.comment.CreateCommentActivity2;
import com.evnerex.footprint.activity.comment.FFParentInviteTeacherListActivity;
import com.evnerex.footprint.adapter.FFMessageAdapter;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.fragment.GzBaseFragment;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.Message;
import com.evnerex.footprint.model.result.MessageData;
import com.evnerex.footprint.model.result.RcmData;
import com.evnerex.footprint.uc.DeleteDialog;
import com.evnerex.footprint.util.DateUtils;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.evnerex.footprint.utils.util.TopicPrefUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageFragment extends GzBaseFragment implements View.OnClickListener, VolleyListener {
    /**
     * Guards the first list load so it runs once, either from initData or from setUserVisibleHint,
     * whichever clears it first.
     */
    private boolean isFirstLoad = true;
    private Activity mActivity;
    private FFMessageAdapter adapter;
    private XRecyclerView recyclerView;
    private ArrayList<Message> dataList;
    private LinearLayout layout_empty;
    private TextView text_empty;
    private boolean dataLoading = false;
    private ImageView imageView_empty;
    /**
     * Next page to request: it starts at 1, is reset to 1 before any full reload, and only
     * onSuccess advances it, after a non-empty page.
     */
    private int currPage = 1;
    private int pageSize = 20;
    private ViewFlipper viewFlipper;
    private ImageView tips1_red_point, tips2_red_point;
    private RelativeLayout tips, tips2;
    private View tipsview1, tipsview2;

    private TextView invate_num;

    private View headView;
    private ImageView avatar;
    private TextView realName;
    private TextView timeText;
    private TextView time;

    private TextView message_type;
    private TextView title;
    private TextView content;
    private TextView className;

    private LinearLayout image_more;
    private ImageView image_single;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private TextView read_stats_text;
    private RelativeLayout delete_layout;
    private LinearLayout state_layout;

    private TopicPrefUtils topicPrefUtils;
    private LinearLayout root;
    /**
     * Draft parsed in onResume; the header click hands it to CreateMessageActivity.
     */
    private Message saveMessage;
    private TextView draft;

    private GlideUtils glideUtils;

    FPUserPrefUtils userPrefUtils;

    FPUser user;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ff_fragment_message, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).register(this);
        mActivity = getActivity();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only once the view exists (recyclerView is set in initView) and no first load has
        // run yet.
        if (isVisibleToUser) {
            if (recyclerView != null && isFirstLoad) {
                isFirstLoad = false;
                showDialog("正在加载", true);
                getData();
            }
        }

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    private void initView(View view) {
        viewFlipper = (ViewFlipper) view.findViewById(R.id.filpper);

        // Both tip views are inflated without a parent, so they can be added to the flipper later
        // and removed and re-added on each tip reply.
        tipsview1 = LayoutInflater.from(getActivity()).inflate(R.layout.ff_fragment_message_tips1, null);
        tipsview2 = LayoutInflater.from(getActivity()).inflate(R.layout.ff_fragment_message_tips2, null);

        tips = (RelativeLayout) tipsview1.findViewById(R.id.tips);
        tips2 = (RelativeLayout) tipsview2.findViewById(R.id.tips2);
        invate_num = (TextView) tipsview2.findViewById(R.id.invate_num);

        tips1_red_point = (ImageView) tipsview1.findViewById(R.id.tips1_red_point);
        tips2_red_point = (ImageView) tipsview2.findViewById(R.id.tips2_red_point);

        layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
        text_empty = (TextView) view.findViewById(R.id.text_empty);
        imageView_empty = (ImageView) view.findViewById(R.id.imageView_empty);
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.ff_nomess);
        text_empty.setText("暂时没有消息数据");
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);

        // The activity content view is passed only so the header gets layout params; attachToRoot
        // is false, and XRecyclerView adds the header itself.
        headView = LayoutInflater.from(mActivity).inflate(R.layout.ff_item_message_head, (ViewGroup) mActivity.findViewById(android.R.id.content), false);
        initHeadView(headView);
        recyclerView.addHeaderView(headView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull refresh restarts at page 1 and also reloads the tips, while load-more
                // below requests whatever page currPage already points at.
                currPage = 1;
                getData();
                getRcmData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });

        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateCommentActivity2.startActivity(getActivity(), 0);
            }
        });
        tips2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FFParentInviteTeacherListActivity.startActivity(getActivity());
            }
        });

    }

    private void initData() {
        glideUtils = new GlideUtils();
        topicPrefUtils = new TopicPrefUtils(getActivity());
        userPrefUtils = new FPUserPrefUtils(getActivity());
        user = userPrefUtils.getUser();

        dataList = new ArrayList<>();
        adapter = new FFMessageAdapter(getActivity());
        // The adapter is given the same list object that onSuccess clears and fills later.
        adapter.setDatas(dataList);
        recyclerView.setAdapter(adapter);
        if (isFirstLoad) {
            isFirstLoad = false;
            showDialog("正在加载", true);
            getData();
        }
        // Role 1 is treated as a teacher here and in getData and getRcmData: only that role sees
        // the tip flipper.
        if (user.getRole() == 1) {
            viewFlipper.setVisibility(View.VISIBLE);
            getRcmData();
        } else {
            viewFlipper.setVisibility(View.GONE);
        }
    }

    private void initHeadData(Message message) {
        // Avatar and real name come from the signed-in user, not from the message, since the draft
        // is the user's own.
        glideUtils.Glidde_loadCropCircleImage(getActivity(), user.getAvatar(), avatar);
        content.setText(message.getContent());
        title.setText(message.getTitle());
        className.setText(message.getClassName());
        if (message.getMessageType() == 1) {
            message_type.setText("家庭作业");
        } else {
            message_type.setText("其他消息");
        }
        realName.setText(user.getRealName());
        time.setText(DateUtils.getTimestampStringBB(Long.valueOf(message.getCreateTime())));

        //加载图片
        ArrayList<String> myImages = message.getMyImages();
        image_more.setVisibility(View.GONE);
        image_single.setVisibility(View.GONE);
        if (myImages.size() > 0) {
            if (myImages.size() == 1) {
                image_single.setVisibility(View.VISIBLE);
                glideUtils.Glidde_loadImage(getActivity(), myImages.get(0), image_single);
            } else {
                image_more.setVisibility(View.VISIBLE);
                if (myImages.size() == 2) {
                    glideUtils.Glidde_loadImage(getActivity(), myImages.get(0), image1);
                    glideUtils.Glidde_loadImage(getActivity(), myImages.get(1), image2);
                    // The header views are reused on every resume, so the third slot is cleared:
                    // Glide.clear cancels any pending load and the null drawable removes an image
                    // left from an earlier draft with three or more pictures.
                    Glide.clear(image3);
                    image3.setImageDrawable(null);
                } else if (myImages.size() == 3) {
                    glideUtils.Glidde_loadImage(getActivity(), myImages.get(0), image1);
                    glideUtils.Glidde_loadImage(getActivity(), myImages.get(1), image2);
                    glideUtils.Glidde_loadImage(getActivity(), myImages.get(2), image3);
                } else if (myImages.size() > 3) {
                    glideUtils.Glidde_loadImage(getActivity(), myImages.get(0), image1);
                    glideUtils.Glidde_loadImage(getActivity(), myImages.get(1), image2);
                    glideUtils.Glidde_loadImage(getActivity(), myImages.get(2), image3);
                }
            }
        }
    }

    private void initHeadView(View view) {
        title = (TextView) view.findViewById(R.id.title);
        root = (LinearLayout) view.findViewById(R.id.root);
        delete_layout = (RelativeLayout) view.findViewById(R.id.delete_layout);
        content = (TextView) view.findViewById(R.id.content);
        className = (TextView) view.findViewById(R.id.className);
        timeText = (TextView) view.findViewById(R.id.time);
        draft = (TextView) view.findViewById(R.id.draft);
        draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        avatar = (ImageView) view.findViewById(R.id.avatar);
        realName = (TextView) view.findViewById(R.id.realName);
        time = (TextView) view.findViewById(R.id.time);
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
        // Tapping the draft reopens it in CreateMessageActivity, with the parsed message passed as
        // the "message" extra.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateMessageActivity.class);
                intent.putExtra("message", saveMessage);
                startActivity(intent);
            }
        });
    }

    private void showDeleteDialog() {
        final DeleteDialog dialog = DeleteDialog.create(getActivity(), true);
        dialog.setTitle("提示");
        dialog.setContent("是否删除这条草稿");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setCancelListener(new DeleteDialog.CancelClickListener() {

            @Override
            public void cancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitListener(new DeleteDialog.SubmitClickListener() {
            @Override
            public void submitClick() {
                // An empty stored string is what onResume reads as "no draft", so the header stays
                // hidden on later resumes too.
                topicPrefUtils.setMessage("");
                root.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same named bus, so no events reach the
        // fragment after it is destroyed.
        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).unregister(this);
    }

    /**
     * Set when a request starts and cleared in onSuccess and onFaile. While it is true, getData
     * sends nothing but a page 1 request.
     */
    @Override
    public void onStart(String tag) {
        dataLoading = true;
    }

    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        dataLoading = false;
        // Both indicators are finished whichever gesture started the request, since one callback
        // serves refresh and load-more alike.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();

        if (JSONHelper.isSuccess(response)) {
            MessageData data = JsonUtil.getMode(response, MessageData.class);

            // On page 1 the list is emptied first, so a refresh replaces the contents instead of
            // appending; a failed result code skips this and keeps the old list.
            if (currPage == 1)
                dataList.clear();

            if (data != null && data.getData() != null && data.getData().getResult() != null && data.getData().getResult().size() > 0) {
                // Example: page 1 brings 20 messages and currPage becomes 2; if page 2 then comes
                // back empty, noMoreLoading is called and currPage stays 2.
                currPage++;
                //只添加列表中还没有的消息
                ArrayList<Message> list = data.getData().getResult();
                for (Message message : list) {
                    // Skips messages the list already holds, going by Message.equals, so a page
                    // that overlaps the previous one adds no duplicates.
                    if (!dataList.contains(message)) {
                        dataList.add(message);
                    }
                }
            } else {
                recyclerView.noMoreLoading();
            }
            adapter.setDatas(dataList);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
        }

        // An empty list disables pull refresh, so tapping the empty layout is the retry path; it
        // calls getData with currPage unchanged, which is still 1 after an empty first page.
        if ("".equals(dataList) || dataList.size() <= 0) {
            layout_empty.setVisibility(View.VISIBLE);
            imageView_empty.setImageResource(R.drawable.ff_nomess);
            text_empty.setText("暂时没有消息数据");
            recyclerView.setPullRefreshEnabled(false);
            layout_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog("正在加载", true);
                    getData();
                }
            });
        } else {
            layout_empty.setVisibility(View.GONE);
            recyclerView.setPullRefreshEnabled(true);
        }
    }

    @Override
    public void onFaile(VolleyError volleyError, String tag) {
        dismissDialog();
        dataLoading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // Any network failure switches to the no-network state, even when items are already
        // listed, and pull refresh is disabled until a later success with items turns it back on.
        layout_empty.setVisibility(View.VISIBLE);
        recyclerView.setPullRefreshEnabled(false);
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.mf_nonet);
        text_empty.setText("网络你去哪里了呀");
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("正在加载", true);
                getData();
            }
        });
        ResultCode.toastVolleyError(mActivity, volleyError);
    }

    /**
     * currPage is not reset here, so callers choose the page by setting it first. A call made
     * while a request is in flight is dropped, unless it asks for page 1 (a refresh, a sent
     * message): that one cancels the request in flight, whose reply would be taken for page 1.
     */
    private void getData() {
        if (dataLoading && currPage == 1) {
            // The tag matches the list endpoint for the user's role, so only list requests are
            // cancelled; clearing the flag lets the page 1 request below go out.
            GuZhiApplication.getInstance().mRequestQueue.cancelAll(user.getRole() == 1 ? "teacher/msg/list" : "parent/msg/list");
            dataLoading = false;
        }
        if (!dataLoading) {
            UserParam param = new UserParam();
            param.setToken(userPrefUtils.getToken());
            // The page number goes as a string along with the stored token; the reply comes back
            // to this fragment's onSuccess or onFaile.
            param.setPage("" + currPage);
            if (user.getRole() == 1) {
                new UserApi(mActivity).teacherMsgList(param, this);
            } else {
                new UserApi(mActivity).parentMsgList(param, this);
            }
        }
    }

    private void getRcmData() {
        // The tips are a teacher's, as in initData.
        if (user.getRole() != 1) {
            return;
        }
        UserParam param = new UserParam();
        param.setToken(userPrefUtils.getToken());
        new UserApi(mActivity).taskTeacherRcm(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onSuccess(String response, String tag) {
                // The flipper is emptied and hidden before each reply is applied, because the same
                // two tip views are re-added every time: adding a view that still has a parent
                // would throw, and repeated calls from onResume, refresh and events would
                // otherwise stack tips.
                viewFlipper.setVisibility(View.GONE);
                viewFlipper.removeAllViews();
                viewFlipper.stopFlipping();
                if (JSONHelper.isSuccess(response)) {
                    RcmData data = JsonUtil.getMode(response, RcmData.class);
                    // Status 0 shows a tip; the daily tip is added first, so when both apply it is
                    // the first child.
                    if (data != null && data.getData().getDailyTask() != null && data.getData().getDailyTask().getStatus() == 0) {
                        viewFlipper.setVisibility(View.VISIBLE);
                        tips1_red_point.setVisibility(View.VISIBLE);
                        viewFlipper.addView(tipsview1);
                    }
                    if (data != null && data.getData().getInvitationTask() != null && data.getData().getInvitationTask().getStatus() == 0) {
                        viewFlipper.setVisibility(View.VISIBLE);
                        viewFlipper.addView(tipsview2);
                        invate_num.setText(data.getData().getInvitationTask().getCount() + "位家长向您发起了邀请");
                        tips2_red_point.setVisibility(View.VISIBLE);
                        // This check runs only after both tips could have been added, so flipping
                        // starts only when both are shown; with the invitation tip alone it stays
                        // still.
                        if (viewFlipper.getChildCount() > 1)
                            viewFlipper.startFlipping();
                    }

                } else {
                    Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Subscribe
    public void send_message(HashMap<String, Object> map) {
        String event = (String) map.get("event");
        if ("send_message".equals(event)) {
            // Setting page 1 first makes getData cancel any list request in flight and reload from
            // the first page.
            currPage = 1;
            getData();
        }
    }

    @Subscribe
    public void dataUpdate(HashMap<String, Object> map) {
        String event = (String) map.get("event");
        if ("parent_invite_teacher_create_comment".equals(event)) {
            // After a comment created from a parent invitation, the tips are fetched again so the
            // invitation count and red point reflect it.
            getRcmData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The draft is read again on every resume, so one stored or deleted while the user was
        // away shows or hides the header on return.
        if (!"".equals(topicPrefUtils.getMessage())) {
            root.setVisibility(View.VISIBLE);
            saveMessage = JsonUtil.getMode(topicPrefUtils.getMessage(), Message.class);
            initHeadData(saveMessage);
        } else {
            root.setVisibility(View.GONE);
        }
        // Tips are fetched on every resume; getRcmData returns at once for users who are not
        // teachers.
        getRcmData();
    }
}
