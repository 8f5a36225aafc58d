/*
 * Records microphone audio to a fixed AMR-NB file and, while recording, reports the input level to
 * a caller's Handler. startRecording deletes the previous file, configures and starts a
 * MediaRecorder, then launches a thread. Every 200 ms that thread adds 0.2 to the elapsed time,
 * reads the peak amplitude and sends a level code from 0 to 12. The recording state, elapsed time
 * and last amplitude are static, so every instance and the polling thread share them. stopRecoding
 * ends the thread's loop by changing the state and releases the recorder; discardRecording does
 * the same and then deletes the file.
 */
package com.evnerex.footprint.utils.util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.evnerex.footprint.Constant;

import java.io.File;
import java.io.IOException;

public class VoiceRecorderUtil {
	private MediaRecorder recorder;

	//录音的采样率，单位时hz
	private static int SAMPLE_RATE_IN_HZ = 8000;

	//状态常量，无录音、录音中、退出录音
	private static int RECORD_NO = 0;
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	//默认录音状态 
	private static volatile int RECODE_STATE = RECORD_NO;
	/**
	 * Seconds recorded, raised by 0.2 on each tick of the polling thread and returned by
	 * getRecodeTime when the file has content.
	 */
	private static volatile float recodeTime = 0.0f;
	//音量比率
	private static double voiceValue = 0.0;

	private static int MAX_TIME = Integer.MAX_VALUE;
	//录音时间最少1秒
	private static int MIX_TIME = 1;

	//录音文件名
	private String voicePath = "voice.amr";
	/**
	 * Receives one empty message per tick, whose what field is the level code; the messages are
	 * sent from the polling thread, not from the thread that created the Handler.
	 */
	private Handler imgHandle;

	private String errorStr;

	public VoiceRecorderUtil(Handler imgHandle) {
		this.imgHandle = imgHandle;
	}

	/**
	 * 开始录音
	 */
	public void startRecording() throws IOException {
		recorder = new MediaRecorder();
		// Set before the polling thread starts, so its loop condition is true on the first check.
		RECODE_STATE = RECORD_ING;
		deleteOldFile();
		//设置录音的声音来源
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder requires the source before the output format, and the format before the
		// encoder and output file; prepare must come after all of them.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
		recorder.setOutputFile(getFilePath());
		try {
			//开始录音
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// The exception is swallowed here, so the caller learns of the failure only through
			// getErrorStr, and the polling thread is still started.
			errorStr = "录音失败，请检查是否开启录音权限";
		}
		//定义录音线程
		mythread();
	}

	private void mythread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				recodeTime = 0.0f;
				while (RECODE_STATE == RECORD_ING) {
					try {
						Thread.sleep(200);
						// Five ticks give about 1.0 second; sums of 0.2 in float are not exact.
						recodeTime += 0.2;
						// Checked again because stopRecoding may have run during the sleep.
						if (RECODE_STATE == RECORD_ING) {
							voiceValue = getAmplitude();
							setImageBg();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 获取录音文件的存放路径
	 * @return
	 */
	public String getFilePath() {
		// The same name is used for every recording, so each start replaces the previous file.
		return Constant.DIR + "/" + voicePath;
	}

	/**
	 * 删除以前的录音文件
	 */
	private void deleteOldFile() {
		File file = new File(getFilePath());
		if (file.exists()) {
			Log.d("dddddbbbb", file.getAbsolutePath());
			file.delete();
		}
	}

	/**
	 * 停止录音
	 */
	public synchronized void stopRecoding() throws IOException {
		if (recorder != null) {
			// Changed first so the polling thread leaves its loop on its next check.
			RECODE_STATE = RECODE_ED;
			try {
				recorder.setOnErrorListener(null);
				recorder.setPreviewDisplay(null);
				// MediaRecorder.stop throws when no valid audio was captured; the exception is
				// ignored so that release still runs.
				recorder.stop();
			} catch (Exception e) {
			}
			recorder.release();
			recorder = null;
		}
	}
	
	/**
	 * 放弃录音，并删除录音文件
	 */
	public void discardRecording(){
		// stopRecoding then replaces this with RECODE_ED whenever a recorder exists.
		RECODE_STATE = RECORD_NO;
		try {
			stopRecoding();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs after release, so the recorder is no longer writing to the file.
		deleteOldFile();
	}

	/**
	 * 获取录音的时间
	 * @return
	 */
	public float getRecodeTime() {
		File file = new File(getFilePath());
		// Returned when the file is missing or empty; an empty file, as left by a failed start, is
		// also deleted.
		float value = -1011.0f;
		if (file != null && file.exists() && file.isFile()) {
			if (file.length() == 0) {
				file.delete();
			} else {
				return recodeTime;
			}
		} else {
			return value;
		}
		return value;
	}
	
	/**
	 * 获取声音强度
	 * @return
	 */
	private synchronized double getAmplitude() {
		// MediaRecorder.getMaxAmplitude reports the peak since the previous call, so each tick
		// gives the peak of the last 200 ms. Synchronized with stopRecoding, so the recorder is
		// not released or cleared between the check and the call.
		if (recorder != null)
			return  recorder.getMaxAmplitude();
		else
			return 0;

	}
	
	public String getErrorStr() {
		return errorStr;
	}
	
	public void setErrorStr(String errorStr) {
		this.errorStr = errorStr;
	}

	/**
	 * 根据声音的强度值，设置不同的动画效果
	 */
	private void setImageBg() {
		// Each band roughly doubles the one before; for example, a peak of 500 falls between 400
		// and 800 and sends 2.
		if (voiceValue < 200.0) {
			imgHandle.sendEmptyMessage(0);
		} else if (voiceValue > 200.0 && voiceValue < 400) {
			imgHandle.sendEmptyMessage(1);
		} else if (voiceValue > 400.0 && voiceValue < 800) {
			imgHandle.sendEmptyMessage(2);
		} else if (voiceValue > 800.0 && voiceValue < 1600) {
			imgHandle.sendEmptyMessage(3);
		} else if (voiceValue > 1600.0 && voiceValue < 3200) {
			imgHandle.sendEmptyMessage(4);
		} else if (voiceValue > 3200.0 && voiceValue < 5000) {
			imgHandle.sendEmptyMessage(5);
		} else if (voiceValue > 5000.0 && voiceValue < 7000) {
			imgHandle.sendEmptyMessage(6);
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
			imgHandle.sendEmptyMessage(7);
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
			imgHandle.sendEmptyMessage(8);
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
			imgHandle.sendEmptyMessage(9);
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
			imgHandle.sendEmptyMessage(10);
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
			imgHandle.sendEmptyMessage(11);
		} else if (voiceValue > 24000.0) {
			imgHandle.sendEmptyMessage(12);
		}
	}
}
