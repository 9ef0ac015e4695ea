/*
 * Shown as a bottom panel that records one voice clip, plays it back and returns its file path. A
 * single action button drives the state field (0 idle, 1 recording, 2 stopped, 3 playing, 4
 * paused) through togglePlayState, which calls AudioRecorder and the static AudioPlayer. While
 * recording, a background thread ticks the elapsed time each second and stops at maxTime.
 * Re-record and delete discard the file, and done returns the path as audioPath.
 */
package com.cydavan.activity.utils.recording;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydavan.sugarApp.R;

import java.io.File;

public class SoundRecoderActivity extends AppCompatActivity implements View.OnClickListener,
		Runnable {

	private TextView timeView, hintView;
	private ImageView actionButton,deleteButton;
	/**
	 * Marked volatile because the timer thread compares itself with this field after each sleep;
	 * replacing or clearing the field makes an old thread exit.
	 */
	private volatile Thread timerThread;
	private boolean recording;
	private int state = 0,elapsedSeconds = 0, maxTime = 0;
	// 0:全新建的，可以录音了。 1：正在录音。 2：录音停止了，点击开始播放的。 3：播放音频。 4：已经暂停。

	private AudioRecorder recorder; // 录音控制器

	private LinearLayout reRecordLayout, doneLayout;//重录，完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_recoder);
		maxTime = getIntent().getIntExtra("maxTime", 60);
		recorder = new AudioRecorder(getRecordDir());
		setupWindow();
		recording = false;
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		timeView = findViewById(R.id.tv_recoder_time);
		hintView = findViewById(R.id.audio_text);
		actionButton = findViewById(R.id.iv_action);
		actionButton.setOnClickListener(this);
		reRecordLayout = findViewById(R.id.re_record);
		reRecordLayout.setVisibility(View.GONE);
		doneLayout = findViewById(R.id.over);
		doneLayout.setVisibility(View.GONE);
		deleteButton=findViewById(net.garrilor.kt.R.id.iv_delete);
		deleteButton.setVisibility(View.GONE);
		deleteButton.setOnClickListener(this);
		reRecordLayout.setOnClickListener(this);
		doneLayout.setOnClickListener(this);
		timeView.setVisibility(View.GONE);

	}

	/**
	 * 设置窗口显示格式
	 */
	private void setupWindow() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window takes the full width and 30% of the screen height, for example 600 px of a
		// 2000 px display, and is pinned to the bottom.
		params.height = (int) (dm.heightPixels * 0.3);
		params.width = dm.widthPixels;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * 控制播放状态,同时操作recorder.
	 */
	private void togglePlayState() {
		// Any press first stops the timer loop; only the path out of state 0 turns it back on.
		recording = false;
		if (state == 0) {// 初始化，可以开始录音了。
			state = 1;//1:正在录音
			actionButton.setImageResource(R.drawable.pause);
			hintView.setText("点击暂停");
			timeView.setVisibility(View.VISIBLE);
			recorder.start();
			// AudioRecorder signals a failed start by leaving its output path null, so the UI goes
			// back to state 0 before any timer starts.
			if (recorder.getOutputPath() == null) {// 录音启动失败
				resetRecording();
				return;
			}
			recording = true;
			timerThread = new Thread(this);
			timerThread.start();// 开始计时

		} else if (state == 1) {// 正在录音，停止录音
			state = 2;
			actionButton.setImageResource(R.drawable.icon_audio_state_uploaded);
			recorder.stop();
			reRecordLayout.setVisibility(View.VISIBLE);
			doneLayout.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);

		} else if (state == 2) {//录音结束，开始播放
			state = 3;
			actionButton.setImageResource(R.drawable.icon_audio_state_uploaded_play);
			deleteButton.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.VISIBLE);
			AudioPlayer.play(recorder.getOutputPath(),
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							// Runs when playback ends, or after a player error, so the next press
							// plays the clip again from state 2.
							state = 2;
							actionButton
									.setImageResource(R.drawable.icon_audio_state_uploaded);
						}
					});
		} else if (state == 3) {// 暂停
			state = 4;
			actionButton.setImageResource(R.drawable.icon_audio_state_uploaded);
			deleteButton.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.VISIBLE);
			AudioPlayer.pause();
		} else if (state == 4) {// 播放
			state = 3;
			actionButton.setImageResource(R.drawable.icon_audio_state_uploaded_play);
			AudioPlayer.resume();
			deleteButton.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重置录音控件
	 */
	public void resetRecording() {
		// Stops and releases any playback; the recorded file is left alone here, and deleting it
		// is up to the caller.
		AudioPlayer.stop();
		state = 0;
		actionButton.setImageResource(R.drawable.btn_clue_audio);
		elapsedSeconds = 0;
		timeView.setVisibility(View.GONE);
		timeView.setText("00:00");
		reRecordLayout.setVisibility(View.GONE);
		doneLayout.setVisibility(View.GONE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setText("点击录音");
		deleteButton.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		recording = false;
		// Clearing timerThread makes a sleeping timer thread return at its next identity check
		// instead of counting on.
		timerThread = null;
		if (state == 1) {
			recorder.stop();
		}
		AudioPlayer.stop();
		super.onDestroy();
	}

	public String getRecordDir() {
		String state = Environment.getExternalStorageState();
		String path;
		// Uses the app's external cache when external storage is mounted, otherwise the internal
		// cache, with a Recorder subfolder that AudioRecorder creates.
		if (state.equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
			path = getExternalCacheDir().getAbsolutePath();
		} else {
			path = getCacheDir().getAbsolutePath();
		}
		File file = new File(path, "Recorder");
		return file.getAbsolutePath();
	}

	/**
	 * 格式化时间
	 */
	public String formatTime(int time) {
		// Renders seconds as mm:ss: 5 gives 00:05, 42 gives 00:42, 75 is 1 min 15 s and gives
		// 01:15, and 600 gives 10:00.
		String result;
		if (time < 10) {
			result = "00:0" + time;
		} else if (time < 60) {
			result = "00:" + time;
		} else {
			int minutes = time / 60;
			int secs = time % 60;
			if (minutes < 10) {
				result = "0" + minutes + ":";
			} else {
				result = minutes + ":";
			}
			if (secs < 10) {
				result += "0" + secs;
			} else {
				result += secs;
			}
		}
		return result;
	}

	/**
	 * 按钮监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action:
			this.togglePlayState();// 改变录音状态
			break;
		case R.id.re_record:// 重录
			this.resetRecording();
			// resetRecording does not clear the recorder's output path, so this still names the
			// clip just recorded.
			new File(recorder.getOutputPath()).delete();
			break;
		case net.garrilor.kt.R.id.iv_delete:
			this.resetRecording();
			new File(recorder.getOutputPath()).delete();
			break;
		case R.id.over:
			Intent data=new Intent();
			data.putExtra("audioPath",recorder.getOutputPath());
			setResult(RESULT_OK,data);
			SoundRecoderActivity.this.finish();
			break;
		}
	}

	/**
	 * 录音计时线程
	 */
	@Override
	public void run() {
		while (SoundRecoderActivity.this.recording) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Exits when this thread is no longer the current timer, for example after onDestroy
			// cleared the field during the sleep.
			if (Thread.currentThread() != timerThread) {
				return;
			}
			elapsedSeconds++;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The count is checked on the UI thread. With maxTime 60, the tick that makes
					// it 61 stops recording and shows the stopped-state controls, so the display
					// last shows 01:00.
					if (elapsedSeconds > maxTime) {
						SoundRecoderActivity.this.recording = false;
						SoundRecoderActivity.this.state = 2;
						SoundRecoderActivity.this.actionButton
								.setImageResource(R.drawable.icon_audio_state_uploaded);
						SoundRecoderActivity.this.recorder.stop();
						reRecordLayout.setVisibility(View.VISIBLE);
						doneLayout.setVisibility(View.VISIBLE);
						deleteButton.setVisibility(View.VISIBLE);
						hintView.setVisibility(View.GONE);
					} else {
						timeView.setText(formatTime(elapsedSeconds));
					}

				}
			});
		}
	}
}
