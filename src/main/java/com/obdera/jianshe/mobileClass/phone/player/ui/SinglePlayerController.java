/*
 * An activity that plays one lesson by wiring a VideoPlayer, the paper panel, a note controller
 * and a study recorder together. onCreate reads the intent and builds PlayPosition and the
 * recorder after setContentView, because the player and the views are looked up in that layout.
 * bindListeners comes last since it attaches to both the bound views and the player's video view.
 * It then starts a one-second progress loop and opens the lesson. playWithMode, pausePlayback,
 * startPlayback and releasePlayer each keep the play button, paper panel and saved progress in
 * step with the player. Gestures build up a seek target that is applied only when the finger
 * lifts.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.frame.player.paper.PaperUI;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.config.AppConfig;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.course.dao.DownloadDao;
import com.obdera.jianshe.mobileClass.phone.course.player.NoteController;
import com.obdera.jianshe.mobileClass.phone.course.player.PlayPosition;
import com.obdera.jianshe.mobileClass.phone.course.player.StudyRecorder;
import com.obdera.jianshe.mobileClass.phone.course.ui.CourseClassNewActivity;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

import java.util.ArrayList;

/**
 * 单独的播放页：由 Intent 打开，播放一节视频，接着上次的位置与倍速，暂停时显示讲义，笔记按秒查看。
 * Intent 的 extras 与课程播放页相同："cwareID"、"cwareUrl"（课件地址，补全视频的路径）、"videoChapters"（章节列表）、
 * "videoChapterIndex"、"videoIndex"，另有 "fromCourse"（从课程页打开）
 */
public class SinglePlayerController extends Activity {
	Activity activity;
	VideoPlayer player;
	PlayPosition playInfo;
	PaperUI paperUI;
	NoteController noteController;
	StudyRecorder progressStore;
	PlayerMessageHandler messageHandler;
	String cwareId;
	int lessonIndex;
	/** 倍速档位 1 到 4 */
	int speedIndex;
	/** 打开后要跳到的位置（毫秒），0 为没有 */
	int pendingSeek;

	View speedButton;
	View playButton;
	TextView timeText;
	SeekBar progressBar;
	View topControls;
	View bottomControls;
	View tipLayout;
	FrameLayout paperLayout;

	boolean controlsShown = true;
	boolean paperShowing;
	boolean downloading;
	boolean showExitConfirm;
	/** 出错或播完后播放器已释放：刷新、播放重新打开这一节 */
	boolean released;

	/**
	 * Position in ms when the current gesture began; move deltas are measured from here, not from
	 * the live position.
	 */
	private int gestureStart;
	/**
	 * -1 means no gesture seek is pending; onGestureEnd seeks only after a move has set a value of
	 * 0 or more.
	 */
	private int seekTarget = -1;

	/** 播放时每秒刷新进度 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			// The runnable reposts itself even while paused, so the loop runs until onDestroy
			// removes it; it only skips the refresh when nothing is playing.
			if (player.isPlaying()) {
				refreshState();
			}
			messageHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_player);
		activity = this;
		cwareId = getIntent().getStringExtra("cwareID");
		lessonIndex = getIntent().getIntExtra("videoIndex", 0);
		ArrayList<Chapter> chapters = (ArrayList<Chapter>) getIntent().getSerializableExtra("videoChapters");
		// Fills in the chapters' media urls from cwareUrl before PlayPosition is built from the
		// same list.
		CourseClassNewActivity.setMediaUrls(chapters, getIntent().getStringExtra("cwareUrl"));
		playInfo = new PlayPosition(getIntent().getIntExtra("videoChapterIndex", 0), lessonIndex, chapters);
		progressStore = new StudyRecorder(this, PageExtra.getUid(), cwareId, PageExtra.getCourseId());
		speedIndex = AppConfig.getInstance().getSpeedMode();
		messageHandler = new PlayerMessageHandler(this);
		noteController = new NoteController(new PaperDataListener(this));

		bindViews();
		initPlayer();
		bindListeners();
		messageHandler.post(progressUpdater);
		// Mode 1 opens by download state, so a downloaded lesson plays its local file.
		playWithMode(1);
	}

	private void bindViews() {
		speedButton = findViewById(R.id.bt_speed);
		playButton = findViewById(R.id.bt_play);
		timeText = (TextView) findViewById(R.id.tv_time);
		progressBar = (SeekBar) findViewById(R.id.sb_progress);
		topControls = findViewById(R.id.ll_top_controls);
		bottomControls = findViewById(R.id.ll_bottom_controls);
		tipLayout = findViewById(R.id.rl_tip);
		paperLayout = (FrameLayout) findViewById(R.id.fl_paper);
		paperUI = new PaperUI(this);
		paperLayout.addView(paperUI);
		// 操作提示只显示到点过“知道了”
		tipLayout.setVisibility(AppConfig.getInstance().isTipShown() ? View.GONE : View.VISIBLE);
	}

	/**
	 * 设置关掉 Vitamio 时用系统播放器；支持变速且装有 Vitamio 时用变速播放器；其他用系统播放器
	 */
	private void initPlayer() {
		// A missing property does not match "false" and still ends on the system player, because
		// isSpeedControlSupported needs the property to be exactly "true". Vitamio is chosen only
		// when the property is "true", the CPU supports it and the library is present.
		if ("false".equals(com.obdera.frame.config.AppConfig.getInstance().getConfig().getProperty("hasVitamio"))) {
			player = new SystemVideoPlayer(this, messageHandler, playInfo, cwareId);
		} else if (isSpeedControlSupported() && Vitamio.hasLibPlayer(this)) {
			player = new VitamioVideoPlayer(this, messageHandler, playInfo, cwareId);
		} else {
			player = new SystemVideoPlayer(this, messageHandler, playInfo, cwareId);
		}
		player.setFromCourse(getIntent().getBooleanExtra("fromCourse", false));
		player.setOnPreparedListener(new PlaybackSpeedUpdater(this));
		player.setOnCompletionListener(new PlayerCallbackAdapter(this));
		player.setOnErrorListener(new PlayerErrorListener(this));
		player.setOnStopListener(new PlayerStopListener(this));
		player.setPlayStateListener(new PlaybackStateListener(this));
		// 在画面上左右滑动快进快退，点一下切换控制栏
		player.setGestureListener(new PlayerGestureListener(this), player.getVideoView());
	}

	private void bindListeners() {
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		progressBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
		speedButton.setOnClickListener(new SpeedToggleClickListener(this));
		findViewById(R.id.bt_paper).setOnClickListener(new PaperOpenClickListener(this));
		findViewById(R.id.bt_refresh).setOnClickListener(new NetworkAwareClickListener(this));
		findViewById(R.id.bt_stop).setOnClickListener(new StopAndRefreshClickListener(this));
		ExitButtonClickListener exitListener = new ExitButtonClickListener(this);
		findViewById(R.id.bt_exit).setOnClickListener(exitListener);
		findViewById(R.id.bt_cancel).setOnClickListener(exitListener);
		findViewById(R.id.bt_hide_tip).setOnClickListener(new HideViewClickListener(this));
		player.getVideoView().setOnClickListener(new ControlsToggleClickListener(this));
		// 点画面以外的地方也切换控制栏；控制栏与提示层自己接住点击，不往下传
		findViewById(R.id.rl_single_root).setOnTouchListener(new TouchUpToggleListener(this));
		topControls.setOnClickListener(new SilentClickListener(this));
		bottomControls.setOnClickListener(new BlankClickListener(this));
		tipLayout.setOnClickListener(new NoopClickListener(this));
		paperUI.setOnPaperListener(new PaperUiEmptyListener(this));
		paperUI.setPaperEventListener(new PaperEmptyListener(this));
		paperUI.paperLoader.setPaperLoadListener(new PaperCallback(this));
	}

	/**
	 * 打开当前一节：模式 3 在线播放，其他模式按下载状态（已下载的播放本地文件）。
	 * 播放器准备好时，当前位置留作打开后的起点
	 */
	final void playWithMode(int mode) {
		// The position is read before open because open resets the player, which makes its
		// position 0.
		if (player.isPlayerReady()) {
			pendingSeek = player.getCurrentPosition();
		}
		// Mode 3 forces state -1, which getDataSource treats as not downloaded, so the network url
		// is played.
		int state = mode == 3 ? -1 : new DownloadDao(this).getDownloadType(cwareId,
				playInfo.getChapter().getId(), playInfo.getVideoId());
		playInfo.setPlayState(state, 0);
		released = false;
		player.open();
	}

	/** 暂停并记下进度；讲义已载入时打开讲义 */
	final void pausePlayback() {
		player.pause();
		playButton.setBackgroundResource(R.drawable.play_button);
		// Progress is saved on every pause, including the pause triggered from onPause.
		recordProgress();
		// Without a loaded paper the panel stays hidden and paperShowing stays false.
		if (paperUI.hasPaper()) {
			paperLayout.setVisibility(View.VISIBLE);
			paperShowing = true;
		}
	}

	/** 收起讲义并播放 */
	final void startPlayback() {
		hidePaper();
		player.start();
		// The icon follows isPlaying rather than assuming success, because start does nothing
		// until the player is prepared.
		playButton.setBackgroundResource(player.isPlaying() ? R.drawable.pause_button : R.drawable.play_button);
	}

	final void hidePaper() {
		paperLayout.setVisibility(View.GONE);
		paperShowing = false;
	}

	final void showControls() {
		topControls.setVisibility(View.VISIBLE);
		bottomControls.setVisibility(View.VISIBLE);
		controlsShown = true;
	}

	final void hideControls() {
		topControls.setVisibility(View.GONE);
		bottomControls.setVisibility(View.GONE);
		controlsShown = false;
	}

	/** 取消自动隐藏控制栏（消息 1） */
	final void cancelAutoHide() {
		messageHandler.removeMessages(1);
	}

	/**
	 * 记下进度：播完的记 0 秒，准备好且位置大于 0 的记当前秒
	 */
	final void recordProgress() {
		// With no current courseware there is nothing to attach progress to.
		if (playInfo.getCware() == null) {
			return;
		}
		// Completion takes priority over position, so a finished lesson stores 0 even though its
		// position is at the end.
		if (player.completed) {
			progressStore.record(playInfo.getChapter().getId(), playInfo.getVideoId(), 0);
		} else if (player.prepared && player.getCurrentPosition() > 0) {
			// Milliseconds are truncated to whole seconds; for example, 65900 ms is stored as 65.
			progressStore.record(playInfo.getChapter().getId(), playInfo.getVideoId(),
					player.getCurrentPosition() / 1000);
		}
	}

	/** 记下进度并释放播放器 */
	final void releasePlayer() {
		recordProgress();
		released = true;
		// Progress is recorded before release, because release resets the player and its position
		// becomes 0.
		player.release();
	}

	/** 按播放器的状态刷新播放按钮与进度（拖动中不动进度条） */
	final void refreshState() {
		playButton.setBackgroundResource(player.isPlaying() ? R.drawable.pause_button : R.drawable.play_button);
		// The max is set on every refresh so it picks up the duration once the player is prepared;
		// before that, both the max and the progress are 0.
		progressBar.setMax(player.getDuration());
		// While a drag or gesture keeps seeking set, the bar keeps the target from seekByGesture
		// instead of the live position.
		if (!player.seeking) {
			progressBar.setProgress(player.getCurrentPosition());
		}
	}

	/** 播放已下载的视频时点刷新：提示无需联网，问是否暂停 */
	final void showNoticeDialog() {
		showExitConfirm = true;
		ConfirmDialogListener listener = new ConfirmDialogListener(this);
		new AlertDialog.Builder(this).setTitle(R.string.player_notice_title)
				.setMessage(R.string.player_notice_local)
				.setPositiveButton(R.string.player_notice_pause, listener)
				.setNegativeButton(R.string.player_notice_continue, listener).show();
	}

	final void finishPlayback() {
		// The player is released before finish, so progress is recorded while the player still
		// reports its position.
		releasePlayer();
		finish();
	}

	/** 设置允许 Vitamio 且 CPU 支持时才能变速 */
	final boolean isSpeedControlSupported() {
		return "true".equals(com.obdera.frame.config.AppConfig.getInstance().getConfig().getProperty("hasVitamio"))
				&& CPUUtils.isVitamioSupport();
	}

	// ==================== 手势与拖动 ====================
	final void onGestureStart() {
		gestureStart = player.getCurrentPosition();
		seekTarget = -1;
	}

	/**
	 * 滑过的比例乘以时长为跳动的毫秒，目标位置限在 0 到时长之间；松手时才跳
	 */
	final void seekByGesture(float delta) {
		// Before preparation the duration is 0, so gestures are ignored and seekTarget stays -1.
		if (!player.isPlayerReady()) {
			return;
		}
		player.setSeeking(true);
		// Example: duration 600000 ms, gesture start 120000 and delta 0.1 give 180000; a delta of
		// -0.5 would give -180000, which is clamped to 0.
		seekTarget = Math.max(0, Math.min(player.getDuration(),
				gestureStart + (int) (player.getDuration() * delta)));
		progressBar.setProgress(seekTarget);
	}

	final void onGestureEnd() {
		if (seekTarget >= 0) {
			player.seekTo(seekTarget);
			seekTarget = -1;
			// Seeking is cleared as soon as the seek is requested, not on the player's
			// seek-complete callback, so the bar goes back to live updates at once.
			onSeekFinished();
		}
	}

	final void onSeekFinished() {
		player.setSeeking(false);
	}

	/** 播放器停下：显示播放按钮与控制栏 */
	final void onPlayerStop() {
		playButton.setBackgroundResource(R.drawable.play_button);
		cancelAutoHide();
		showControls();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a player that is playing gets paused, so progress is not recorded again for one
		// already paused.
		if (player.isPlaying()) {
			pausePlayback();
		}
	}

	@Override
	protected void onDestroy() {
		// The progress loop is removed first so it cannot post again after the activity is gone.
		messageHandler.removeCallbacks(progressUpdater);
		cancelAutoHide();
		// Only a prepared or completed player is released (and its progress recorded); one that
		// never got prepared is left alone.
		if (player.prepared || player.completed) {
			releasePlayer();
		}
		super.onDestroy();
	}
}
