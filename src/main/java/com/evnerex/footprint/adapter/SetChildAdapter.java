/*
 * Binds a list of FFUser child records to editable list rows, one per entry, each with a name
 * field, a birthday text, two gender choices and a delete control. getView inflates or reuses a
 * row through ViewHolder, writes the entry's values into it, and attaches click handlers that
 * change the entry in place and call notifyDataSetChanged to redraw. Typed names flow back into
 * the list through each row's MyTextWatcher, whose position is reset on every bind. Birthday taps
 * go to the TimeClickListener given by setListener, and deletes pass through a confirmation dialog
 * before the entry is removed from the list.
 */
package com.evnerex.footprint.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.model.FFUser;
import com.evnerex.footprint.uc.DeleteDialog;
import com.evnerex.footprint.uc.EditDialog;
import com.evnerex.footprint.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class SetChildAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: gender clicks, name edits and deletes change the caller's
     * list directly. It must be set before the list view asks for a count.
     */
    private ArrayList<FFUser> datas;
    private Context mContext;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it is meaningful
     * only during that call.
     */
    private ViewHolder holder;
    private TimeClickListener listener;
    /**
     * When true every row shows the delete control. When false, row 0 shows the line layout
     * instead, so the first child has no delete control.
     */
    private boolean hasDelete = true;
    boolean timeGredenChage = true;
    /**
     * Position of the row whose name field was last touched, or -1 for none. getView uses it to
     * give focus back to that field after a redraw.
     */
    private int mTouchItemPosition = -1;

    public SetChildAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setHasDelete(boolean hasDelete) {
        this.hasDelete = hasDelete;
    }

    public TimeClickListener getListener() {
        return listener;
    }

    public void setListener(TimeClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<FFUser> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<FFUser> datas) {
        this.datas = datas;
    }

    public boolean isHasDelete() {
        return hasDelete;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_set_child, null);
            holder = new ViewHolder();
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.delete_layout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
            holder.line_layout = convertView.findViewById(R.id.line_layout);
            holder.name = (EditText) convertView.findViewById(R.id.name);
            holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            holder.boy_img = (ImageView) convertView.findViewById(R.id.boy_img);
            holder.girl_img = (ImageView) convertView.findViewById(R.id.girl_img);
            holder.boy_layout = (LinearLayout) convertView.findViewById(R.id.boy_layout);
            holder.girl_layout = (LinearLayout) convertView.findViewById(R.id.girl_layout);
            // Set once per inflated row. The position is read from the field's tag, which every
            // bind refreshes. When the text can scroll, the parent is told not to intercept
            // touches until ACTION_UP, so a drag scrolls the text and not the list. Returning
            // false lets the EditText still handle the touch.
            holder.name.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    mTouchItemPosition = (Integer) v.getTag();
                    if (v.getId() == R.id.name && canVerticalScroll((EditText) v)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return false;
                }
            });
            // Attached only once per inflated row; on reuse only its position changes, so edits go
            // to whichever entry the row now shows.
            holder.mTextWatcher = new MyTextWatcher();
            holder.name.addTextChangedListener(holder.mTextWatcher);
            holder.updatePosition(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Must run before setText below: setText fires afterTextChanged, which writes into the
            // entry at the watcher's position, so a stale position would copy this name onto
            // another child.
            holder.updatePosition(position);
        }
        final FFUser user = datas.get(position);

        // A null or empty name both give an empty field.
        if (user.getName() != null && !"".equals(user.getName())) {
            holder.name.setText(user.getName());
        } else {
            holder.name.setText("");
        }
        holder.name.setTag(position);

        // Restores focus and puts the cursor at the end for the touched row. Every other reused
        // row drops focus, so the focus does not follow a recycled view.
        if (mTouchItemPosition == position) {
            holder.name.requestFocus();
            holder.name.setSelection(holder.name.getText().length());
        } else {
            holder.name.clearFocus();
        }
        // Recreated on each bind so it captures the row's current position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDeleteChildDialog(position);
            }
        });
        // hasDelete true: delete shown everywhere. hasDelete false: row 0 shows the line and rows
        // 1 and up show delete.
        if (hasDelete) {
            holder.delete_layout.setVisibility(View.VISIBLE);
            holder.line_layout.setVisibility(View.GONE);
        } else if (position == 0) {
            holder.delete_layout.setVisibility(View.GONE);
            holder.line_layout.setVisibility(View.VISIBLE);
        } else {
            holder.delete_layout.setVisibility(View.VISIBLE);
            holder.line_layout.setVisibility(View.GONE);
        }
        // A birthday of 0 counts as unset. Any other value is taken as milliseconds and formatted
        // by DateUtils.getStringDate5.
        if (user.getBirthday() != 0) {
            holder.time_text.setText(DateUtils.getStringDate5(new Date(user.getBirthday())));
        } else {
            holder.time_text.setText("");
        }
        // "1" checks the boy image and any other value checks the girl image. The gender must not
        // be null, because equals is called on it.
        if (user.getGender().equals("1")) {
            holder.boy_img.setImageResource(R.drawable.ff_check);
            holder.girl_img.setImageResource(R.drawable.ff_uncheck);
        } else {
            holder.boy_img.setImageResource(R.drawable.ff_uncheck);
            holder.girl_img.setImageResource(R.drawable.ff_check);
        }
        // Writing the gender and redrawing the whole list rebinds this row, which moves the check
        // mark.
        holder.boy_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                user.setGender("1");
                notifyDataSetChanged();
            }
        });
        holder.girl_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                user.setGender("2");
                notifyDataSetChanged();
            }
        });

        // Passes both the entry and the tapped TextView, so the listener can update the model and
        // the shown text. setListener must have been called first.
        holder.time_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.timeClick(user, (TextView) v);
            }
        });
        return convertView;
    }

    private void notifyDataSetChanged1() {
        notifyDataSetChanged();
    }

    /**
     * On submit the typed text becomes the entry's name, the list redraws and the dialog closes.
     * Cancel only closes the dialog.
     */
    private void showEditDialog(final FFUser user) {
        final EditDialog dialog = EditDialog.create(mContext);
        dialog.show();
        dialog.setSubmitListener(new EditDialog.SubmitClickListener() {
            public void submitClick(String content) {
                user.setName(content);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new EditDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                dialog.dismiss();
            }
        });
    }

    private void showDeleteChildDialog() {
        final DeleteDialog dialog = DeleteDialog.create(mContext, true);
    }

    /**
     * Shows a fixed title and a question asking whether to delete this child. A touch outside the
     * dialog closes it. On confirm the entry at the captured position is removed and the list
     * redraws. An exception from remove, such as a position no longer in range, is printed and not
     * thrown.
     */
    private void showDeleteChildDialog(final int postion) {
        final DeleteDialog dialog = DeleteDialog.create(mContext, true);
        dialog.setTitle("提示");
        dialog.setContent("是否删除这个孩子");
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
                try {
                    datas.remove(postion);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Caches a row's child views and its watcher so reuse skips findViewById.
     */
    public static final class ViewHolder {
        public TextView delete;
        private EditText name;
        private TextView time_text;
        private ImageView boy_img;
        private ImageView girl_img;
        private LinearLayout boy_layout;
        private LinearLayout girl_layout;
        private RelativeLayout delete_layout;
        private View line_layout;
        MyTextWatcher mTextWatcher;

        public void updatePosition(int position) {
            mTextWatcher.updatePosition(position);
        }
    }

    /**
     * Only afterTextChanged acts. It replaces the name of the entry at mPosition with the field's
     * whole current text.
     */
    class MyTextWatcher implements TextWatcher {
        private int mPosition;

        public void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            datas.get(mPosition).setName(s.toString());
        }
    }

    public interface TimeClickListener {
        void timeClick(FFUser user, TextView time_text);
    }

    /**
     * Compares the text layout height with the visible height inside the compound padding.
     * Example: layout 300, view 200, padding 10 and 10 give an extent of 180 and a difference of
     * 120. With scrollY 0, 0 < 119 is true, so the text can scroll. If the text is shorter, with a
     * difference of -50 and scrollY 0, both tests fail and the result is false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
