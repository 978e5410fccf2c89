/*
 * Runs as a started service that rings an alarm. onStartCommand takes the Alarm from the intent,
 * and play() arms vibration and a ten-minute auto-silence message, then posts PLAY_ALARM so
 * playAlert() starts a looping player on the bundled sound, falling back to the system default
 * alarm ringtone. stop() cancels the vibration, the player and the pending messages. A call-state
 * listener pauses the alarm when the call state leaves idle and differs from the state at start,
 * and replays it once the line is idle. On auto-silence a broadcast reports how long it rang and
 * the service stops, with onDestroy restoring the volume and releasing focus and the listener.
 */
package com.dalrivan.timeart.utils.alarm;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dalrivan.timeart.R;

import java.io.IOException;

/**
 * 闹钟铃声处理服务
 */
public class AlarmKlaxon extends Service {

	// 控制闹钟声音上升间隔时间
	private static final long ALARM_ASCENDING_INTERVAL = 5000;

	// 默认的静音时间
	private static final String DEFAULT_ALARM_TIMEOUT = "25";

	// 通话中的音量比例
	private static final float IN_CALL_VOLUME = 0.125f;

	/**
	 * What-code of the auto-silence message; enableKiller posts it with the alarm as obj and
	 * stop() removes it, so every restart begins a fresh ten-minute count.
	 */
	private static final int KILLER = 1000;

	private static final int SET_ALARM_VOLUME = 1001;

	/**
	 * What-code of the message that runs playAlert(); stop() removes it, so a stop that comes
	 * before it runs leaves no player behind.
	 */
	private static final int PLAY_ALARM = 1002;

	private static final int PLAY_ALARM_DELAY = 5000;

	/**
	 * True from play() until stop(); stop() only cancels vibration, broadcasts and releases the
	 * player while this is true, and the phone listener reads it to tell whether there is an alarm
	 * to pause.
	 */
	private boolean mPlaying = false;

	/**
	 * Alarm stream volume saved by startAlarm; -1 means none saved, and resetAlarmVolume then
	 * leaves the stream alone.
	 */
	private int mOriginalAlarmVolume = -1;

	private MediaPlayer mMediaPlayer;

	private Vibrator mVibrator;

	private boolean mShouldVibrate;

	private long mStartTime;

	private AudioManager mAudioManager;

	/**
	 * Set only when the listener itself paused the alarm, so the idle state replays that alarm and
	 * not one stopped by other means.
	 */
	private boolean mStopByPhoneStateChanged = false;

	/**
	 * Call state when the alarm last started, read in onStartCommand and set to idle by the
	 * listener on resume; state changes are judged against it.
	 */
	private int mInitialCallState;

	/**
	 * Alarm from the latest start command, replayed by the phone listener after a call.
	 */
	private Alarm mCurrentAlarm;

	private TelephonyManager mTelephonyManager;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// msg.obj is the Alarm that enableKiller attached, so the broadcast names the
				// alarm that timed out.
				case KILLER:

					// 发送广播并停止服务
					AlarmKlaxon.this.sendKillBroadcast((Alarm) msg.obj);
					// stopSelf() leads to onDestroy(), which restores the volume and calls stop()
					// to release the player and vibrator.
					AlarmKlaxon.this.stopSelf();
					break;

				case SET_ALARM_VOLUME:

					// unMute后，重新设置音量
					mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,
							Integer.parseInt(msg.obj.toString()), 0);
					break;

				case PLAY_ALARM:
					AlarmKlaxon.this.playAlert((Alarm) msg.obj);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * 监听电话状态的变化，以便在来电话时控制闹钟声音
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String ignored) {

			// 如果通话状态发生了变化
			if (state != TelephonyManager.CALL_STATE_IDLE  // 变为通话状态
					&& state != mInitialCallState			
					&& mPlaying) {							

				// 停止闹钟
				stop();
				// Set after stop(), which does not touch it, marking this pause as the listener's
				// own so the idle branch replays it.
				mStopByPhoneStateChanged = true;

				// 如果已经没有通话了，而且是由上面的逻辑触发停止闹钟的，则重新开启闹钟
			} else if (state == TelephonyManager.CALL_STATE_IDLE
					&& (state == mInitialCallState && mStopByPhoneStateChanged
						|| state != mInitialCallState && mPlaying)) {
				 
				// Resumes an alarm that this listener paused, or one that began muted during a
				// call, from now on as one that started while idle. play() calls stop() first and
				// re-posts KILLER, so the 10-minute auto-silence starts again from here.
				mInitialCallState = state;
				play(mCurrentAlarm);
				mStopByPhoneStateChanged = false;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		// 得到振动器管理器，用于处理震动
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// 得到电话管理器，电话状态改变时做相应的处理
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Listens to call state for the life of the service; onDestroy unregisters with
		// LISTEN_NONE.
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// 得到音频管理器，申请焦点，以便控制铃声
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Transient focus with no listener, so focus changes from other apps get no callback;
		// onDestroy abandons it with the same null listener.
		mAudioManager.requestAudioFocus(null, AudioManager.STREAM_ALARM,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

	}

	@Override
	public void onDestroy() {

		// Only changes the stream when startAlarm saved a volume, that is when the fallback
		// ringtone path ran.
		resetAlarmVolume();

		stop();

		// 释放焦点
		mAudioManager.abandonAudioFocus(null);

		// 取消电话监听
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A restart of this sticky service can arrive with a null intent; with no alarm to ring,
		// the service stops and asks not to be restarted.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;

		} else {
			// 获得传送过来的参数
			final Alarm alarm = intent.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
			if (alarm == null) {
				stopSelf();
				return START_NOT_STICKY;
			}
			mCurrentAlarm = alarm;
			// play() runs on the service's thread after this call, like playAlert through
			// PLAY_ALARM, so the player is never stopped from another thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					play(alarm);
				}
			});

			// 记录电话启动闹钟时的电话状态，如正在通话
            mInitialCallState = mTelephonyManager.getCallState();
            
			// START_STICKY asks the system to recreate the service if it is killed; that restart
			// is the null-intent case handled above.
			return START_STICKY;
		}
	}

	/**
	 * 发送闹钟被关闭的广播
	 *
	 */
	private void sendKillBroadcast(Alarm alarm) {
		// Ringing time rounded to whole minutes: 90 000 ms gives 1.5 and rounds to 2, 89 000 ms
		// gives about 1.48 and rounds to 1.
		long millis = System.currentTimeMillis() - mStartTime;
		int minutes = (int) Math.round(millis / 60000.0);
		Intent killed = new Intent("alarm_killed");
		killed.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
		killed.putExtra("alarm_killed_timeout", minutes);
		sendBroadcast(killed);
	}

	/**
	 * Calling stop() first removes pending PLAY_ALARM and KILLER messages and, if playing, cancels
	 * vibration and releases the player, so a second start replaces rather than doubles the alarm.
	 */
	private void play(Alarm alarm) {

		// 首先停止
		stop();

		// 播放延时
		int playDelay = 0;

		// 播放闹钟的消息
		Message msg = mHandler.obtainMessage(PLAY_ALARM, alarm);
		// 立即播放
		mHandler.sendMessageDelayed(msg, playDelay);

		// 振动处理
		if (alarm.vibrate) {
			mShouldVibrate = true;
			// Half a second on, half off, until stop() cancels it.
			mVibrator.vibrate(new long[] {500, 500}, 0);
		} else {
			mVibrator.cancel();
		}

		// 闹铃自动关闭处理
		enableKiller(alarm);

		// Marked as playing before PLAY_ALARM has run, so the phone listener can pause an alarm
		// whose sound has not started yet.
		mPlaying = true;

		mStartTime = System.currentTimeMillis();
	}

	// 播放闹钟声音
	private void playAlert(Alarm alarm) {
		// MediaPlayer.create() returns a player already prepared on the bundled sound, so start()
		// can follow without prepare().
		mMediaPlayer = MediaPlayer.create(this, R.raw.alarm_alert);
		// On a playback error the player is stopped, released and cleared, so stop() sees null and
		// leaves the released player alone.
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				try {
					mp.stop();
				} catch (IllegalStateException ex) {
					// 获得IllegalStateException时，不做处理
				}
				mp.release();
				mMediaPlayer = null; // 释放资源
				// Returning true reports the error as handled, so MediaPlayer does not go on to
				// call a completion listener.
				return true;
			}
		});

		try {
			// 通话中则静音
			if (mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {

				// Zero on both channels keeps the player running silently during a call; the phone
				// listener replays the alarm once the line is idle.
				mMediaPlayer.setVolume(0.0f, 0.0f);
			}
			mMediaPlayer.setLooping(true);
			mMediaPlayer.start();
		} catch (Exception ex) {
			// 捕获异常
			try {
				// reset() returns the player to its idle state, the state in which setDataSource()
				// is accepted.
				mMediaPlayer.reset();
				// 播放系统默认闹钟铃声
				Uri alert = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
				mMediaPlayer.setDataSource(this, alert);
				startAlarm(mMediaPlayer);
			} catch (Exception ex2) {
				// 捕获异常
			}
		}
	}

	/**
	 * 播放数据源为系统默认的MediaPlayer对象
	 *
	 */
	private void startAlarm(MediaPlayer player) throws IOException,
			IllegalArgumentException, IllegalStateException {

		// 更新原始闹钟音量
		int alarmVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_ALARM);
		// A stream volume of 0 is not saved, so an earlier non-zero value is kept for
		// resetAlarmVolume.
		if (alarmVolume != 0) {
			mOriginalAlarmVolume = alarmVolume;
		}

		// With no non-zero volume ever seen (still -1), the fallback player is never prepared or
		// started, for example when the stream is at 0 on the first fallback.
		if (mOriginalAlarmVolume > 0) {
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			player.prepare();
			player.start();
		}
	}

	/**
	 * 重置音量
	 *
	 */
	private void resetAlarmVolume() {
		// Drops any pending volume message so it cannot change the stream after the restore below.
		mHandler.removeMessages(SET_ALARM_VOLUME);
		// 重新恢复原始闹钟音量
		if (mOriginalAlarmVolume != -1) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,
					mOriginalAlarmVolume, 0);
		}
	}

	/**
	 * 停止闹钟
	 *
	 */
	public void stop() {
		// PLAY_ALARM here and KILLER below are removed on every call, even when not playing, so a
		// pending start or auto-silence is always cancelled.
		mShouldVibrate = false;
		mHandler.removeMessages(PLAY_ALARM);
		if (mPlaying) {
			mPlaying = false;

			mVibrator.cancel();

			// 发送闹钟已停止的广播
			Intent intent = new Intent("com.dalrivan.timeart.ALARM_DONE");
			// Sent on each change from playing to stopped, including pauses made by the phone
			// listener.
			sendBroadcast(intent);

			// Null when the error listener has already released the player or playAlert has not
			// run yet.
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}

		// 取消automatic killer
		disableKiller();
	}

	/**
	 * 开启闹铃自动静音
	 *
	 */
	private void enableKiller(Alarm alarm) {
		// 10 minutes become a delay of 10 × 60000 = 600 000 ms below.
		int autoSilenceMinutes = 10; // 硬编码，10分钟后未响应就停止闹铃
		if (autoSilenceMinutes != -1) {

			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(KILLER, alarm),
					autoSilenceMinutes * 60000);
		}
	}

	/**
	 * 取消闹铃的自动静音处理
	 *
	 */
	private void disableKiller() {
		// Removes the pending auto-silence so a stopped or restarted alarm does not later send the
		// killed broadcast and stop the service.
		mHandler.removeMessages(KILLER);
	}
}
