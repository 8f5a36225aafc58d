/*
 * Lists schools and, when one is tapped, records it as the chosen school and closes the hosting
 * Activity. In the default mode a tap posts a school_select event on the common event bus, saves
 * the school id and name into the FPUser preferences, and finishes the Activity. After
 * setSetSchool(true), a tap first opens a confirmation dialog; on confirm it posts the same event
 * and saves the name, address and id into the FFUser preferences instead. mContext must be an
 * Activity, because both paths cast it in order to call finish.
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
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.model.FFUser;
import com.evnerex.footprint.uc.DeleteDialog;
import com.evnerex.footprint.util.FFUserPrefUtils;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.squareup.otto.ThreadEnforcer;

import java.util.HashMap;
import java.util.List;

public class FPSchoolListAdapter extends GzBaseAdapter {
    private GlideUtils glideUtils;
    private Context mContext;
    private List<FPSchool> datas = null;
    /**
     * False selects the direct-save path; true routes taps through the confirmation dialog.
     */
    private boolean setSchool = false;
    public FPSchoolListAdapter(Context mContext) {
        this.mContext = mContext;
        this.glideUtils = new GlideUtils();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the row's root layout params from the XML are not
        // applied by the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ff_item_school, null, false);
        ViewHolder vh = new ViewHolder(view, mListener, mLongClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final FPSchool school = datas.get(position);
        viewHolder.name.setText(school.getName());
        viewHolder.address.setText(school.getAddress());
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode flag is read when the tap happens, so calling setSetSchool after
                // binding still takes effect.
                if(setSchool){
                    showDeleteDialog(school);

                }else {
                    // Subscribers on the EVENTBUS_COMMON bus receive a map whose "event" key is
                    // "school_select" and whose "school" key holds the FPSchool; the bus enforces
                    // the main thread, which click handlers run on.
                    HashMap<String,Object> hashMap = new HashMap<String,Object>();
                    hashMap.put("event", "school_select");
                    hashMap.put("school",school);
                    EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).post(hashMap);
                    FPUserPrefUtils userPrefUtils = new FPUserPrefUtils(mContext);
                    // The stored user is expected to exist; only the school id and name are
                    // replaced before saving it back.
                    FPUser fpUser = userPrefUtils.getUser();
                    fpUser.setSchoolId(school.getId());
                    fpUser.setSchoolName(school.getName());
                    userPrefUtils.saveUser(fpUser);
                    ((Activity) mContext).finish();
                }
            }
        });


    }

    public static class ViewHolder extends RViewHolder {

        private TextView name;
        private TextView address;
        private RelativeLayout root;

        public ViewHolder(View view, MyItemClickListener mListener, MyItemLongClickListener mLongClickListener) {
            super(view, mListener, mLongClickListener);
            root = (RelativeLayout) view.findViewById(R.id.root);
            name = (TextView) view.findViewById(R.id.name);
            address = (TextView) view.findViewById(R.id.address);
        }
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

    public void setSetSchool(boolean setSchool) {
        this.setSchool = setSchool;
    }

    private void showDeleteDialog(final FPSchool school) {
        // The dialog warns that changing school clears the user's class data; cancelling only
        // closes the dialog.
        final DeleteDialog dialog = DeleteDialog.create(mContext,true);
        dialog.setTitle("提示");
        dialog.setContent("更换学校后,您的班级数据将被清空,你是否需要继续更换学校");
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
                HashMap<String,Object> hashMap = new HashMap<String,Object>();
                hashMap.put("event", "school_select");
                hashMap.put("school",school);
                EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).post(hashMap);
                // Unlike the default path, this writes to the FFUser preferences and stores the
                // school address too.
                FFUserPrefUtils userPrefUtils = new FFUserPrefUtils(mContext);
                FFUser user = userPrefUtils.getUser();
                user.setSchoolName(school.getName());
                user.setSchoolAdress(school.getAddress());
                user.setSchoolId(school.getId());
                userPrefUtils.saveUser(user);
                ((Activity) mContext).finish();
            }
        });

    }
}
