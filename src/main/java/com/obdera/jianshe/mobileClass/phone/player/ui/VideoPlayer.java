/*
 * Base class for the lesson player: subclasses supply the engine (open, reset, start, pause,
 * seekTo, position) and call the protected on* hooks from their callbacks. Each hook updates the
 * public playing, prepared and completed flags first and then notifies the lesson listeners and
 * the inherited framework listeners, so listeners always see the new state. The framework getters
 * read these fields. Helper methods pick the media source from PlayPosition and size the
 * SurfaceView to the video.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.frame.player.media.BasePlayer;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.course.dao.DownloadDao;
import com.obdera.jianshe.mobileClass.phone.course.player.PlayPosition;

import java.io.File;

/**
 * 视频播放器：播放 PlayPosition 当前的一节（已下载的播放本地文件，否则播放网络地址），
 * 画面在 R.id.sf_videoView 上；播放状态放在公开字段里，事件通知给播放页的监听
 */
public abstract class VideoPlayer extends BasePlayer {

	/** 开始、暂停与播放结束 */
	public interface PlaybackStateListener {
		void onStart();

		void onPause();

		void onCompletion();
	}

	/** 缓冲进度、时长已知与拖动完成 */
	public interface PlayerListener {
		void onBufferingChanged(boolean playing, int bufferedPercent);

		void onVideoDurationKnown(int seconds);

		void onSeekFinished();
	}

	protected final Activity activity;
	protected final Handler handler;
	protected final PlayPosition playInfo;
	protected final String cwareId;
	protected final SurfaceView videoView;

	public boolean playing;
	public boolean prepared;
	public boolean completed;
	/** 毫秒 */
	public int duration;
	public int videoWidth;
	public int videoHeight;
	/**
	 * Set by the controller during drags and gestures; while it is true, refreshState leaves the
	 * progress bar alone.
	 */
	boolean seeking;
	/** 准备好后（没有 OnPreparedListener 时）自动开始播放 */
	boolean pendingPlay = true;
	boolean fromCourse;
	float speed = 1.0f;

	private PlayerListener playerListener;
	private PlaybackStateListener playbackStateListener;

	protected VideoPlayer(Activity activity, Handler handler, PlayPosition playInfo, String cwareId) {
		this.activity = activity;
		this.handler = handler;
		this.playInfo = playInfo;
		this.cwareId = cwareId;
		// Looked up in the activity's content view, so the activity must set its layout before a
		// player is built.
		this.videoView = (SurfaceView) activity.findViewById(R.id.sf_videoView);
	}

	// ==================== 播放引擎（子类实现） ====================
	/** 打开 playInfo 当前的一节并准备播放 */
	public abstract void open();

	/** 停下并丢掉当前的视频，状态清零 */
	public abstract void reset();

	public abstract void start();

	public abstract void pause();

	public abstract void seekTo(int millis);

	/** 毫秒 */
	public abstract int getCurrentPosition();

	/**
	 * 释放播放器并通知 OnStopListener
	 */
	public void release() {
		// reset runs first, so the stop listener sees a player that is already cleared.
		reset();
		if (onStopListener != null) {
			onStopListener.onStop();
		}
	}

	/**
	 * 播放的地址：已下载（下载状态不是 -1）时为下载记录里的文件（记录的是目录时为下载在其中留下的 videofile.dat），
	 * 否则为这一节的网络地址
	 */
	protected String getDataSource() {
		// Any state other than -1 counts as downloaded; the path then comes from the download
		// record for this courseware and video.
		if (playInfo.getDownloadState() != -1) {
			File file = new File(new DownloadDao(activity).getVideoPath(cwareId, playInfo.getVideoId()));
			return file.isDirectory() ? new File(file, "videofile.dat").getPath() : file.getPath();
		}
		return playInfo.getCware().getMediaUrl();
	}

	// ==================== 倍速与画面大小 ====================
	/** 档位 1 到 4：1.0、1.25、1.5、2.0 倍 */
	public void setSpeed(int step) {
		// Unknown steps, including 0, fall back to normal speed.
		switch (step) {
		case 2:
			setSpeed(1.25f);
			break;
		case 3:
			setSpeed(1.5f);
			break;
		case 4:
			setSpeed(2.0f);
			break;
		default:
			setSpeed(1.0f);
			break;
		}
	}

	@Override
	public void setSpeed(float speed) {
		// The base class only stores the value; VitamioVideoPlayer also pushes it to the
		// MediaPlayer.
		this.speed = speed;
	}

	/**
	 * 按视频宽高比缩放画面：全屏（adapted）时放进整个容器，否则占满容器的宽
	 */
	public void resize(int width, int height, boolean adapted) {
		View parent = (View) videoView.getParent();
		if (adapted) {
			// Fit mode keeps the aspect ratio inside the parent's full width and height.
			resizeWithMode(1, parent.getWidth(), parent.getHeight(), true);
		} else if (width > 0 && height > 0 && parent.getWidth() > 0) {
			// Example: a parent 1080 wide and a 1280x720 video give 1080x607, since integer
			// division drops the .5.
			setVideoSize(parent.getWidth(), parent.getWidth() * height / width);
		}
	}

	/**
	 * 把画面放进 maxWidth x maxHeight：模式 1 保持视频宽高比，其他模式铺满
	 */
	public void resizeWithMode(int mode, int maxWidth, int maxHeight, boolean adapted) {
		// An unmeasured container leaves the size unchanged.
		if (maxWidth <= 0 || maxHeight <= 0) {
			return;
		}
		if (mode == 1 && videoWidth > 0 && videoHeight > 0) {
			// The smaller ratio makes the whole frame fit: 1280x720 inside 1080x1920 gives a scale
			// of 0.84375 and a size of 1080x607.
			float scale = Math.min((float) maxWidth / videoWidth, (float) maxHeight / videoHeight);
			setVideoSize((int) (videoWidth * scale), (int) (videoHeight * scale));
		} else {
			setVideoSize(maxWidth, maxHeight);
		}
	}

	private void setVideoSize(int width, int height) {
		ViewGroup.LayoutParams params = videoView.getLayoutParams();
		params.width = width;
		params.height = height;
		videoView.setLayoutParams(params);
	}

	// ==================== 监听 ====================
	public void setPlayerListener(PlayerListener listener) {
		playerListener = listener;
	}

	public void setPlaybackStateListener(PlaybackStateListener listener) {
		playbackStateListener = listener;
	}

	/** 准备好：记下时长与画面大小，交给 OnPreparedListener，没有时按 pendingPlay 开始播放 */
	protected void onVideoPrepared(int durationMillis, int width, int height) {
		prepared = true;
		completed = false;
		duration = durationMillis;
		videoWidth = width;
		videoHeight = height;
		if (playerListener != null) {
			// The duration goes to PlayerListener in whole seconds, truncated.
			playerListener.onVideoDurationKnown(duration / 1000);
		}
		// When an OnPreparedListener is set, it decides whether to start; pendingPlay is used only
		// when there is none.
		if (onPreparedListener != null) {
			onPreparedListener.onPrepared();
		} else if (pendingPlay) {
			start();
		}
	}

	protected void onPlayStarted() {
		playing = true;
		completed = false;
		if (playbackStateListener != null) {
			playbackStateListener.onStart();
		}
		if (playStateListener != null) {
			playStateListener.onPlayStateChanged(true);
		}
	}

	protected void onPlayPaused() {
		playing = false;
		if (playbackStateListener != null) {
			playbackStateListener.onPause();
		}
		if (playStateListener != null) {
			playStateListener.onPlayStateChanged(false);
		}
	}

	protected void onPlayCompleted() {
		playing = false;
		completed = true;
		if (playbackStateListener != null) {
			playbackStateListener.onCompletion();
		}
		// The lesson listener hears about completion before the framework listener.
		if (onCompletionListener != null) {
			onCompletionListener.onCompletion();
		}
	}

	/**
	 * 出错：本地文件播放时为文件错误（1），在线播放时为网络错误（2），记在 playInfo 里；
	 * 返回 OnErrorListener 的结果（false 时接着算播放结束）；监听记下位置后才不算准备好
	 */
	protected boolean onPlayError() {
		playing = false;
		playInfo.setErrorType(playInfo.getDownloadState() != -1 ? 1 : 2);
		boolean handled = onErrorListener != null && onErrorListener.onError();
		prepared = false;
		return handled;
	}

	protected void onBuffering(int percent) {
		if (playerListener != null) {
			playerListener.onBufferingChanged(playing, percent);
		}
	}

	protected void onSeekCompleted() {
		if (playerListener != null) {
			playerListener.onSeekFinished();
		}
	}

	// ==================== 框架播放器的调用 ====================
	@Override
	public boolean isPlayerReady() {
		// True only between preparation and the next reset or error.
		return prepared;
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public boolean isFromCourse() {
		return fromCourse;
	}

	/** 是否从课程页打开 */
	public void setFromCourse(boolean fromCourse) {
		this.fromCourse = fromCourse;
	}

	@Override
	public void setPendingPlay(boolean pendingPlay) {
		this.pendingPlay = pendingPlay;
	}

	@Override
	public int getPosition() {
		return getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public void setSeeking(boolean seeking) {
		this.seeking = seeking;
	}

	@Override
	public void resumeAt(int millis) {
		// A position of 0 or less skips the seek and starts from wherever the player is.
		if (millis > 0) {
			seekTo(millis);
		}
		start();
	}

	@Override
	public View getVideoView() {
		return videoView;
	}
}
