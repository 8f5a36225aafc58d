/*
 * Draws rows of adapter items around currentItem, shifted by a pixel offset, with two lines
 * marking the middle row. Dragging changes offset and steps currentItem whenever offset passes
 * half a row, without reporting. Lifting the finger calls setCurrentItem, which clamps the index,
 * zeroes offset and reports to the listener; a lift without a drag selects the tapped row. The
 * view's height is always five rows, with the row height taken from the text size and line
 * spacing.
 */
package com.evnerex.footprint.uc.addresspick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One column of an OptionsPickerView: the items of its adapter in a vertical strip with the
 * selected one between two divider lines. Dragging scrolls the strip and settles on the item
 * nearest the middle; tapping an item selects it. Each settle reports to the OnItemSelectedListener.
 */
public class WheelView extends View {

    /**
     * Only FILL exists; the Builder takes it and keeps nothing.
     */
    public enum DividerType {
        FILL
    }

    /**
     * Sets the measured height and how many rows, two above and two below the middle, are fully
     * visible.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Movement within this distance of the touch-down point still counts as a tap.
     */
    private final int touchSlop;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    /** How far the strip is dragged from the current item, in pixels, downwards positive. */
    private float offset;
    /**
     * downY is where the touch started, used for the slop test; lastY is the previous move
     * position, used for the incremental offset.
     */
    private float downY, lastY;
    private boolean dragged;

    /**
     * Package-private so OptionsPickerView can set them straight after creating the wheel.
     */
    int textColorCenter = 0xFF2A2A2A;
    int textColorOut = 0xFFA8A8A8;
    int dividerColor = 0xFFD5D5D5;
    float lineSpacingMultiplier = 1.6f;

    public WheelView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setTextSize(18);
    }

    void setTextSize(float sp) {
        paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        // Relayout is needed because the measured height is five rows, and each row is derived
        // from the text size.
        requestLayout();
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Resets the position without calling the listener; callers that need the report follow up
        // with setCurrentItem.
        currentItem = 0;
        offset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Selects the item, kept within the adapter, and reports it. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // Example: with 3 items an index of 5 becomes 2 and -1 becomes 0; with no items it is 0.
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        offset = 0;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(currentItem);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float getItemHeight() {
        // Example: 18 sp at a scaled density of 3 is 54 px, times 1.6 gives 86.4 px per row.
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    private String getText(int index) {
        Object item = adapter.getItem(index);
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores heightMeasureSpec and is always exactly five rows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (getItemHeight() * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        int count = getItemsCount();
        // VISIBLE_ITEMS / 2 is 2, so k runs from -3 to 3; the extra row on each side keeps the row
        // sliding into view drawn while offset is non-zero.
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = currentItem + k;
            if (index < 0 || index >= count) {
                continue;
            }
            String text = getText(index);
            float y = centerY + k * itemHeight + offset;
            // Only the row whose centre lies within half a row of the middle gets the centre
            // colour.
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? textColorCenter : textColorOut);
            canvas.drawText(text, centerX, y + baseline, paint);
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemsCount();
        // With no items the wheel declines the gesture, so touches can go to other views.
        if (count == 0) {
            return false;
        }
        float itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The |= keeps the flag set once the slop is exceeded, even if the finger comes
                // back near its start.
                dragged |= Math.abs(event.getY() - downY) > touchSlop;
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Each half row of drag steps the item and shifts offset by a full row. Example:
                // with rows of 86.4 px, an offset of 100 becomes item − 1 and an offset of 13.6.
                while (offset > itemHeight / 2 && currentItem > 0) {
                    currentItem--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && currentItem < count - 1) {
                    currentItem++;
                    offset += itemHeight;
                }
                // At the first or last item the loops stop, so this clamp stops the strip from
                // being dragged further than half a row past the end.
                offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Rows between the lift point and the middle, rounded. Example: a 432 px view and
                // y = 380 give (380 − 216) / 86.4 ≈ 1.9, which rounds to 2 rows below.
                int tapped = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                // A drag settles on the item nearest the middle and a tap moves by the tapped
                // rows; setCurrentItem clamps either result and reports it.
                setCurrentItem(dragged ? currentItem : currentItem + tapped);
                break;
            default:
                // Any other action, such as a cancel, settles and reports the current item so
                // offset does not stay partly scrolled.
                setCurrentItem(currentItem);
                break;
        }
        return true;
    }
}
