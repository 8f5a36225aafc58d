/*
 * Lists schools by name and address and turns a row click into choosing that school. Choosing
 * posts a school_select event on the common event bus, writes the school's name, address and id
 * into the saved user, and finishes the hosting activity. When setSetSchool(true) has been called,
 * the same steps run only after the user confirms a dialog warning that switching school clears
 * their class data.
 */
package com.evnerex.footprint.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.bean.FPSchool;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.model.FFUser;
import com.evnerex.footprint.uc.DeleteDialog;
import com.evnerex.footprint.util.FFUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.squareup.otto.ThreadEnforcer;

import java.util.HashMap;
import java.util.List;

public class SchoolListAdapter extends GzBaseAdapter {
    private List<FPSchool> datas = null;
    private Context mContext;
    private GlideUtils glideUtils;
    /**
     * Read at click time, so toggling it affects rows already bound; false selects at once, and
     * true asks first.
     */
    private boolean setSchool = false;
    public SchoolListAdapter(Context context) {
        mContext = context;
        glideUtils = new GlideUtils();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ff_item_school, null, false);
        ViewHolder vh = new ViewHolder(view, mListener, mLongClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Final so the click listener captures this row's school at bind time.
        final FPSchool school = datas.get(position);
        viewHolder.name.setText(school.getName());
        viewHolder.address.setText(school.getAddress());

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击选择学校的事件
                if (setSchool){
                    showDeleteDialog(school);
                }else {
                    // Subscribers receive a map keyed "event" and "school" on the common bus,
                    // which enforces main-thread posting; click handlers already run on the UI
                    // thread.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("event", "school_select");
                    hashMap.put("school", school);
                    EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN)
                            .post(hashMap);

                    // The user is read fresh from preferences, changed and saved back, so the
                    // other saved fields are kept.
                    FFUser user = new FFUserPrefUtils(mContext).getUser();
                    user.setSchoolName(school.getName());
                    user.setSchoolAdress(school.getAddress());
                    user.setSchoolId(school.getId());
                    // After saving, the context is cast to Activity and finished, so this adapter
                    // must be built with an Activity context.
                    new FFUserPrefUtils(mContext).saveUser(user);

                    ((Activity)mContext).finish();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public List<FPSchool> getDatas() {
        return datas;
    }

    public void setDatas(List<FPSchool> datas) {
        this.datas = datas;
    }

    public static class ViewHolder extends RViewHolder {
        private RelativeLayout root;
        private TextView name;
        private TextView address;
        public ViewHolder(View view, MyItemClickListener mListener, MyItemLongClickListener mLongClickListener) {
            super(view, mListener, mLongClickListener);

            root = (RelativeLayout) view.findViewById(R.id.root);
            name =(TextView) view.findViewById(R.id.name);
            address =(TextView) view.findViewById(R.id.address);

        }
    }

    /**
     * Switches rows between direct selection and confirm-first selection.
     */
    public void setSetSchool(boolean setSchool) {
        this.setSchool = setSchool;
    }


    /**
     * Builds the confirmation dialog; cancel just closes it, and submit closes it before repeating
     * the direct-selection steps for this school.
     */
    private void showDeleteDialog(final FPSchool school) {
        final DeleteDialog dialog = DeleteDialog.create(mContext, true);
        dialog.setTitle("提示");
        dialog.setContent("更换学校后,您的班级数据将被清空,你是否需要继续更换学校");
        // Touching outside dismisses without choosing, the same as cancel.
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
                dialog.dismiss();
                // Kept identical to the direct path in onBindViewHolder so both routes post the
                // same event and save the same fields; change them together.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("event", "school_select");
                hashMap.put("school", school);
                EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN)
                        .post(hashMap);

                FFUser user = new FFUserPrefUtils(mContext).getUser();
                user.setSchoolName(school.getName());
                user.setSchoolAdress(school.getAddress());
                user.setSchoolId(school.getId());
                new FFUserPrefUtils(mContext).saveUser(user);

                ((Activity)mContext).finish();
            }
        });
    }
}
