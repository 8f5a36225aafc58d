/*
 * Backs the evaluation list screen. Position 0 is a header showing the student, the total count, a
 * watering value, two picker buttons (label and subject) and all/mine buttons. Every later
 * position is an evaluation row that opens CommentDetailActivity2 when tapped. The constructor
 * reads label, grade and subject data from the manager singletons and builds both option lists
 * once, each starting with "全部". Picking an option builds a fresh pvOptions, writes the choice
 * onto the header, remembers it so it survives rebinding, and reports an id through
 * SelectListener. For that reason setSelectListener, setStudent and setDatas must all be called
 * before the list is shown or tapped.
 */
package com.evnerex.footprint.activity.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.comment.CommentDetailActivity2;
import com.evnerex.footprint.adapter.GzBaseAdapter;
import com.evnerex.footprint.adapter.MyItemClickListener;
import com.evnerex.footprint.adapter.MyItemLongClickListener;
import com.evnerex.footprint.adapter.RViewHolder;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.mamager.EvaluateLableManger;
import com.evnerex.footprint.mamager.GradeManger;
import com.evnerex.footprint.mamager.SubjectManger;
import com.evnerex.footprint.model.FpEvaluate;
import com.evnerex.footprint.model.Grade;
import com.evnerex.footprint.model.Message;
import com.evnerex.footprint.model.result.EvaluateLableData;
import com.evnerex.footprint.model.result.FpEvaluateBaseData;
import com.evnerex.footprint.model.result.FpEvaluateListData;
import com.evnerex.footprint.model.result.NewSubjectListData;
import com.evnerex.footprint.uc.addresspick.OptionsPickerView;
import com.evnerex.footprint.uc.addresspick.WheelView;
import com.evnerex.footprint.util.DateUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends GzBaseAdapter {
    private Context mContext;
    private FPUser student;

    private FpEvaluateListData data;
    private FpEvaluateBaseData baseData;

    private EvaluateLableData evaluateLableData;

    private GlideUtils glideUtils;
    private LayoutClickListener listener;

    private static final int detail_head = 0;//顶部布局
    private static final int detail_comment = 1;//评论布局

    /**
     * The label beans in server order. evaluates holds the same names shifted by one, because of
     * its leading "全部" entry.
     */
    private List<EvaluateLableData.DataBean> evaluateLableDataList;

    /**
     * The subjects of the grade matched by gradeId. initOptionPicker uses this list to map a
     * picked subject name back to its id.
     */
    private List<NewSubjectListData.DataBean.SubjectListBean> subjectList;
    NewSubjectListData newSubjectListData;
    private ArrayList<Grade> grades;

    /**
     * Replaced by a new picker each time a header picker button is tapped, and shown right after.
     */
    private OptionsPickerView pvOptions;
    ArrayList<String> evaluates = new ArrayList<>(),
            subjectNames = new ArrayList<>();


    /**
     * This is the grade id that initSelectData matches against. It is read only from the
     * constructor, so changing it afterwards does not rebuild subjectNames.
     */
    private int gradeId = 1;

    /**
     * An empty string means nothing has been picked yet, and the header keeps the text from its
     * layout.
     */
    private String selectLable = "", selectSubject = "";

    private SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public LayoutClickListener getListener() {
        return listener;
    }

    public void setListener(LayoutClickListener listener) {
        this.listener = listener;
    }

    /**
     * The three managers are read before initSelectData runs, because that method dereferences
     * their data without null checks.
     */
    public CommentListAdapter(Context mContext) {
        this.mContext = mContext;
        glideUtils = new GlideUtils();
        this.evaluateLableData = EvaluateLableManger.getInstance().getData();
        this.grades = GradeManger.getInstance().getData();
        newSubjectListData = SubjectManger.getInstance().getData();
        initSelectData();
    }

    public interface LayoutClickListener {
        void like();

        void read();

        void unRead();
    }

    public interface SelectListener {
        void mine();

        void all();

        /**
         * 选择点评维度
         */
        void lableClick(String labelId);

        /**
         * 选择 id 学科
         */
        void subjectClick(String subjectId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RViewHolder holder = null;
        if (viewType == detail_head) {
            // Inflating with a null parent means the layout_* attributes on the XML root are not
            // applied.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.head_comment_list, null, false);
            holder = new HeadheadViewHolder(view, mListener, mLongClickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment_list, null, false);
            // Row holders receive the base adapter's click and long-click listeners, just as the
            // header does.
            holder = new FpEvaluateViewHolder(view, mListener, mLongClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case detail_head:
                HeadheadViewHolder headViewHolder = (HeadheadViewHolder) viewHolder;
                setHeadContent(headViewHolder, message);
                break;
            case detail_comment:
                FpEvaluateViewHolder fpViewHolder = (FpEvaluateViewHolder) viewHolder;
                // Position p reads datas[p]. Index 0 of datas is hidden behind the header and
                // never drawn as a row.
                FpEvaluate fpEvaluate = datas.get(position);
                glideUtils.Glidde_loadCropCircleImage(mContext, fpEvaluate.getAvatar(), fpViewHolder.avatar);
                fpViewHolder.content.setText(fpEvaluate.getContent());
                fpViewHolder.realName.setText(fpEvaluate.getName());
                // The subject view is hidden when the name is null or empty. Visibility is set in
                // both branches because a recycled holder may still carry the other state.
                if (fpEvaluate.getSubjectName() == null || fpEvaluate.getSubjectName().equals("")) {
                    fpViewHolder.subjectName.setVisibility(View.GONE);
                } else {
                    fpViewHolder.subjectName.setVisibility(View.VISIBLE);
                }
                fpViewHolder.subjectName.setText(fpEvaluate.getSubjectName());
                fpViewHolder.labelName.setText(fpEvaluate.getLabelName());

                // A star value from 1 to 5 selects its drawable. Any other value leaves the
                // previous image on a recycled holder.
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

                fpViewHolder.stars.setText(fpEvaluate.getStars() + "");
                // The read-state text is written in both branches, "已读" for read and "未读" for
                // unread, so recycled rows never show a stale state.
                if (fpEvaluate.isRead()) {
                    fpViewHolder.readStatus.setText("已读");
                } else {
                    fpViewHolder.readStatus.setText("未读");
                }

                fpViewHolder.time.setText(DateUtils.getTimestampStringBB(Long.valueOf(fpEvaluate.getCreateTime())));

                // A new listener is attached on every bind and captures this row's evaluation. It
                // passes the id as the string extra "id" together with the current student.
                fpViewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CommentDetailActivity2.class);
                        intent.putExtra("id", fpEvaluate.getId() + "");
                        intent.putExtra("student", student);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }

    public class FpEvaluateViewHolder extends RViewHolder {
        private ImageView avatar;
        private TextView realName;
        private TextView time;
        private TextView content;
        private TextView labelName;
        private TextView stars;
        private ImageView star;
        private TextView subjectName;

        private TextView readStatus;
        private LinearLayout root;


        public FpEvaluateViewHolder(View view, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
            super(view, listener, longClickListener);
            avatar = view.findViewById(R.id.avatar);
            realName = view.findViewById(R.id.realName);
            time = view.findViewById(R.id.time);
            content = view.findViewById(R.id.content);
            labelName = view.findViewById(R.id.labelName);
            stars = view.findViewById(R.id.stars);
            subjectName = view.findViewById(R.id.subjectName);
            readStatus = view.findViewById(R.id.readStatus);
            star = view.findViewById(R.id.star);
            root = view.findViewById(R.id.root);


        }
    }

    public class HeadheadViewHolder extends RViewHolder {
        private ImageView avatar;
        private TextView name;
        private TextView wateringValue;

        private TextView evaluate_select;
        private TextView subject_select;

        private TextView all;
        private TextView mine;

        public HeadheadViewHolder(View view, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
            super(view, listener, longClickListener);
            avatar = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            wateringValue = view.findViewById(R.id.wateringValue);


            evaluate_select = view.findViewById(R.id.evaluate_select);
            subject_select = view.findViewById(R.id.subject_select);

            all = view.findViewById(R.id.all);
            mine = view.findViewById(R.id.mine);

        }
    }


    /**
     * The avatar and name are set only when list data exists, and then student must also be set.
     * With total 12, the name reads as the student's name, a colon, then "12评论".
     */
    private void setHeadContent(HeadheadViewHolder headViewHolder, Message message) {
        if (data != null) {
            glideUtils.Glidde_loadCropCircleImage(mContext, student.getAvatar(), headViewHolder.avatar);
            headViewHolder.name.setText(student.getName() + ":" + data.getData().getTotal() + "评论");
        }
        if (baseData != null) {
            // The watering value comes from baseData, which is set separately, and is turned into
            // a string before display.
            headViewHolder.wateringValue.setText(baseData.getData().getWateringValue() + "");
        }

        // Picker type 1 uses the label names. Each tap builds a new picker bound to this holder's
        // evaluate_select view.
        headViewHolder.evaluate_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initOptionPicker("请选择点评维度", evaluates, headViewHolder.evaluate_select, 1);
                pvOptions.show();
            }
        });

        // Picker type 2 uses the subject names and writes the choice onto subject_select.
        headViewHolder.subject_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initOptionPicker("请选择学科", subjectNames, headViewHolder.subject_select, 2);
                pvOptions.show();
            }
        });
        // Restores the last picked label and subject after the header is rebound, for example
        // after a notify.
        if (!selectLable.equals("")) {
            headViewHolder.evaluate_select.setText(selectLable);
        }
        if (!selectSubject.equals("")) {
            headViewHolder.subject_select.setText(selectSubject);
        }

        // The all and mine taps go straight to selectListener. It must be set before the header
        // can be tapped.
        headViewHolder.all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectListener.all();
            }
        });
        headViewHolder.mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectListener.mine();
            }
        });


    }


    @Override
    public int getItemCount() {
        // The count includes the header slot. An empty list shows no header and no rows.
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

    public void setData(FpEvaluateListData data) {
        this.data = data;
    }

    public void setStudent(FPUser student) {
        this.student = student;
    }

    public void setBaseData(FpEvaluateBaseData baseData) {
        this.baseData = baseData;
    }

    /**
     * Builds a single-column picker over the given list, with index 0 preselected. The type value
     * decides how the picked index is turned into an id.
     */
    private void initOptionPicker(String title, ArrayList<String> data, final TextView textView, final int type) {//条件选择器初始化
        //条件选择器
        pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                textView.setText(data.get(options1));
                // For labels, index 0 ("全部") maps to id -1. Index k maps to
                // evaluateLableDataList[k-1] because of the leading entry, so picking index 2
                // reports the second label's id.
                if (type == 1) {
                    int id = options1 == 0 ? -1 : evaluateLableDataList.get(options1 - 1).getId();
                    selectLable = data.get(options1);
                    selectListener.lableClick(id + "");
                } else if (type == 2) {
                    // For subjects, the id is found by matching names in subjectList. "全部" or a
                    // name with no match reports 0, and if two subjects share a name the last one
                    // wins.
                    selectSubject = data.get(options1);
                    int id = 0;
                    for (NewSubjectListData.DataBean.SubjectListBean subjectListBean : subjectList) {
                        if (selectSubject.equals(subjectListBean.getName())) {
                            id = subjectListBean.getSubjectId();
                        }
                    }
                    selectListener.subjectClick(id + "");
                }

            }
        })

                .setTitleBgColor(mContext.getResources().getColor(R.color.fce6e6e6))
                .setBgColor(mContext.getResources().getColor(R.color.white))
                .setSubmitColor(mContext.getResources().getColor(R.color.c1))
                .setCancelColor(mContext.getResources().getColor(R.color.c1))
                .setTitleText(title)
                .setDividerType(WheelView.DividerType.FILL)
                .setDividerColor(mContext.getResources().getColor(R.color.fc4))
                .setTextColorCenter(mContext.getResources().getColor(R.color.c1))
                .setContentTextSize(18)
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .isDialog(false)
                .setOutSideCancelable(true)
                .build();

        // Passing a single list makes the picker show one wheel. options1 is then the index into
        // that list.
        pvOptions.setPicker(data);//一条数据的数组
    }

    /**
     * 初始化选择数据
     */
    private void initSelectData() {
        // Label names are appended after "全部", so evaluates[i + 1] is the name of
        // evaluateLableDataList[i].
        evaluateLableDataList = evaluateLableData.getData();

        evaluates.add("全部");
        //选择
        for (EvaluateLableData.DataBean dataBean : evaluateLableDataList) {
            evaluates.add(dataBean.getName());
        }

        NewSubjectListData.DataBean selectedGrade = null;
        // Only subjects of the grade whose id equals gradeId are offered. If no grade matches,
        // selectedGrade stays null and the next line throws.
        for (NewSubjectListData.DataBean gradeBean : newSubjectListData.getData()) {
            if (gradeId == gradeBean.getGradeId()) {
                selectedGrade = gradeBean;
                break;
            }
        }
        // Only the matched grade's subjects are offered, and they are kept for the id lookup in
        // initOptionPicker.
        subjectList = selectedGrade.getSubjectList();
        // The same leading "全部" entry as the label list, so index 0 always means all subjects.
        subjectNames.add("全部");
        for (NewSubjectListData.DataBean.SubjectListBean subjectListBean : subjectList) {
            subjectNames.add(subjectListBean.getName());
        }
    }
}
