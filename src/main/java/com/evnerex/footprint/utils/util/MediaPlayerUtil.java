/*
 * Plays a voice clip from a file path and switches audio between loudspeaker and earpiece.
 * playVoice and stopPlayVoice share the player and the isPlaying flag, so one call starts a clip
 * and the next stops and releases it. While a clip plays, the proximity sensor is registered so
 * onSensorChanged can reroute audio. Each sensor-driven route change and each stop posts a string
 * on the "EVENTBUS_COMMON" bus. The earpiece-or-speaker choice comes from
 * OptionPrefUtil.getModel().
 */
package com.evnerex.footprint.utils.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.event.EventBus;
import com.squareup.otto.ThreadEnforcer;

public class MediaPlayerUtil implements SensorEventListener {

	public MediaPlayer mediaPlayer;

	/**
	 * Set only after start() succeeds and cleared only by stopPlayVoice or setPlaying, so it stays
	 * true after a clip ends on its own.
	 */
	private boolean isPlaying = false;

	private AudioManager audioManager;

	private Context context;

	private SensorManager mSensorManager;

	private Sensor mSensor;

	public MediaPlayerUtil(Context context) {

		// The application instance is kept for OptionPrefUtil lookups, while the system services
		// below come from the passed context.
		this.context = GuZhiApplication.getInstance();

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

	}

	/**
	 * Acts as a toggle. When idle, it starts the clip at path. When playing, it stops. If the clip
	 * already ended, it is released the same way, so the next call starts again.
	 */
	public void playVoice(String path) {

		if (!isPlaying) {
			mediaPlayer = new MediaPlayer();

			// Listening starts before playback and ends in stopPlayVoice, which the failure path
			// also calls.
			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_NORMAL);

			// With a wired headset the speaker is turned off whatever the preference says.
			if (audioManager.isWiredHeadsetOn()) {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(8);
			} else if (!(OptionPrefUtil.getInstance(context).getModel())) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
			} else {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}

			// Plays on the voice-call stream, so the call volume applies rather than the media
			// volume.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
				isPlaying = true;
			} catch (Exception e) {
				e.printStackTrace();
				// The clip can't be played: the player is released and getMediaPlayer() returns
				// null; stopPlayVoice restores the audio mode and the sensor.
				mediaPlayer.release();
				mediaPlayer = null;
				stopPlayVoice();
			}
		} else {
			// Playing or already ended, the player is released either way.
			stopPlayVoice();
		}

	}

	/**
	 * Also runs with no player: the routing reset, the sensor unregister and the
	 * "AudioManagerMODE_NORMAL" post happen either way.
	 */
	public void stopPlayVoice() {

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			isPlaying = false;
			mediaPlayer = null;
		}
		// Always goes back to speaker and normal mode, even when a headset is plugged in.
		audioManager.setSpeakerphoneOn(true);
		audioManager.setMode(AudioManager.MODE_NORMAL);

		mSensorManager.unregisterListener(this);

		EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN)
				.post("AudioManagerMODE_NORMAL");
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float range = event.values[0]; // 距离
		// Reroutes only when the preference selects the loudspeaker and no wired headset is
		// plugged in.
		if (!OptionPrefUtil.getInstance(context).getModel()
				&& !audioManager.isWiredHeadsetOn()) {
			// A reading equal to the sensor's maximum range counts as far; any other value counts
			// as near. For example, with a maximum of 5, a reading of 5 keeps the speaker and a
			// reading of 0 switches to the earpiece.
			if (range == mSensor.getMaximumRange()) // 正常状态
			{
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
				EventBus.getEventBus("EVENTBUS_COMMON",
						ThreadEnforcer.MAIN).post("AudioManagerMODE_NORMAL");
			} else // 靠近状态
			{
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				EventBus.getEventBus("EVENTBUS_COMMON",
						ThreadEnforcer.MAIN).post(
						"AudioManagerMODE_IN_COMMUNICATION");
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public AudioManager getAudioManager() {
		return audioManager;
	}

	public void setAudioManager(AudioManager audioManager) {
		this.audioManager = audioManager;
	}
}
