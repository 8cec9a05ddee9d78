/*
 * Runs an android.media.MediaPlayer for VideoPlayer. Each open builds a fresh MediaPlayer,
 * registers this object for all its callbacks and prepares it asynchronously from getDataSource.
 * Every callback checks that it comes from the current MediaPlayer, so events from a player
 * already thrown away by reset are dropped. The surface callbacks keep the holder, so a player
 * created before or after the surface exists still gets its display.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.obdera.jianshe.mobileClass.phone.course.player.PlayPosition;

/**
 * 系统播放器：Android 的 MediaPlayer，画面在 R.id.sf_videoView 上；不能变速
 */
public class SystemVideoPlayer extends VideoPlayer implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

	MediaPlayer mediaPlayer;
	private SurfaceHolder holder;

	public SystemVideoPlayer(Activity activity, Handler handler, PlayPosition playInfo, String cwareId) {
		super(activity, handler, playInfo, cwareId);
		// Registered once at construction, so the holder is known before the first open.
		videoView.getHolder().addCallback(this);
	}

	@Override
	public void open() {
		// Each open discards the previous player and clears all state flags and the duration.
		reset();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		if (holder != null) {
			mediaPlayer.setDisplay(holder);
		}
		MediaPlayer mp = mediaPlayer;
		try {
			mp.setDataSource(getDataSource());
			mp.prepareAsync();
		} catch (Exception e) {
			// 地址打不开（文件不存在、网络不通）与播放出错一样处理
			if (!onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)) {
				// When the error is not handled, control falls through to completion, the same as
				// MediaPlayer does when its error listener returns false.
				onCompletion(mp);
			}
		}
	}

	@Override
	public void reset() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playing = false;
		prepared = false;
		completed = false;
		seeking = false;
		duration = 0;
	}

	@Override
	public void start() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
			onPlayStarted();
		}
	}

	@Override
	public void pause() {
		if (mediaPlayer != null && playing) {
			mediaPlayer.pause();
			onPlayPaused();
		}
	}

	@Override
	public void seekTo(int millis) {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(millis);
		}
	}

	@Override
	public int getCurrentPosition() {
		// The position is read only when prepared or completed; otherwise it is 0, which also
		// covers the time between open and preparation.
		return mediaPlayer != null && (prepared || completed) ? mediaPlayer.getCurrentPosition() : 0;
	}

	// ==================== MediaPlayer 的回调（只认当前的 MediaPlayer） ====================
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp == mediaPlayer) {
			onVideoPrepared(mp.getDuration(), mp.getVideoWidth(), mp.getVideoHeight());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp == mediaPlayer) {
			onPlayCompleted();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// An error from a stale player is reported as handled so it never leads to completion; an
		// error from the current player goes to onPlayError.
		return mp != mediaPlayer || onPlayError();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mp == mediaPlayer) {
			onBuffering(percent);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (mp == mediaPlayer) {
			onSeekCompleted();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Zero sizes are reported before the size is known and are skipped; in landscape the view
		// is resized to fit the whole container.
		if (mp == mediaPlayer && width > 0 && height > 0) {
			videoWidth = width;
			videoHeight = height;
			resize(width, height, activity.getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_LANDSCAPE);
		}
	}

	// ==================== 画面 ====================
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The display is detached when the surface goes away, so the player no longer holds the
		// destroyed surface.
		this.holder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
