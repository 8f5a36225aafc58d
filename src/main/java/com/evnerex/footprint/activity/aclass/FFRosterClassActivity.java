/*
 * Edits a class roster as plain text with one name per line, and shows a live count of the lines.
 * The roster arrives as a JSON array string in the launching intent and is shown one entry per
 * line. On submit, the text is split into lines, turned back into a JSON array and sent with the
 * class id and token through teacherClassRoster. On success it posts "roster_update" on the shared
 * event bus and closes.
 */
package com.evnerex.footprint.activity.aclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.HashMap;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 班级表册
 */

public class FFRosterClassActivity extends FFBaseActivity implements View.OnClickListener,OnBottomDragListener{

    private Activity mActivity;

    private EditText oster_text;
    private TextView num;
    /**
     * Last text read from the editor, set both by the text watcher and by the submit click.
     */
    private String oster_string;
    private TextView submit;
    private String classId;
    @Override
    public void initView() {
        mActivity = this;

        oster_text = (EditText) findViewById(R.id.oster_text);
        num = (TextView) findViewById(R.id.num);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        oster_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                oster_string = s.toString();
                // String.split drops trailing empty strings, so "A\nB\n" counts 2, while an empty
                // box yields one empty element and shows 1.
                String[] split = oster_string.split("\\n");
                num.setText(split.length + "");
            }
        });


    }

    @Override
    public void initData() {
        // Runs after initView, because it writes into oster_text and num, which are looked up
        // there.
        classId = getIntent().getStringExtra("classId");
        String rosterString = getIntent().getStringExtra("rosterString");
        String lString = "";
        // Parses the extra as a JSON array and treats every element as a String.
        ArrayList<String> roster = (ArrayList<String>) JsonUtil.getMode(rosterString, ArrayList.class);
        for (String key:roster){
            // Each name is followed by a newline; for example ["A","B"] becomes "A\nB\n", which
            // the watcher's split also counts as 2.
            lString+=key+"\n";
        }
        oster_text.setText(lString);
        // setText above already fired the watcher; this sets the same count directly from the
        // parsed list.
        num.setText(roster.size()+"");
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_oster_class,this);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                oster_string = oster_text.getText().toString();
                // Blank lines in the middle are kept as empty names, while trailing ones are
                // dropped; for example "A\n\nB\n" gives ["A","","B"].
                String[] roster_string = oster_string.split("\\n");
                ArrayList<String> roster = new ArrayList<>();
                for (String user:roster_string){
                    roster.add(user);
                }
                // The roster is sent as one JSON array string, the same form this screen received
                // it in.
                submit(JsonUtil.getJsonStr(roster));
                break;
        }
    }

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

    private void submit(String roster){
        UserParam u = new UserParam();

        u.setClassId(classId);
        // The token is read from preferences at submit time, not when the screen is created.
        u.setToken(new FPUserPrefUtils(mActivity).getToken());
        u.setRoster(roster);

        PFImplApi api = new PFImplApi(mActivity);
        api.teacherClassRoster(u, new VolleyListener() {
            @Override
            public void onStart(String tag) {
                // The dialog is shown in onStart and hidden in both onSuccess and onFaile.
                showDialog("提交中", true);
            }

            @Override
            public void onSuccess(String result, String tag) {
                dismissDialog();
                if (JSONHelper.isSuccess(result)) {
                    Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("event","roster_update");
                    EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).post(data);

                    finish();
                } else {

                    Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(result), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError error, String tag) {
                dismissDialog();
                ResultCode.toastVolleyError(mActivity, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts this screen with the class id and the JSON roster string that initData expects.
     */
    public static void startMActivity(Activity _this, String classId, String rosterString){
        Intent mIntent = new Intent(_this,FFRosterClassActivity.class);
        mIntent.putExtra("classId",classId);
        mIntent.putExtra("rosterString",rosterString);
        _this.startActivity(mIntent);
    }
}
