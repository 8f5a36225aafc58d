/*
 * Shows the signed-in user's students in a pull-to-refresh list sorted with pinyinComparator, with
 * a side letter bar for jumping to a letter and a search box for filtering. initData reads the
 * stored user and token, then getData picks the request by role: role 1 asks for the teacher's
 * students with onlyStudent set to 1, role 2 asks for a parent's children, and any other role
 * sends nothing. The Volley callbacks on this fragment set and clear dataLoading. On success they
 * refill list, give each entry a sort letter, sort it and pass it to the adapter; otherwise they
 * show the empty or no-network view with tap-to-retry. The fragment registers on the common event
 * bus in onCreate and unregisters in onDestroy.
 */
package com.evnerex.footprint.activity.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.adapter.CommentListAdapter;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.fragment.GzBaseFragment;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.result.StudentListData;
import com.evnerex.footprint.uc.SideBar;
import com.evnerex.footprint.util.CharacterParser;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.util.PinyinComparator;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the VolleyListener for every list request it sends, so onStart, onSuccess and onFaile
 * here are the only places dataLoading changes.
 */
public class CommentFragment extends GzBaseFragment implements View.OnClickListener, VolleyListener {

    private Activity mActivity;
    private ImageView delete;
    private FPUser user;
    private FPUserPrefUtils userPrefUtils;
    private LinearLayout layout_empty;
    private TextView text_empty;
    private ImageView imageView_empty;
    private RelativeLayout letter;
    private TextView letter_text;
    private SideBar sideBar;
    private EditText search;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private XRecyclerView friend_list;
    private CommentListAdapter myFriendListAdapter;
    /**
     * Holds every student from the last successful load; onSuccess replaces its contents, and
     * filterData builds its results from it.
     */
    private  ArrayList<FPUser> list;

    public static CommentFragment newInstance() {
        CommentFragment f = new CommentFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ff_fragment_comment_student, container, false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Uses the same bus name and main-thread enforcer as the unregister call in onDestroy, so
        // the pair matches.
        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because the callbacks of the request that initData
        // starts use friend_list, list and the empty-view widgets set up by initView.
        initView(view);
        initData();

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        list = new ArrayList<FPUser>();
        myFriendListAdapter = new CommentListAdapter(getActivity());
        layout_empty = view.findViewById(R.id.layout_empty);
        text_empty = view.findViewById(R.id.text_empty);
        imageView_empty = view.findViewById(R.id.imageView_empty);
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.ff_nomess);
        text_empty.setText("没有学生数据");
        search = view.findViewById(R.id.search);
        friend_list = view.findViewById(R.id.friend_list);
        friend_list.setAdapter(myFriendListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        friend_list.setLayoutManager(layoutManager);
        friend_list.setPullRefreshEnabled(true);
        // Only pull-to-refresh is wired, because getData sends no page number and every load
        // returns the whole list.
        friend_list.setLoadingMoreEnabled(false);
        friend_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // While a request is pending, getData does nothing, and the pending request's
                // callback ends the pull with refreshComplete.
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        sideBar = view.findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letter.setVisibility(View.VISIBLE);
                letter_text.setText(s);
                //该字母首次出现的位置
                int position = myFriendListAdapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no entry starts with that letter, so the list stays where
                // it is.
                if (position != -1) {
                    friend_list.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onTouchUp() {
                letter.setVisibility(View.GONE);
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke. Clearing the box brings back the full list, and the
                // delete icon shows only while there is text.
                filterData(s.toString());
                if (s.toString().equals("")) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        delete = view.findViewById(R.id.delete);
        delete.setOnClickListener(this);
        letter = view.findViewById(R.id.letter);
        letter_text = view.findViewById(R.id.letter_text);
    }

    private void initData() {
        userPrefUtils =new FPUserPrefUtils(getActivity());
        user=userPrefUtils.getUser();
        // Whichever callback the request started next calls, onSuccess or onFaile, dismisses this
        // dialog.
        showDialog("正在加载",true);
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus("EVENTBUS_COMMON" , ThreadEnforcer.MAIN).unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                search.setText("");
                break;
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr :
     */

    private void filterData(String filterStr) {
        List<FPUser> filterDateList = new ArrayList<FPUser>();

        // With an empty filter the result is list itself, not a copy, so the sort below also
        // reorders list.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (FPUser sortModel : list) {
                String name = sortModel.getName();
                // A student matches if the text appears anywhere in the name, or if the string
                // characterParser.getSelling returns for the name starts with it. For example,
                // typing zh keeps a name whose getSelling string begins with zh. Both checks are
                // case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        myFriendListAdapter.updateListView(filterDateList);
    }
    /**
     * Sets each entry's sort letter before onSuccess sorts the list. An empty name gets #.
     * Otherwise the first character of getSelling is upper-cased and kept if it is A to Z, else
     * replaced by #. For example, a getSelling string of zhang gives Z, and one starting with a
     * digit gives #.
     */
    private void filledData() {
        for (int i = 0; i < list.size(); i++) {
            FPUser user = list.get(i);
            if ("".equals(user.getName())) {
                user.setSortLetters("#");
            } else {
                String sortString = characterParser.getSelling(user.getName()).substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    user.setSortLetters(sortString.toUpperCase());
                } else {
                    user.setSortLetters("#");
                }
            }

        }

    }

    /**
     * True from onStart until either callback, so getData ignores calls made while a request is
     * pending, such as a pull during the first load.
     */
    private boolean dataLoading=false;
    private void getData(){
        if(!dataLoading){
            UserParam param=new UserParam();
            param.setToken(userPrefUtils.getToken());
            if(user.getRole()==1){
                param.setOnlyStudent("1");
                new UserApi(mActivity).teacherStudentList(param,this);
            }else if(user.getRole()==2){
                new UserApi(mActivity).parentChildList(param,this);
            }
        }
    }

    @Override
    public void onStart(String tag) {
        dataLoading=true;
    }

    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        dataLoading=false;
        // Called on every response, so a pull started while the first load was running also stops
        // spinning.
        friend_list.refreshComplete();
        if(JSONHelper.isSuccess(response)){
            StudentListData data= JsonUtil.getMode(response, StudentListData.class);
            // A success with no entries leaves list as it was, so the previous students stay on
            // screen.
            if(data!=null&&data.getData()!=null&&data.getData().size()>0){
                list.clear();
                list.addAll(data.getData());
                filledData();
                Collections.sort(list, pinyinComparator);
                // The search text is not applied again here, so after a reload the full list shows
                // until the text changes.
                myFriendListAdapter.setDatas(list);
                myFriendListAdapter.notifyDataSetChanged();
            }
        }else {
            Toast.makeText(mActivity,""+JSONHelper.getResultMsg(response),Toast.LENGTH_SHORT).show();
        }

        // If list is still empty after this response, the no-data view shows, and tapping it shows
        // the dialog and requests again.
        if ("".equals(list) || list.size() <= 0) {
            layout_empty.setVisibility(View.VISIBLE);
            imageView_empty.setImageResource(R.drawable.ff_nomess);
            text_empty.setText("没有学生数据");
            layout_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog("正在加载",true);
                    getData();
                }
            });

        } else {
            layout_empty.setVisibility(View.GONE);
        }
    }
    @Override
    public void onFaile(VolleyError volleyError, String tag) {
        dismissDialog();
        dataLoading=false;
        friend_list.refreshComplete();
        // The no-network view shows even when students are already listed, with the same
        // tap-to-retry as the empty case.
        layout_empty.setVisibility(View.VISIBLE);
        imageView_empty.setVisibility(View.VISIBLE);
        // A later successful load that finds no students puts back the no-data image and text.
        imageView_empty.setImageResource(R.drawable.mf_nonet);
        text_empty.setText("网络你去哪里了呀");
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("正在加载",true);
                getData();
            }
        });
        // The error toast shows on every failure, in addition to the view changes above.
        ResultCode.toastVolleyError(mActivity,volleyError);
    }
}
