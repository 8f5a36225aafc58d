/*
 * The view is itself the hint overlay: it is hidden until a recording starts and hidden again when
 * it stops. Callers pass the talk button's touches to onPressToSpeakBtnTouch, which starts a
 * recording on press and stops it on release or cancel. recorder, filePath and startTime carry the
 * state from press to release, and recorder is null whenever no recording is running.
 */
package com.evnerex.footprint.uc;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerex.footprint.Constant;

import java.io.File;

/**
 * Press-to-talk recorder. While the talk button is held it records AMR from the microphone into
 * a new file and shows a hint; releasing hands the file and its length in seconds to the callback,
 * releasing after sliding above the button throws the recording away.
 */
public class GzVoiceRecorderView extends TextView {

    /**
     * Shown when the recorder cannot start or stops without having captured audio.
     */
    private static final String FAILED = "录音失败，请检查是否开启录音权限";

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;

    public GzVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Stays hidden until startRecording succeeds.
        setVisibility(View.INVISIBLE);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, GzVoiceRecorderCallback callback) {
        // Uses the unmasked action, so second-finger actions fall into the default branch and
        // cancel the recording.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A negative Y means the finger is above the top edge of the touched view, so the
                // cancel hint is shown.
                showCancelHint(event.getY() < 0);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // A null recorder means starting failed, and that failure toast has already been
                // shown.
                if (recorder == null) {
                    return true;
                }
                // Measured before stopping, and integer division floors the result. For example,
                // 1.9s counts as 1 and is sent, while 0.8s counts as 0 and is rejected as too
                // short.
                int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
                boolean recorded = stopRecording();
                // The file is sent only when the finger is released on or below the button, stop
                // succeeded, and at least one whole second was recorded.
                if (event.getY() >= 0 && recorded && seconds >= 1) {
                    callback.onVoiceRecordComplete(filePath, seconds);
                } else {
                    // The file is removed whenever the recording is not sent, so rejected clips do
                    // not pile up in the folder.
                    new File(filePath).delete();
                    // A release above the button is a deliberate cancel and gets no toast.
                    // Otherwise the toast says the clip was too short or that recording failed.
                    if (event.getY() >= 0) {
                        Toast.makeText(getContext(), recorded ? "录音时间太短" : FAILED, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            // Cancel and any other action stop and delete the recording without calling the
            // callback, and return false.
            default:
                v.setPressed(false);
                if (recorder != null) {
                    stopRecording();
                    new File(filePath).delete();
                }
                return false;
        }
    }

    private void startRecording() {
        // Each press gets a new file name from the current time in milliseconds.
        filePath = Constant.DIR + "/voice_" + System.currentTimeMillis() + ".amr";
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 8000 Hz is the sampling rate AMR narrowband uses.
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Releasing and clearing the recorder makes the release and cancel branches skip
            // stopRecording.
            recorder.release();
            recorder = null;
            Toast.makeText(getContext(), FAILED, Toast.LENGTH_SHORT).show();
            return;
        }
        // Timing starts only after start() succeeds, so setup time is not counted in the length.
        startTime = SystemClock.elapsedRealtime();
        showCancelHint(false);
        setVisibility(View.VISIBLE);
    }

    private void showCancelHint(boolean cancel) {
        setText(cancel ? "松开手指，取消发送" : "手指上滑，取消发送");
        // A red tint marks the cancel state, and dark grey marks the normal state.
        setBackgroundColor(cancel ? 0xCCD32F2F : 0x99000000);
    }

    /** Stops and releases the recorder; false when it captured no audio. */
    private boolean stopRecording() {
        // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
        // example when stopped right after starting. That case is reported as false.
        setVisibility(View.INVISIBLE);
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        // Runs whether or not stop succeeded, so the recorder is always freed and set back to
        // null.
        recorder.release();
        recorder = null;
        return recorded;
    }

    public interface GzVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
