/*
 * Shows a start panel that, when tapped with a non-empty URL set, switches to a player panel and
 * loads the audio on a background thread through AudioPlayer, which also drives the SeekBar. The
 * player panel's button toggles pause and play. The SeekBar listener converts bar positions into
 * media milliseconds for seeking, and the PlaybackListener callbacks update the elapsed and total
 * time labels. revert swaps in a new player and restores the start panel; destory releases the
 * player and leaves it null.
 */
package com.prirozo.Learn.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.AudioPlayer;

import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.riddles.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayMusicWidget extends FrameLayout implements View.OnClickListener,
		AudioPlayer.PlaybackListener {
	// 显示开始播放按钮
	private RelativeLayout firstLayout;
	// 已经开始播放
	private RelativeLayout secondLayout;

	// 播放暂停按钮
	private ImageView controlPlay;
	// 当前播放的进度
	private TextView voicePlayTime;
	// 进度条
	private SeekBar music_progress;
	// 总的时间
	private TextView voiceTotalTime;

	// 播放器
	private AudioPlayer player;
	// 音频播放地址
	private String musicUrls = "";

	public PlayMusicWidget(Context context) {
		this(context, null);
	}

	public PlayMusicWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayMusicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		View view = View.inflate(getContext(), R.layout.widget_music_play, this);

		firstLayout = (RelativeLayout) view.findViewById(R.id.firstLayout);
		secondLayout = (RelativeLayout) view.findViewById(R.id.secondLayout);

		controlPlay = (ImageView) view.findViewById(R.id.controlPlay);
		voicePlayTime = (TextView) view.findViewById(R.id.voicePlayTime);
		music_progress = (SeekBar) view.findViewById(R.id.music_progress);
		voiceTotalTime = (TextView) view.findViewById(R.id.voiceTotalTime);

		// The player receives the SeekBar so it can update the bar position itself.
		player = new AudioPlayer(music_progress);
		player.setPlaybackListener(this);
		firstLayout.setVisibility(View.VISIBLE);
		secondLayout.setVisibility(View.GONE);

		firstLayout.setOnClickListener(this);
		controlPlay.setOnClickListener(this);
		music_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

	}

	// 在后台线程加载并播放音频
	private void startPlayMusic() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// musicUrls is read when the thread runs, so the URL set at that moment is the one
				// loaded.
				player.loadSource(musicUrls);
			}
		}).start();
	}

	public void destory() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.firstLayout) {
			// With no URL, a toast is shown and the start panel stays visible.
			if (TextUtils.isEmpty(musicUrls)) {
				MyToastDefine.makeText(getContext(), "音乐播放地址为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			controlPlay.setImageResource(R.drawable.icon_vioce_pause);
			secondLayout.setVisibility(View.VISIBLE);
			firstLayout.setVisibility(View.GONE);
			// The clickFirst callback fires before loading begins.
			if (clickFirst != null) {
				clickFirst.click();
			}
			startPlayMusic();
		} else if (v.getId() == R.id.controlPlay) {
			if (player.isPlaying()) {
				player.pause();
				controlPlay.setImageResource(R.drawable.icon_vioce_play);
			} else {
				player.play();
				controlPlay.setImageResource(R.drawable.icon_vioce_pause);
			}
		}
	}

	/**
	 * 描述 : 还原</br>
	 */
	public void revert() {
		if (player != null) {
			player.release();
			player = null;
		}
		// A fresh player is built here, so the widget can be played again after revert, even
		// following destory.
		player = new AudioPlayer(music_progress);
		player.setPlaybackListener(this);

		voicePlayTime.setText("00:00");
		voiceTotalTime.setText("00:00");
		music_progress.setProgress(0);
		firstLayout.setVisibility(View.VISIBLE);
		secondLayout.setVisibility(View.GONE);
	}

	/**
	 * SeekBarChangeEvent
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Converts a bar position into milliseconds: position 50 of max 100 with a 200000 ms
			// duration gives 100000.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * When the target is at or past the player's duration, the seek goes 1000 ms before the
		 * target instead.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
			if (progress >= player.getDuration())
				player.mediaPlayer.seekTo(progress - 1000);
			else
				player.mediaPlayer.seekTo(progress);
		}
	}

	/**
	 * Optional listener notified on the first tap of the start panel; it may stay null.
	 */
	private clickFirst clickFirst;

	public void setClickFirst(clickFirst clickFirst) {
		this.clickFirst = clickFirst;
	}

	public interface clickFirst {
		public void click();
	}

	/**
	 * 设置音频播放地址
	 */
	public void setMusicUrl(String musicUrl) {
		this.musicUrls = musicUrl;
	}

	/**
	 * SimpleDateFormat treats the number as milliseconds since the epoch, so "mm:ss" renders 65000
	 * as 01:05. An IllegalArgumentException falls back to formatting the current time.
	 */
	public String timeFormatString(String formatStr, Long seconds) {

		DateFormat sdf = new SimpleDateFormat(formatStr);
		try {
			return sdf.format(seconds);
		} catch (IllegalArgumentException e) {
			return sdf.format(new Date());
		}
	}

	@Override
	public void updataCurrentShowTime(int currentTime) {
		voicePlayTime.setText(timeFormatString("mm:ss", (long) currentTime));
		if (player == null)
			return;
		// The bar is filled and the play icon restored only when the reported time exactly equals
		// the duration.
		if (currentTime == player.getDuration()) {
			music_progress.setProgress(100);
			controlPlay.setImageResource(R.drawable.icon_vioce_play);
		}
	}

	@Override
	public void updataTotalTime(int dutTime) {
		voiceTotalTime.setText(timeFormatString("mm:ss", (long) dutTime));

	}

}
