/*
 * Builds a bottom picker in code: a bar with cancel, a title and confirm above a row of two
 * WheelViews, wrapped in a full-size overlay. setPicker fills the first wheel and sets the
 * starting selections. The first wheel's selection listener swaps the second wheel's list to the
 * child list at that index, so the two wheels stay linked. show attaches the overlay to the
 * activity's content view, and confirm, cancel or a tap on the overlay removes it again. Colours,
 * text size, line spacing, title and starting indexes come from the Builder, which keeps the other
 * settings.
 */
package com.evnerex.footprint.uc.addresspick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A picker of one or two linked wheels: the second wheel lists the children of the first wheel's
 * item. It slides up over the bottom of the activity; 确定 reports the selected indexes (options3
 * always 0) to the OnOptionsSelectListener and closes it.
 */
public class OptionsPickerView {

    /**
     * Read after construction as well: show needs its context and setPicker its starting indexes.
     */
    private final Builder builder;
    private final LinearLayout content;
    /**
     * Index 0 is the parent list and index 1 the child list chosen by index 0's selection.
     */
    private final WheelView[] wheels = new WheelView[2];
    /**
     * Covers the whole content view behind the sheet and is what show adds and dismiss removes.
     */
    private final FrameLayout overlay;
    /**
     * One child list per item of the first wheel, indexed in the same order; null when there is
     * only one wheel.
     */
    private List<? extends List<?>> options2Items;

    private OptionsPickerView(final Builder builder) {
        this.builder = builder;
        final Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(builder.bgColor);
        // A clickable view consumes its own taps, so a tap on the sheet does not reach the
        // overlay's listener and close the picker.
        content.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, "取消", builder.cancelColor);
        TextView title = barText(context, builder.title, 0xFF000000);
        title.setGravity(Gravity.CENTER);
        final TextView submit = barText(context, "确定", builder.submitColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the two current indexes, 0 for the third, and the confirm view as the
                // source.
                builder.listener.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 0, submit);
                dismiss();
            }
        });
        // 44 scaled by density converts dp to pixels. Example: at density 2 the cancel and confirm
        // buttons are 88 px tall.
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        // Weight 1 with zero width lets the title take all the space left between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setTextSize(builder.textSize);
            wheel.textColorCenter = builder.textColorCenter;
            wheel.dividerColor = builder.dividerColor;
            wheel.lineSpacingMultiplier = builder.lineSpacingMultiplier;
            // Both wheels start hidden; setPicker shows the ones it fills.
            wheel.setVisibility(View.GONE);
            // Equal weights split the row equally among the visible wheels, so with the second one
            // gone the first takes the full width.
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        overlay = new FrameLayout(context);
        // A tap anywhere outside the sheet lands on the overlay and closes the picker.
        overlay.setBackgroundColor(0x60000000);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        overlay.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        wheels[0].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Guards against a first-wheel index with no matching child list, in which case
                // the second wheel keeps its old list.
                if (options2Items != null && index < options2Items.size()) {
                    // Read before setAdapter, which resets the second wheel to 0.
                    int keep = wheels[1].getCurrentItem();
                    wheels[1].setAdapter(adapterOf(options2Items.get(index)));
                    // setCurrentItem clamps to the new list. Example: if the wheel was at 5 and
                    // the new list has 3 items, it lands on 2. The call also reports to the second
                    // wheel's listener.
                    wheels[1].setCurrentItem(keep);
                }
            }
        });
    }

    private static TextView barText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        // 15 dp of horizontal padding, converted to pixels, widens each button's touch area.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    private static WheelAdapter<Object> adapterOf(final List<?> items) {
        return new WheelAdapter<Object>() {
            @Override
            public int getItemsCount() {
                // A null list reads as empty. WheelView only asks getItem for indexes below this
                // count, so a null list is never indexed.
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int index) {
                return items.get(index);
            }

            @Override
            public int indexOf(Object o) {
                return items.indexOf(o);
            }
        };
    }

    public void setPicker(List<?> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    /**
     * Lists for the wheels; a null options2Items leaves the second wheel out. No caller has a third
     * wheel, so options3Items is always null. The Builder's select options are applied here.
     */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items, List<?> options3Items) {
        // Stored before the first wheel's selection below, which reads it to fill the second
        // wheel.
        this.options2Items = options2Items;
        wheels[0].setVisibility(View.VISIBLE);
        // The second wheel stays hidden when there are no child lists.
        wheels[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheels[0].setAdapter(adapterOf(options1Items));
        // Setting the first wheel's index fires its listener, which loads the matching child list
        // into the second wheel, so this line must come before the next one.
        wheels[0].setCurrentItem(builder.option1);
        // Clamped to the child list loaded just above; with no child lists the second wheel has no
        // adapter and stays at 0.
        wheels[1].setCurrentItem(builder.option2);
    }

    public void show() {
        // The parent check makes repeated calls add the overlay and play the slide-in once only.
        if (overlay.getParent() == null) {
            ((ViewGroup) ((Activity) builder.context).findViewById(android.R.id.content)).addView(overlay);
            content.startAnimation(AnimationUtils.loadAnimation(builder.context,
                    PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
        }
    }

    public void dismiss() {
        // Safe to call more than once: once detached, later calls do nothing.
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        /**
         * Must be an Activity, because show casts it to reach the content view.
         */
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int titleBgColor = 0xFFF5F5F5;
        private int bgColor = Color.WHITE;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private String title = "";
        private int dividerColor = 0xFFD5D5D5;
        private int textColorCenter = 0xFF2A2A2A;
        /**
         * In sp; WheelView converts it with the display's scaled density.
         */
        private int textSize = 18;
        /**
         * Starting indexes for the two wheels; 0 unless setSelectOptions is called, and clamped by
         * the wheels on use.
         */
        private int option1, option2;
        /**
         * Row height is text size times this value, so it sets the wheel's row spacing and its
         * total height.
         */
        private float lineSpacingMultiplier = 1.6f;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** FILL, the one type there is: the dividers span the wheel. */
        public Builder setDividerType(WheelView.DividerType dividerType) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /** In sp. */
        public Builder setContentTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** option3 is for a third wheel, which no caller has. */
        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        /** Every caller passes false: the picker always slides up over the activity. */
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        /** Every caller passes true: a tap outside the picker always closes it. */
        public Builder setOutSideCancelable(boolean outSideCancelable) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
