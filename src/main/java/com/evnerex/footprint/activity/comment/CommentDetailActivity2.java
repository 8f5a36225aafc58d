/*
 * Shows a stored evaluation read-only as five rated label rows. initData reads "id" and "student"
 * from the intent (which the static startActivity puts there), fills the name and avatar, hides
 * the prompt and navigation, and creates five Label holders. getData then requests the detail, and
 * its success callback writes the first five sub-evaluations into the rows, choosing bad, common
 * or good by star value. For role 2 users msgRead also reports the evaluation as read.
 * createComment posts the label list as JSON with a student id and reloads the detail when the
 * server accepts it.
 */
package com.evnerex.footprint.activity.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.FpEvaluate;
import com.evnerex.footprint.model.result.FpEvaluateDetailData;
import com.evnerex.footprint.model.result.FpEvaluateRandomResultData;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;

import java.util.ArrayList;

import zuo.biao.library.interfaces.OnBottomDragListener;

public class CommentDetailActivity2 extends FFBaseActivity implements View.OnClickListener, OnBottomDragListener {

   private RelativeLayout top_layout, back, next, bottom_layout;
   private Activity mActivity;
   private ImageView logo;
   private GlideUtils glideUtils = new GlideUtils();
   private TextView name, please, label1_name, label2_name, label3_name, label4_name, label5_name;
   private FPUser student;
   private ImageView label1_bad, label1_common, label1_good;
   private ImageView label2_bad, label2_common, label2_good;
   private ImageView label3_bad, label3_common, label3_good;
   private ImageView label4_bad, label4_common, label4_good;
   private ImageView label5_bad, label5_common, label5_good;
   private int labelStar1 = -1, labelStar2 = -1, labelStar3 = -1, labelStar4 = -1, labelStar5 = -1;
   /**
    * Holders kept in labelList in order 1 to 5; createComment serializes that list as the
    * request's label data.
    */
   private Label label1, label2, label3, label4, label5;
   private ArrayList<Label> labelList = new ArrayList<>();
   private int studentId;
   private FPUserPrefUtils userPrefUtils;

   /**
    * Raised in getData's onStart and cleared in its callbacks, so getData won't send a second
    * request while one is running.
    */
   private boolean dataLoading = false;
   private String id;
   private boolean isRondom = false;
    /**
     * getData's success callback appends to this list, and the five rows always read indexes 0 to
     * 4.
     */
    private ArrayList<FpEvaluate> dataList=new ArrayList<>();

   private FpEvaluate fpEvaluate;

   @Override
   public void initEvent() {

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Reuses the create-comment layout; initData hides the parts meant for entering ratings.
      setContentView(R.layout.ff_activity_create_comment2, this);
      initView();
      initData();
   }

   @Override
   public void initView() {
      mActivity = this;
      glideUtils = new GlideUtils();
      logo = findViewById(R.id.logo);
      logo.setOnClickListener(this);
      top_layout = findViewById(R.id.top_layout);
      top_layout.setOnClickListener(this);
      back = findViewById(R.id.back);
      back.setOnClickListener(this);
      next = findViewById(R.id.next);
      next.setOnClickListener(this);
      bottom_layout = findViewById(R.id.bottom_layout);
      bottom_layout.setOnClickListener(this);
      // Each of the five rows has a name text and bad, common and good icons, and every one of
      // these views is registered with this activity's click handler.
      label1_name = findViewById(R.id.label1_name);
      label1_name.setOnClickListener(this);
      label1_bad = findViewById(R.id.label1_bad);
      label1_bad.setOnClickListener(this);
      label1_common = findViewById(R.id.label1_common);
      label1_common.setOnClickListener(this);
      label1_good = findViewById(R.id.label1_good);
      label1_good.setOnClickListener(this);
      label2_name = findViewById(R.id.label2_name);
      label2_name.setOnClickListener(this);
      label2_bad = findViewById(R.id.label2_bad);
      label2_bad.setOnClickListener(this);
      label2_common = findViewById(R.id.label2_common);
      label2_common.setOnClickListener(this);
      label2_good = findViewById(R.id.label2_good);
      label2_good.setOnClickListener(this);
      label3_name = findViewById(R.id.label3_name);
      label3_name.setOnClickListener(this);
      label3_bad = findViewById(R.id.label3_bad);
      label3_bad.setOnClickListener(this);
      label3_common = findViewById(R.id.label3_common);
      label3_common.setOnClickListener(this);
      label3_good = findViewById(R.id.label3_good);
      label3_good.setOnClickListener(this);
      label4_name = findViewById(R.id.label4_name);
      label4_name.setOnClickListener(this);
      label4_bad = findViewById(R.id.label4_bad);
      label4_bad.setOnClickListener(this);
      label4_common = findViewById(R.id.label4_common);
      label4_common.setOnClickListener(this);
      label4_good = findViewById(R.id.label4_good);
      label4_good.setOnClickListener(this);
      label5_name = findViewById(R.id.label5_name);
      label5_name.setOnClickListener(this);
      label5_bad = findViewById(R.id.label5_bad);
      label5_bad.setOnClickListener(this);
      label5_common = findViewById(R.id.label5_common);
      label5_common.setOnClickListener(this);
      label5_good = findViewById(R.id.label5_good);
      label5_good.setOnClickListener(this);
      name = findViewById(R.id.name);
      please = findViewById(R.id.please);
      name.setOnClickListener(this);
   }

   @Override
   public void initData() {
      // The student extra must be present, since its name and avatar are read straight away.
      id = getIntent().getStringExtra("id");
      student = (FPUser) getIntent().getSerializableExtra("student");
      tvBaseTitle.setText("评论详情");
      name.setText(student.getName());
      glideUtils.Glidde_loadCropCircleImage(getActivity(), student.getAvatar(), logo);
      // The prompt and the back/next buttons are hidden, so the screen only shows the stored
      // ratings.
      please.setVisibility(View.GONE);
      back.setVisibility(View.GONE);
      next.setVisibility(View.GONE);
      label1 = new Label();
      label2 = new Label();
      label3 = new Label();
      label4 = new Label();
      label5 = new Label();
      labelList.add(label1);
      labelList.add(label2);
      labelList.add(label3);
      labelList.add(label4);
      labelList.add(label5);
      // The dialog is also shown again by getData's onStart, so one load can call showDialog
      // twice.
      showDialog("正在加载",true);
      getData();
      // userPrefUtils is assigned only here, after getData has started; getData builds its own
      // FPUserPrefUtils, but msgRead reads this field and so must come after this line.
      userPrefUtils = new FPUserPrefUtils(mActivity);
      if(userPrefUtils.getUser().getRole()==2){
         msgRead();
      }
   }

   /**
    * Marks the evaluation read by sending its id with read "true". A network failure is ignored
    * and only a non-success server result gets a toast.
    */
   private void msgRead() {
      UserParam param=new UserParam();
      param.setToken(userPrefUtils.getToken());
      param.setId(id);
      param.setRead("true");
      new UserApi(this).parentEvaluateRead(param, new VolleyListener() {
         @Override
         public void onStart(String tag) {

         }

         @Override
         public void onSuccess(String response, String tag) {
                if(!JSONHelper.isSuccess(response)){
                    Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
         }

         @Override
         public void onFaile(VolleyError volleyError, String tag) {

         }
      });
   }

   private void getData() {
      if (!dataLoading) {
         UserParam param = new UserParam();
         param.setToken(new FPUserPrefUtils(mActivity).getToken());
         param.setId(id);
         new UserApi(mActivity).teacherEvaluateDetail(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
               // onStart runs before the response arrives, so the flag is up for the whole
               // request.
               dataLoading = true;
                showDialog("正在加载",true);
            }

            @Override
            public void onSuccess(String response, String tag) {
               dismissDialog();
               dataLoading = false;
               if (JSONHelper.isSuccess(response)) {
                  // If the data is missing or holds fewer than five sub-evaluations, the call or
                  // index that fails throws and the empty catch stops further updates. Rows
                  // already filled keep their values, and the rest stay as they were.
                  try{
                     FpEvaluateDetailData data = JsonUtil.getMode(response, FpEvaluateDetailData.class);
                      dataList.addAll(data.getData().getSubEvaluates());
                      label1_name.setText(dataList.get(0).getLabelName());
                      label2_name.setText(dataList.get(1).getLabelName());
                      label3_name.setText(dataList.get(2).getLabelName());
                      label4_name.setText(dataList.get(3).getLabelName());
                      label5_name.setText(dataList.get(4).getLabelName());
                     // Stars map to icons as 1 to bad, 3 to common and 5 to good. For example,
                     // stars 3 at index 0 selects only label1_common. Any other value leaves the
                     // row's three icons as they were. The four blocks below repeat this for rows
                     // 2 to 5.
                     if(dataList.get(0).getStars()==1){
                        label1_bad.setSelected(true);
                        label1_common.setSelected(false);
                        label1_good.setSelected(false);
                     }else if(dataList.get(0).getStars()==3){
                        label1_bad.setSelected(false);
                        label1_common.setSelected(true);
                        label1_good.setSelected(false);
                     }else if(dataList.get(0).getStars()==5){
                        label1_bad.setSelected(false);
                        label1_common.setSelected(false);
                        label1_good.setSelected(true);
                     }
                      if(dataList.get(1).getStars()==1){
                         label2_bad.setSelected(true);
                         label2_common.setSelected(false);
                         label2_good.setSelected(false);
                      }else if(dataList.get(1).getStars()==3){
                         label2_bad.setSelected(false);
                         label2_common.setSelected(true);
                         label2_good.setSelected(false);
                      }else if(dataList.get(1).getStars()==5){
                         label2_bad.setSelected(false);
                         label2_common.setSelected(false);
                         label2_good.setSelected(true);
                      }
                      if(dataList.get(2).getStars()==1){
                         label3_bad.setSelected(true);
                         label3_common.setSelected(false);
                         label3_good.setSelected(false);
                      }else if(dataList.get(2).getStars()==3){
                         label3_bad.setSelected(false);
                         label3_common.setSelected(true);
                         label3_good.setSelected(false);
                      }else if(dataList.get(2).getStars()==5){
                         label3_bad.setSelected(false);
                         label3_common.setSelected(false);
                         label3_good.setSelected(true);
                      }
                      if(dataList.get(3).getStars()==1){
                         label4_bad.setSelected(true);
                         label4_common.setSelected(false);
                         label4_good.setSelected(false);
                      }else if(dataList.get(3).getStars()==3){
                         label4_bad.setSelected(false);
                         label4_common.setSelected(true);
                         label4_good.setSelected(false);
                      }else if(dataList.get(3).getStars()==5){
                         label4_bad.setSelected(false);
                         label4_common.setSelected(false);
                         label4_good.setSelected(true);
                      }
                      if(dataList.get(4).getStars()==1){
                         label5_bad.setSelected(true);
                         label5_common.setSelected(false);
                         label5_good.setSelected(false);
                      }else if(dataList.get(4).getStars()==3){
                         label5_bad.setSelected(false);
                         label5_common.setSelected(true);
                         label5_good.setSelected(false);
                      }else if(dataList.get(4).getStars()==5){
                         label5_bad.setSelected(false);
                         label5_common.setSelected(false);
                         label5_good.setSelected(true);
                      }

                  }catch (Exception e){

                  }
               } else {
                  // A non-success result from the server shows its message and leaves every row
                  // unchanged.
                  Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
               }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
               // The loading flag is cleared here too, so a later getData call isn't blocked after
               // a network error.
               dismissDialog();
               dataLoading = false;
               ResultCode.toastVolleyError(mActivity, volleyError);
            }
         });
      }
   }


   @Override
   public void onClick(View v) {
   }

   // Submits only once every label has been rated
   private void checkComment() {
      if (label1.getStar() != -1 && label2.getStar() != -1 && label3.getStar() != -1 && label4.getStar() != -1
              && label5.getStar() != -1) {
         createComment();
      }
   }

   /**
    * Sends the token, studentId as a string (e.g. 42 becomes "42"), and labelList serialized by
    * JsonUtil, where each element carries its id, star and content.
    */
   private void createComment() {
      UserParam param = new UserParam();
      param.setToken(new FPUserPrefUtils(mActivity).getToken());
      param.setStudentId(studentId + "");
      param.setLabelList(JsonUtil.getJsonStr(labelList));

      new UserApi(mActivity).taskTteacherEvaluateRandomC(param, new VolleyListener() {
         @Override
         public void onStart(String tag) {
            showDialog("正在提交",true);
         }

         @Override
         public void onSuccess(String response, String tag) {
            dismissDialog();
            dataLoading = false;
            if (JSONHelper.isSuccess(response)) {
               FpEvaluateRandomResultData data = JsonUtil.getMode(response, FpEvaluateRandomResultData.class);
               // Task status 0 shows the bonus after the "积分+" prefix, e.g. a bonus of 5 gives
               // "积分+5"; any other status shows the plain success text.
               if (data.getData().getTaskStatus() == 0) {
                  Toast.makeText(mActivity, "积分+" + data.getData().getTaskBonus(), Toast.LENGTH_SHORT).show();
               } else {
                  Toast.makeText(mActivity, "点评成功", Toast.LENGTH_SHORT).show();
               }
               // After a successful submit the detail is requested again, and its callback refills
               // the rows.
               getData();
            } else {
               Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFaile(VolleyError volleyError, String tag) {
            dismissDialog();
            // Only the dialog is closed and the error shown; the labels and their stars stay as
            // they were.
            ResultCode.toastVolleyError(mActivity, volleyError);
         }
      });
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

   /**
    * One label's entry in the JSON list that createComment sends: its id, star rating and comment
    * text. The int fields read 0 until they are set.
    */
   class Label {

      private int id;//标签id
      private int star;//评分
      private String content;//评论

      public int getId() {
         return id;
      }

      public void setId(int id) {
         this.id = id;
      }

      public int getStar() {
         return star;
      }

      public void setStar(int star) {
         this.star = star;
      }

      public String getContent() {
         return content;
      }

      public void setContent(String content) {
         this.content = content;
      }
   }

   /**
    * Puts the two extras initData reads; FPUser is passed through the Serializable overload,
    * matching the getSerializableExtra cast on the other side.
    */
   public static void startActivity(Activity activity, String id, FPUser student) {
      Intent intent = new Intent(activity, CommentDetailActivity2.class);
      intent.putExtra("id", id);
      intent.putExtra("student", student);
      activity.startActivity(intent);
   }
}
