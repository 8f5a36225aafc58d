/*
 * Draws a column of 26 letters plus "#" in equal slices and turns a finger's vertical position
 * into one of them. onTouchEvent maps the touch to a slice index, stores it in choose and reports
 * it only when it changes. On lift or cancel it clears choose and calls onTouchUp. onDraw reads
 * choose to paint the chosen entry highlighted and bold.
 */
package com.evnerex.footprint.uc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index. Touching or sliding over a letter reports it once per change; lifting the
 * finger reports onTouchUp.
 */
public class SideBar extends View {

    /**
     * Order matters: the index of an entry is also the number of its slice from the top.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no entry is chosen, so no slice matches in onDraw and nothing is highlighted.
     */
    private int choose = -1;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp converted to pixels, so the letters follow the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a height of 540 gives 27 slices of 20 px each.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFFFF6A00 : 0xFF666666);
            paint.setFakeBoldText(i == choose);
            // Subtracting the average of ascent and descent centres each glyph vertically within
            // its slice, not just its baseline.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y = 100 with a height of 540 gives 100 / 540 × 27 = 5.0, so index 5, "F". The
        // cast truncates toward zero, so a point less than one slice above the top still maps to
        // 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.onTouchUp();
                }
                break;
            default:
                // Moves within the same slice, and points past either end, report nothing.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                break;
        }
        // Redraws after every event so the highlight follows choose, including its reset on lift.
        invalidate();
        // Returning true claims the whole gesture, so the later move and up events arrive here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);

        void onTouchUp();
    }
}
