/*
 * Sits between a course-video page and a VideoPlayer. It binds the page's buttons, seek bar and
 * touch surface to playback, keeps the seek bar, time label and a time-synced exam paper view in
 * step with the play position, and saves per-video progress and study actions. The constructor
 * registers a connectivity receiver; init() must follow once the layout exists, and it binds
 * views, builds the handler, reads the bundle, opens the DAOs and picks a player implementation,
 * in that order. Every lesson change runs PlayPosition.select and then playLesson, and restores
 * the previous selection if playLesson refuses. The host activity drives onPause, onStart and
 * onDestroy to save progress, pause, and release the player and receivers.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.player.listener.ConnectNetReceiver;
import com.obdera.frame.player.listener.NetStateListener;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.config.AppPreference;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.db.CatalogLoader;
import com.obdera.jianshe.mobileClass.phone.app.db.StudyActionService;
import com.obdera.jianshe.mobileClass.phone.app.sync.SyncService;
import com.obdera.jianshe.mobileClass.phone.app.task.VitamioInstallTask;
import com.obdera.jianshe.mobileClass.phone.app.ui.ModelApplication;
import com.obdera.jianshe.mobileClass.phone.course.dao.DownloadDao;
import com.obdera.jianshe.mobileClass.phone.course.dao.FavoriteDao;
import com.obdera.jianshe.mobileClass.phone.course.player.PlayPosition;
import com.obdera.jianshe.mobileClass.phone.course.player.StudyRecorder;
import com.obdera.jianshe.mobileClass.phone.course.ui.CourseClassNewActivity;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;
import com.obdera.jianshe.mobileClass.phone.download.service.CwareDownloader;
import com.obdera.jianshe.mobileClass.phone.download.service.DownloadQueue;
import com.obdera.jianshe.mobileClass.phone.player.utils.PlayerUtils;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.util.TimeUtil;
import com.obdera.lib.widget.MyToast;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** 
 * 视频播放控制器，作为播放器与播放页的中介
 */
@SuppressLint("Instantiatable")
public class PlayController {
	
	/**
	 * Host page: every view is looked up through it, and it also supplies the initial paperView
	 * and the paperIndex used for paper syncing.
	 */
	CourseClassNewActivity activity;
	private ModelApplication app; 
	private Bundle arguments;
	
	// 播放状态
	public VideoPlayer player;
	/**
	 * Set only by checkVitamio, and only when the "hasVitamio" config is "true" and the CPU
	 * passes; initPlayer and both orientation methods read it to choose the Vitamio player and its
	 * resize path.
	 */
	boolean vitamioSupported;
	/**
	 * Speed step from 1 to 4, cycled by the speed button and shown as 1.0, 1.25, 1.5 and 2.0; it
	 * is loaded from preferences only when the Vitamio player is chosen.
	 */
	int playbackSpeed = 1;

	// 网络
	/** 网络状况是否良好 */
	protected boolean networkAvailable = true;
	/** 网络状态监听器 */
	protected ConnectNetReceiver netReceiver;
	/**
	 * Play second at the last syncPaperAtTime call; it is handed to paperView.recordStudyAction
	 * when the paper changes and before study actions are saved.
	 */
	private int lastSyncSecond = 0; // 上次同步到的秒

	/**
	 * Optional; stays null until setPlayerCallback, and is notified only when a video completes.
	 */
	PlaybackCallback playbackCallback;
	// 布局
	private static boolean fullScreenFlag = false;
	/**
	 * When true, the touch listener and seekByGesture ignore all gestures, though touches are
	 * still consumed.
	 */
	boolean gestureLocked = false;
	
	// 课件相关
	private PaperUINew paperView; // 试卷视图
	private HashMap<String, List<String>> chapterCache; // 章节课件缓存

	boolean vitamioPending = true;
	
	// 课件
	String cwareId; // 课件ID
	private String cwareName;
	/**
	 * Read from the "cwID" bundle key.
	 */
	private String courseId; // 课程ID
	/**
	 * Chapter list from the bundle; previous/next and selectLesson index straight into it, so it
	 * must be non-null after loadArguments.
	 */
	ArrayList<Chapter> chapters;
	
	/**
	 * Passed only to the CwareDownloader.
	 */
	private String cwareUrl;
	// 数据库
	private DownloadDao courseDao;
	FavoriteDao favoriteDao;
	private CatalogLoader purchaseDao;
	/**
	 * Stores per-video positions in whole seconds; onPrepared reads them back so a lesson resumes
	 * where it was left.
	 */
	StudyRecorder studyRecorder;
	private CwareDownloader downloadManager;
	/**
	 * Registered only by registerAddonReceiver, which also sets receiverRegistered so onDestroy
	 * unregisters it only when a registration exists.
	 */
	private AddonDownloadReceiver addonReceiver;
	// 工具类
	private PlayerUtils playerUtils;
	// 课程安排
	PlayPosition playInfo;
	/**
	 * Outputs of locateChapter; they keep their previous values (0 at first) if no id matches.
	 */
	private int chapterIndex, lessonIndex;
	private boolean receiverRegistered = false;
	private AudioManager audioManager;
	/**
	 * Stream maximum read in bindViews; adjustVolume scales swipe fractions by it.
	 */
	private int maxVolume;
	/**
	 * Result of CatalogLoader.isPurchased at initServices; gates downloading and lessons that
	 * offer no audition.
	 */
	boolean purchased;
	// 界面
	private SurfaceView videoView;

	
	 /**
	  * Note panel; it is emptied whenever it is hidden, so each opening gets a freshly built
	  * NoteContainer.
	  */
	 RelativeLayout noteLayout;
	 /**
	  * Shown by toggleControls only in landscape; the layout methods hide it.
	  */
	 RelativeLayout titleLayout;

	 /**
	  * Holds paperView only while visible; togglePaperView and hidePaperView add and remove the
	  * child together with the visibility change.
	  */
	 private RelativeLayout paperLayout;
	/**
	 * 该方法实现暂停点击效果
	 */
	View.OnClickListener pauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				// Same toggle as the play button: player.playing decides whether this pauses or
				// starts.
				if (player.playing) {
					pausePlayback();
				} else {
					startPlayback();
				}
		}
	};
	AtomicBoolean syncing = new AtomicBoolean(false);
	
	/**
	 * 该方法实现变速点击效果
	 */
	View.OnClickListener speedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Cycles 1→2→3→4→1; for example at 4 the sum 5 exceeds 4 and wraps to 1. The step is
			// saved before the label changes so a later Vitamio player starts at the same speed.
			playbackSpeed = playbackSpeed + 1;
			if (playbackSpeed > 4) {
				playbackSpeed = 1;
			}
			AppPreference.getInstance().setPlaySpeed(playbackSpeed);
			switch (playbackSpeed) {
			case 1:
				speedButton.setText("1.0倍");
				break;
			case 2:
				speedButton.setText("1.25倍");
				break;
			case 3:
				speedButton.setText("1.5倍");
				break;
			case 4:
				speedButton.setText("2.0倍");
				break;
			}
			// The player receives the step number 1 to 4, not the multiplier shown on the label.
			player.setSpeed(playbackSpeed);
		}
	};
	/**
	 * 该方法实现收藏点击效果
	 */
	View.OnClickListener favoriteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Favorites are keyed by user id, so a guest only gets a login prompt.
			if (PageExtra.isLogin()) {
				if (favoriteDao.isFavorite(playInfo.getVideoId(),
								 playInfo.getChapter().getId(), cwareId,
								PageExtra.getUid())) {
					favoriteDao.removeFavorite(playInfo.getVideoId(),
											   playInfo.getChapter().getId(),
											   PageExtra.getUid(),
											   cwareId);
					MyToast.showToast(activity, "取消收藏");
				} else {
					favoriteDao.addFavorite(playInfo.getVideoId(),
												playInfo.getCware().getTitle(), playInfo.getChapter().getId(),
												PageExtra.getUid(), cwareId,
												PageExtra.getSubjectId());
					MyToast.showToast(activity, "收藏成功");
				}
				// Re-reads the database so the icon matches the stored state after the add or
				// remove.
				updateFavoriteIcon();
			} else {
				MyToast.showToast(activity, "请先登录");
			}
		}
	};
	/**
	 * 该方法实现转换点击效果
	 */
	View.OnClickListener changeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Both this and the show-tool button flip the paper view in and out of paperLayout.
			togglePaperView();
		}
	};
	/**
	 * 该方法实现显示工具栏点击效果
	 */
	View.OnClickListener showToolClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			togglePaperView();
		}
	};
	/**
	 * 该方法实现笔记点击效果
	 */
	View.OnClickListener noteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(noteLayout.getVisibility() == View.GONE){
				noteLayout.setVisibility(View.VISIBLE);
				showNoteView();
			}else{
				// Children are cleared before hiding so the next opening does not stack a second
				// note container.
				noteLayout.removeAllViews();
				noteLayout.setVisibility(View.GONE);
			}
		}
	};
	private TextView fastForwardText;

	// 界面元素
	private FrameLayout playerFrame; // 播放器容器
	private View volumeBrightnessView; // 音量、亮度界面
	private ImageView operationBackground; // 屏幕操作的提示背景

	/**
	 * 该方法实现下载点击效果
	 */
	View.OnClickListener downloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			handleDownload();
		}
	};
	/**
	 * 该方法实现播放点击效果
	 */
	View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (player.playing) {
				pausePlayback();
			} else {
				startPlayback();
			}
		}
	};
	/**
	 * 该方法实现上一节点击效果
	 */
	View.OnClickListener previousClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Computes the previous lesson. For example, at chapter 2 lesson 0, the target lesson
			// is -1, so it moves to chapter 1; if chapter 1 has 5 videos, that gives lesson 4. At
			// chapter 0 lesson 0 it returns without changing anything.
			int chapterPosition = playInfo.getChapterIndex();
			int lessonPosition = playInfo.getLessonIndex();
			int targetChapter = chapterPosition;
			int targetLesson = lessonPosition - 1;
			/* 安排上一小节的播放位置 */
			if (targetLesson < 0) {
				targetChapter = chapterPosition - 1;
				if (targetChapter < 0) {
					return;
				}
				targetLesson = chapters.get(targetChapter).getVideos().size() - 1;
			}
			// Must run before select, because recordProgress reads the current lesson from
			// playInfo.
			recordProgress();
			// If select accepts the indexes but playLesson refuses (no audition, no network, or
			// wifi-only), the old indexes are restored so playInfo still matches the loaded video.
			if (playInfo.select(targetChapter, targetLesson)
					&& !playLesson(playInfo.getCware(), 0)) {
				playInfo.select(chapterPosition, lessonPosition);
			}
		}
	};
	/**
	 * 该方法实现下一节点击效果
	 */
	View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int chapterPosition = playInfo.getChapterIndex();
			int lessonPosition = playInfo.getLessonIndex();
			int targetChapter = chapterPosition;
			int targetLesson = lessonPosition + 1;
			/* 安排下一小节的播放位置 */
			if (targetLesson >= chapters.get(chapterPosition).getVideos().size()) {
				targetChapter = chapterPosition + 1;
				targetLesson = 0;
				if (targetChapter >= chapters.size()) {
					return;
				}
			}
			recordProgress();
			if (playInfo.select(targetChapter, targetLesson)
					&& !playLesson(playInfo.getCware(), 0)) {
				playInfo.select(chapterPosition, lessonPosition);
			}
		}
	};
	/**
	 * 该方法实现全屏点击效果
	 */
	View.OnClickListener fullScreenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Also wired to the back button; after the orientation switch, progress and study
			// actions are saved.
			toggleOrientation();
			recordProgress();
			uploadStudyRecords();
		}
	};
	private Button showToolButton;
	private Button backButton;
	Button speedButton; // 变速按钮
	private Button noteButton;
	private Button downloadButton;
	private Button fullScreenButton;
	private Button changeButton;
	ImageView playImage;
	ImageView pauseImage;
	private ImageView previousImage;
	private ImageView nextImage;
	TextView timeText; // 视频位置和总时间的标签
	ImageView favoriteImage;
	private SeekBar progressBar; // 拖动条
	private LinearLayout controllerLayout; // 播放控制条（包含各按钮和拖动条）
	LinearLayout bottomToolLayout;

	/**
	 * 该方法实现播放器监听
	 */
	VideoPlayer.PlaybackStateListener playStateListener = new VideoPlayer.PlaybackStateListener() {
		@Override
		public void onStart() {
			// 开始播放
			handler.sendEmptyMessageDelayed(HIDE_TOOLBAR, 6000);
		}

		@Override
		public void onPause() {
			// 暂停播放
			handler.removeMessages(HIDE_TOOLBAR);
		}

		@Override
		public void onCompletion() {
			// 播放结束
			recordProgress();
			if (playbackCallback != null) {
				playbackCallback.onPlaybackChanged();
			}
		}
	};
	/**
	 * 滑动条监听事件
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// updateSeekBar's setProgress also lands here with fromUser false; only drags seek.
			// Progress is in milliseconds because the bar's max is the duration.
			if (player != null && fromUser) {
				player.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Saves the position from before the drag, since the drag seeks continuously.
			recordProgress();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			syncPaperAtTime();
		}
	};
	/**
	 * 播放器监听事件
	 */
	private VideoPlayer.PlayerListener playerListener = new VideoPlayer.PlayerListener() {
		@Override
		public void onBufferingChanged(boolean playing, int bufferedPercent) {
			// Scales a percentage to the bar's millisecond range; for example, max 600000 at 25%
			// gives 150000.
			progressBar.setSecondaryProgress(progressBar.getMax() * bufferedPercent / 100);
		}

		@Override
		public void onVideoDurationKnown(int seconds) {
			// Resets the bar's max from the 3-minute fallback to the real duration.
			updateSeekBar(player.getCurrentPosition());
		}

		@Override
		public void onSeekFinished() {
			syncPaperAtTime();
		}
	};
	/**
	 * 试卷同步监听事件
	 */
	private PaperUINew.SyncListener syncListener = new PaperUINew.SyncListener() {
		@Override
		public void onSyncStart(int second) {
			// 同步开始
			player.pause();
		}

		@Override
		public void onSyncFinished(int second) {
			// 同步结束
			player.start();
		}

		@Override
		public void syncPosition(int second) {
			// 按试卷题的时间点跳转播放进度
			player.seekTo(second * 1000);
		}
	};

	/**
	 * Per-gesture mode flags; whichever is set first on a move stays in force until the next
	 * touch-down.
	 */
	boolean seekGesture = false;
	boolean volumeGesture = false;
	/**
	 * Both use -1 as "not captured yet in this gesture"; startPosition is in milliseconds.
	 */
	private int volumeStart = -1; // 滑动开始时的音量
	private int startPosition = -1; // 开始位置
	/**
	 * Seek position in milliseconds computed during a horizontal swipe and applied only on
	 * ACTION_UP.
	 */
	int seekTarget; // 滑动目标值
	private float brightness = -1;
	float touchStartX, touchStartY;
	/**
	 * 该方法实现 视频操作手势滑动 快进 音量大小等监听事件
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Events are still consumed while locked, so nothing reaches other handlers.
			if (!gestureLocked) {
				float x, y;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartX = event.getX();
					touchStartY = event.getY();
					// Every touch-down clears the previous gesture's captured values and mode.
					volumeStart = -1;
					startPosition = -1;
					brightness = -1;
					seekGesture = false;
					volumeGesture = false;
					break;
				case MotionEvent.ACTION_MOVE:
					x = event.getX() - touchStartX;
					y = event.getY() - touchStartY;
					// While vertical travel stays under 96 px and no volume gesture has started,
					// the move counts as seeking; a larger vertical move first becomes volume.
					// Once seeking has begun, moves beyond 96 px vertically change nothing.
					if (!volumeGesture && Math.abs(y) < 96) {
						seekGesture = true;
						// Horizontal travel as a fraction of the view width; seekByGesture scales
						// it by the duration.
						seekByGesture(x / view.getWidth());
					} else if (!seekGesture) {
						volumeGesture = true;
						// Screen y grows downward, so it is negated to make an upward swipe raise
						// the volume; for example, 250 px up on a 1000 px view gives 0.25.
						adjustVolume(-y / view.getHeight());
					}
					break;
				case MotionEvent.ACTION_UP:
					x = event.getX() - touchStartX;
					y = event.getY() - touchStartY;
					// Only GESTURE_NONE from getGesture toggles the controls. Any other result
					// ends the gesture without changing them; a seek gesture then seeks.
					int direction = playerUtils.getGesture(x, y, 48);
					if (direction == PlayerUtils.GESTURE_NONE) {
						toggleControls();
					} else if (seekGesture) {
						player.seekTo(seekTarget);
					}
					resetGesture();
					break;
				}
			}
			// Returning true keeps the move and up events coming to this listener.
			return true;
		}
	};
	/**
	 * 重置手势状态
	 */
	final void resetGesture() {
		// Only the captured start values are cleared here; the mode flags wait for the next
		// touch-down.
		volumeStart = -1;
		startPosition = -1;
		volumeBrightnessView.setVisibility(View.INVISIBLE);
	}
	/**
	 * 该方法实现通过触屏手势快进
	 * @param changePercent
	 */
	private void seekByGesture(float changePercent) {
		if (!gestureLocked) {
			// Captured once per gesture so the offset is measured from where the swipe began
			// rather than accumulating.
			if (startPosition == -1) {
				startPosition = player.getCurrentPosition();
				if (startPosition < 0) {
					startPosition = 0;
				}
				volumeBrightnessView.setVisibility(View.VISIBLE);
			}
			// The icon follows the sign of the offset: a positive offset shows fast-forward, zero
			// or negative shows rewind.
			if (player.duration * changePercent > 0) {
				operationBackground
						.setImageResource(R.drawable.fast_foward);
			} else {
				operationBackground.setImageResource(R.drawable.fast_rewind);
			}
			// For example, with a duration of 600000 ms, a 30% swipe from 120000 gives 180000 +
			// 120000 = 300000. The result is clamped to the range 0 to the duration.
			seekTarget = (int) (player.duration * changePercent)
					+ startPosition;
			if (seekTarget > player.duration) {
				seekTarget = player.duration;
			} else if (seekTarget < 0) {
				seekTarget = 0;
			}
			// Only the bar and labels move here; the player seeks once, on release.
			updateSeekBar(seekTarget);
			timeText.setText(TimeUtil.format(seekTarget / 1000) + "/"
					+ TimeUtil.format(player.duration / 1000));
			timeText.invalidate();
			fastForwardText.setText(Html.fromHtml("<font color='#0E85C5'>"
					+ TimeUtil.format(seekTarget / 1000) + "</font>/"
					+ TimeUtil.format(player.duration / 1000)));
			fastForwardText.invalidate();
		}
	}
	/**
	 * 该方法实现调整音量
	 * @param changePercent
	 */
	final void adjustVolume(float changePercent) {
		// volumeStart holds the stream volume at touch-down; -1 means it has not been captured
		// for this gesture yet.
		if (volumeStart == -1) {
			volumeStart = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volumeStart < 0) {
				volumeStart = 0;
			}
		}

		// For example, max 15, start 5 and a 0.25 swipe give 3 + 5 = 8. The cast truncates toward
		// zero, so -0.1 × 15 = -1.5 becomes -1. The result is clamped to 0 through max.
		int targetVolume = (int) (maxVolume * changePercent) + volumeStart;

		if (targetVolume > maxVolume) {
			targetVolume = maxVolume;
		} else if (targetVolume < 0) {
			targetVolume = 0;
		}
		// FLAG_SHOW_UI also shows the system volume indicator.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume,
				AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * Message code the handler uses to hide the controls.
	 */
	private final static int HIDE_TOOLBAR = 1;

	/**
	 * Created in init before any player, because every player implementation is built with this
	 * handler.
	 */
	Handler handler;
	/**
	 * 该方法实现创建消息处理器
	 */
	protected void createHandler() {
		// The no-argument Handler binds to the calling thread's Looper, so init has to run on the
		// UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HIDE_TOOLBAR:
					hideControls();
					break;
				// Posted by updateProgress near the end of a video to save progress 2 seconds
				// later.
				case 88:
					recordProgress();
					break;
				}

			}
		};

	}

	/**
	 * 该方法实现隐藏操作
	 */
	final void hideControls() {
		// Controls only auto-hide while playing; when paused they stay visible.
		if (player.playing) {
			bottomToolLayout.setVisibility(View.INVISIBLE);
			pauseImage.setVisibility(View.INVISIBLE);
			titleLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 该方法实现显示操作控件
	 */
	final void toggleControls() {
		// Flips the bottom bar; the title bar comes back only in landscape, where it is used.
		if (bottomToolLayout.getVisibility() == View.VISIBLE) {
			bottomToolLayout.setVisibility(View.INVISIBLE);
			titleLayout.setVisibility(View.GONE);

		} else {
			bottomToolLayout.setVisibility(View.VISIBLE);
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				titleLayout.setVisibility(View.VISIBLE);
			}
		}
		// In portrait the centre pause image toggles together with the bar.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (pauseImage.getVisibility() == View.VISIBLE) {
				pauseImage.setVisibility(View.INVISIBLE);
			} else {
				pauseImage.setVisibility(View.VISIBLE);
			}
		}
		// Removing the pending message before posting restarts the 6-second countdown, so only one
		// hide is pending.
		handler.removeMessages(HIDE_TOOLBAR);
		handler.sendEmptyMessageDelayed(HIDE_TOOLBAR, 6000);
	}
	/**
	 * 该方法实现更新进度和时间
	 */
	public final void updateProgress() {
		// Does nothing while paused, so the bar and time keep their last values.
		if (player.playing) {
			int currentPosition;
			// 更新滑动条
			updateSeekBar(player.getCurrentPosition());
			syncPaperAtTime();
			// 更新时间
			currentPosition = player.getCurrentPosition();
			timeText.setText(TimeUtil.format(currentPosition / 1000) + "/"
					+ TimeUtil.format(player.duration / 1000));
			// Compares whole seconds; for example, a duration of 300 s and a position of 296.5 s
			// give 300 − 296 = 4, so progress is saved 2 seconds later.
			if (player.duration / 1000 - currentPosition / 1000 == 4) {
				handler.sendEmptyMessageDelayed(88, 2000);
			}

		}
	}
	/**
	 * 该方法实现更新滑动条
	 * @param position
	 */
	private void updateSeekBar(int position) {
		// While the duration is still 0, the bar uses 180000 ms so positions can be shown.
		int milliseconds = player.duration;
		if (milliseconds == 0) {
			milliseconds = 3 * 60 * 1000;
		}
		progressBar.setMax(milliseconds);
		// Positions below 0 or at or beyond the max leave the bar where it was.
		if (position < 0 || position >= progressBar.getMax()) {
			return;
		}
		progressBar.setProgress(position);
	}

	// ==================== 播放相关方法 ====================
	/**
	 * 该方法实现暂停播放
	 */
	public void pausePlayback() {
		// The centre image is switched to the play icon and shown, so the paused state has a
		// visible resume button.
		player.pause();
		playImage
				.setImageResource(R.drawable.player_play_button);
		pauseImage
		.setImageResource(R.drawable.mycourse_btn_play_highlight);
		if (pauseImage.getVisibility() == View.INVISIBLE) {
			pauseImage.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 该方法实现拔出有线耳机的操作
	 */
	public void onPullOut() {
		// Reacts only when a prepared video is actually playing.
		if (player.prepared) {
			if (player.playing) {
				MyToast.showToastRes(activity, R.string.player_tip_pull_out);
				pausePlayback();
			}
		}
	}
	/**
	 * 该方法实现用户插入有线的操作,
	 * 然后就在5秒钟后隐藏播放控制界面
	 */
	public void onPushIn() {
		if (player.prepared) {
			if (!player.playing) {
				MyToast.showToastRes(activity, R.string.player_tip_push_in);
				startPlayback();
				// Hides the controls 5 seconds after resuming.
				handler.sendEmptyMessageDelayed(HIDE_TOOLBAR, 5000);
			}
		}
	}
	/**
	 * 该方法实现开始播放
	 */
	public void startPlayback() {
		// networkAvailable follows the connectivity listener and starts true. Playback is refused
		// only after a disconnect broadcast; a downloaded lesson plays without a network.
		if (networkAvailable || playInfo.getPlayType() == 2) {
			player.start();
			playImage.setImageResource(R.drawable.player_pause_button);
			// The centre image is switched to the pause icon and hidden while playing.
			pauseImage.setImageResource(R.drawable.mycourse_btn_pause_highlight);
			if (pauseImage.getVisibility() == View.VISIBLE) {
					pauseImage.setVisibility(View.INVISIBLE);
			}
			
		} else {
			MyToast.showToastRes(activity, R.string.no_internet);
		}
	}
	/**
	 * 已登录时提示信息，未登录时暂停并提示登录
	 */
	void showToastOrLogin(String action) {
		// Guests are also paused, so the login prompt is not missed while the video keeps playing.
		if (PageExtra.isLogin()) {
			MyToast.showToast(activity, action);
		} else {
			pausePlayback();
			MyToast.showToast(activity, "你还没有登录");
		}
	}

	// ==================== 下载相关方法 ====================
	/**
	 * 该方法实现处理下载
	 */
	final void handleDownload() {
		// Downloading requires a purchase; otherwise only a message is shown, which differs for
		// logged-in users and guests.
		if (!purchased) {
			if (PageExtra.isLogin()) {
				MyToast.showText(activity, "您还没有购买");
			} else {
				MyToast.showText(activity, "您还没有登录");
			}
		} else {
			// Only a return value of 1 allows downloading; any other value shows the
			// waiting-period message.
			if (courseDao.isDownloadAllowed(PageExtra.getCourseId(),
					PageExtra.getUid())==1) {
				// Queue entries are keyed by chapter and lesson position, and equals compares
				// these with queued indexes.
				DownloadIndex index = new DownloadIndex(playInfo.getChapterIndex(),
						playInfo.getLessonIndex());
				// 下载完的一节离开下载队列
				if (courseDao.isDownloaded(cwareId, playInfo.getChapter().getId(), playInfo.getVideoId())) {
					downloadManager.removeIndex(index);
				}
				// 正在下载视频
				if (downloadManager.getIndexes().contains(index)) {
					// 正在下载当前视频
					if (DownloadQueue.getCurrentTask() != null
							&& DownloadQueue.getCurrentTask().getCwareId().equals(cwareId)
							&& DownloadQueue.getCurrentTask().getIndex().equals(index)) {
						// Pauses only when the queue's running task is this courseware and this
						// lesson; other queued lessons just report that they are waiting.
						downloadManager.pauseDownload(index,
								playInfo.getCware());
						MyToast.showToast(activity, "暂停下载");
					} else {
						MyToast.showToast(activity, "等待下载中");
					}
				} else {
					if (courseDao.isDownloaded(cwareId,
							playInfo.getChapter().getId(), playInfo
									.getVideoId())) {
						MyToast.showToast(activity, "已下载");
					} else {
						// Without a download path nothing starts and no message is shown.
						if (downloadManager.hasFilePath()) {
							downloadManager.startDownload(index,
									playInfo.getCware(), AppPreference.getInstance().getDownloadSetting());
							MyToast.showToast(activity, "开始下载");
						}
					}
					// Checked on its own after the start branch; download state 4 resumes the
					// lesson with the saved download setting.
					if (playInfo.getDownloadState() == 4) {
						if (downloadManager.hasFilePath()) {
							downloadManager.resumeDownload(index,
									playInfo.getCware(), AppPreference.getInstance().getDownloadSetting());
							MyToast.showToast(activity, "继续下载");
						}
					}
				}
			} else {
				MyToast.showToast(activity, "购买课程7天后才能下载");
			}
		}
	}

	// ==================== 初始化方法====================
	public PlayController(CourseClassNewActivity activity,
			Bundle arguments) {
		// The initial paper view comes from the activity. The network receiver is registered here
		// so onDestroy's unregister always has a matching registration.
		this.activity = activity;
		this.arguments = arguments;
		paperView = activity.paperView;
		registerNetReceiver();
	}

	
	public void attachPaperView(PaperUINew paperView) {
		// The old view leaves the layout first, so the two are never stacked.
		paperLayout.removeView(this.paperView);
		this.paperView = paperView;
		// The new view now drives player pauses, starts and seeks during paper syncs.
		this.paperView.setOnSyncPlayerListener(syncListener);
		// Two toggles leave paperLayout's visibility unchanged: if it was visible, the first
		// toggle hides it and the second re-adds the new view; if it was hidden, the new view is
		// added and then removed again.
		togglePaperView();
		togglePaperView();
	}

	/**
	 * Order matters: views come before listeners, the handler before the player that receives it,
	 * the Vitamio check before the player choice, and loadArguments before initServices and
	 * initPlayer, which need cwareId and playInfo.
	 */
	public void init() {
		bindViews();
		bindListeners();
		createHandler();
		checkVitamio();
		loadArguments();
		initServices();
		initPlayer();
	}
	/**
	 * 该方法实现绑定视图
	 */
	private void bindViews() {
		backButton = (Button) activity.findViewById(R.id.player_backButton);
		speedButton = (Button) activity.findViewById(R.id.bt_speed);
		downloadButton = (Button) activity.findViewById(R.id.bt_download);
		changeButton = (Button) activity.findViewById(R.id.bt_change);
		showToolButton = (Button) activity.findViewById(R.id.bt_show_tool);
		noteButton = (Button) activity.findViewById(R.id.bt_note);
		fullScreenButton = (Button) activity.findViewById(R.id.bt_player_full);
		videoView = (SurfaceView) activity.findViewById(R.id.sf_videoView);
		favoriteImage = (ImageView) activity.findViewById(R.id.bt_favorites);
		bottomToolLayout = (LinearLayout) activity.findViewById(R.id.ll_bottom_tool);
		controllerLayout = (LinearLayout) activity.findViewById(R.id.ll_player_controller);
		playerFrame = (FrameLayout) activity.findViewById(R.id.rl_player);
		timeText = (TextView) activity.findViewById(R.id.tv_time);
		progressBar = (SeekBar) activity.findViewById(R.id.trackSeekbar);
		fastForwardText = (TextView) activity.findViewById(R.id.fast_textview);
		volumeBrightnessView = activity.findViewById(R.id.operation_volume_brightness);
		operationBackground = (ImageView) activity.findViewById(R.id.operation_bg);
		playImage = (ImageView) activity.findViewById(R.id.iv_play);
		previousImage = (ImageView) activity.findViewById(R.id.iv_previous);
		nextImage = (ImageView) activity.findViewById(R.id.iv_next);
		pauseImage = (ImageView) activity.findViewById(R.id.iv_pause);
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Maximum volume of the music stream, the scale for volume swipes.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		paperLayout = (RelativeLayout) activity.findViewById(R.id.paper_framelayout);
		noteLayout = (RelativeLayout) activity.findViewById(R.id.player_noteLayout);
		titleLayout = (RelativeLayout) activity.findViewById(R.id.player_title_layout);
	}
	/**
	 * 该方法实现绑定控件的事件监听
	 */
	private void bindListeners() {
		speedButton.setOnClickListener(speedClickListener);
		downloadButton.setOnClickListener(downloadClickListener);
		favoriteImage.setOnClickListener(favoriteClickListener);
		fullScreenButton.setOnClickListener(fullScreenClickListener);
		playImage.setOnClickListener(playClickListener);
		previousImage.setOnClickListener(previousClickListener);
		nextImage.setOnClickListener(nextClickListener);
		progressBar.setOnSeekBarChangeListener(seekListener);
		videoView.setOnTouchListener(touchListener);
		pauseImage.setOnClickListener(pauseClickListener);
		// Back uses the full-screen listener, so in landscape it returns to portrait and vice
		// versa.
		backButton.setOnClickListener(fullScreenClickListener);
		changeButton.setOnClickListener(changeClickListener);
		showToolButton.setOnClickListener(showToolClickListener);
		noteButton.setOnClickListener(noteClickListener);
	}
	/**
	 * 读取传入的课程、课件、地址和章节数据
	 */
	private void loadArguments() {
		courseId = arguments.getString("cwID");
		cwareId = arguments.getString("cwareID");
		cwareUrl = arguments.getString("cwareUrl");
		cwareName = arguments.getString("cwareName");
		// The bundle must carry the chapter list and valid "videoChapterIndex" and "videoIndex"
		// values; otherwise these lookups throw.
		chapters = (ArrayList<Chapter>) arguments.getSerializable("videoChapters");
		String videoChapterId = chapters.get(arguments.getInt("videoChapterIndex")).getId();
		String courseSectionId = chapters.get(arguments.getInt("videoChapterIndex")).getVideos().get(arguments.getInt("videoIndex")).getVideoId();

		// The ids read at those positions are turned back into positions, which become playInfo's
		// starting lesson.
		locateChapter(videoChapterId, courseSectionId);
		playInfo = new PlayPosition(chapterIndex, 
				lessonIndex, 
				chapters);
	}

	/**
	 * 该方法实现定位视频所属的章节和小节
	 * @param videoChapterId
	 * @param videoID
	 */
	private void locateChapter(String videoChapterId, String videoID) {
		// Matches are found by id; if ids repeat, a later match overwrites an earlier one, and
		// indexOf reports the first equal element.
		if (null != chapters && chapters.size() > 0) {
			for (Chapter chapter : chapters) {
				String chapterId = chapter.getId();
				if (chapterId.equals(videoChapterId)) {
					chapterIndex = chapters.indexOf(chapter);
					ArrayList<CourseCware> lessons = chapter.getVideos();
					for (CourseCware courseSection : lessons) {
						String sectionId = courseSection.getVideoId();
						if (sectionId.equals(videoID)) {
							lessonIndex = lessons.indexOf(courseSection);
						}
					}
				}
			}
		}
	}
	/**
	 * 该方法实现初始化服务
	 */
	private void initServices() {
		// Runs after loadArguments, because the recorder and downloader are keyed by cwareId.
		app = (ModelApplication) activity.getApplicationContext();
		courseDao=new DownloadDao(activity);
		favoriteDao = new FavoriteDao(activity);
		purchaseDao = new CatalogLoader(activity);
		
		studyRecorder = new StudyRecorder(activity, PageExtra.getUid(),
				cwareId, PageExtra.getCourseId());
		playerUtils = new PlayerUtils();
		chapterCache = new HashMap<String, List<String>>();
		// Purchase is checked once here; it is not re-read during the session.
		purchased = CatalogLoader.isPurchased(PageExtra.getCourseId(),
				PageExtra.getUid());
		// 下载
		downloadManager = new CwareDownloader(activity,
				PageExtra.getUid(), cwareId, cwareUrl, courseDao);
	}

	private void initPlayer() {
		// 设置收藏状态
		updateFavoriteIcon();
		// Player choice: config "hasVitamio" = "false" gives the system player with the speed
		// button hidden; otherwise a system-player preference wins; otherwise Vitamio is used if
		// supported and its library is present, starting at the saved speed; otherwise the system
		// player.
		if (AppConfig.getInstance().getConfig().getProperty("hasVitamio")
				.equals("false")) {
			player = new SystemVideoPlayer(activity, handler,
					playInfo, cwareId);
			speedButton.setVisibility(View.GONE);
		} else if (AppPreference.getInstance()
				.isSystemPlayer()) {
			player = new SystemVideoPlayer(activity,
					handler, playInfo, cwareId);
		
		} else if (vitamioSupported && Vitamio.hasLibPlayer(activity)) {
			player = new VitamioVideoPlayer(activity, handler,
					playInfo, cwareId);
			playbackSpeed = AppPreference.getInstance().getPlaySpeed();
		} else {
			player = new SystemVideoPlayer(activity,
					handler, playInfo, cwareId);
		}
		player.setPlayerListener(playerListener);
		player.setPlaybackStateListener(playStateListener);
		// 准备好的一节从上次看到的位置播放
		player.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
			@Override
			public void onPrepared() {
				// Every prepared lesson resumes at its saved position; a completed video was saved
				// as 0 and starts over.
				player.resumeAt(studyRecorder.getSavedPosition(playInfo.getVideoId()));
			}
		});
		paperView.setOnSyncPlayerListener(syncListener);
		// Seeds playInfo's play state from the lesson's download type, with error type 0.
		int downloadState = courseDao.getDownloadType(cwareId,
				playInfo.getChapter().getId(), playInfo.getVideoId());
		playInfo.setPlayState(downloadState, 0);

	}
	/**
	 * 该方法实现更新收藏状态
	 */
	private void updateFavoriteIcon() {
		// The icon reflects the current lesson, so it is refreshed after each lesson change.
		if (favoriteDao.isFavorite(playInfo.getVideoId(),
												playInfo.getChapter().getId(), 
												cwareId, PageExtra.getUid())) {
			favoriteImage
					.setImageResource(R.drawable.player_video_btn_sc_highlight);
		} else {
			favoriteImage
					.setImageResource(R.drawable.player_video_btn_sc_normal);
		}
	}
	/**
	 * 该方法实现播放视频提示,判断是否可以播放该视频
	 * @param lesson
	 * @param errorType
	 * @return
	 */
	private boolean playLesson(CourseCware lesson, final int errorType) {
		// Returns true only once the player has been reset and reopened; any refusal leaves the
		// old video loaded and the caller restores playInfo.
		boolean rc = false;

		if (lesson != null) {
			// An audition value of "0" blocks unpurchased users.
			if (!purchased && "0".equals(lesson.getAudition())) {
				showToastOrLogin("抱歉，该课件不提供试听，请购买后使用");
				return rc;
			}
			// 未下载时检测网络
			if (courseDao.getDownloadType(cwareId,
					playInfo.getChapter().getId(), playInfo.getVideoId()) == -1) {
				// The network and wifi-only checks apply only when the download type is -1; other
				// types skip them.
				if (!NetUtil.isNetworkAvailable(activity)) {
					MyToast.showToast(activity, "请连接网络");
					return rc;
				} else if (AppPreference.getInstance().isWifiOnly()
						&& !NetUtil.isWifi(activity)) {
					MyToast.showToast(activity, "请修改只在wifi下播放设置");
					return rc;
				}
			}

			TextView titleTV = (TextView) activity
					.findViewById(R.id.player_titleTextView);
			titleTV.setText(lesson.getTitle());
			DownloadDao courseDao = new DownloadDao(
					activity);
			int downloadState = courseDao.getDownloadType(cwareId,
					playInfo.getChapter().getId(), playInfo.getVideoId());
			// playInfo is the same object given to the player's constructor, so its state is set
			// before reset and open. errorType is 0 from every caller here.
			playInfo.setPlayState(downloadState, errorType);
			player.reset();
			player.open();

			updateFavoriteIcon();
			rc = true;
		}
		return rc;
	}

	/**
	 * 记录当前视频播放进度
	 */
	final void recordProgress() {
		// Nothing is saved before prepare unless the video completed. A completed video saves 0;
		// otherwise a non-positive position is skipped so it cannot overwrite real progress. For
		// example, 95400 ms is stored as 95.
		if (playInfo.getCware() != null
				&& (player.prepared || player.completed)) {
			int currentPosition = 0;
			if (!player.completed) {
				currentPosition = player.getCurrentPosition();
				if (currentPosition <= 0) {
					return;
				}
			}
				studyRecorder.record(playInfo.getChapter().getId(),
					playInfo.getVideoId(), currentPosition / 1000);
		}
	}
	/**
	 * 检测vitamio变速播放器
	 */
	private void checkVitamio() {
		if (AppConfig.getInstance().getConfig().getProperty("hasVitamio")
				.equals("true")) {
			// Only a "true" config consults the CPU check; otherwise vitamioSupported stays false.
			vitamioSupported = CPUUtils.isVitamioSupport();
		}
	}

	/**
	 * 该方法实现切换试卷题目的显示
	 */
	final void togglePaperView() {
		// The view is added only when showing and removed when hiding, because adding a view that
		// already has a parent throws IllegalStateException.
		if (paperLayout.getVisibility() == View.GONE) {
			paperLayout.setVisibility(View.VISIBLE);
			showToolButton.setVisibility(View.VISIBLE);
			paperLayout.addView(paperView);
		} else {
			paperLayout.setVisibility(View.GONE);
			showToolButton.setVisibility(View.GONE);
			paperLayout.removeView(paperView);
		}
	}
	final void showNoteView(){
		 // A new container is built for the current video on each opening; onEndRefresh closes the
		 // panel and discards it.
		 NoteContainer noteContainer=new NoteContainer(activity,playInfo.getVideoId(),cwareId,playInfo.getCware().getTitle());
		 noteContainer.setRefreshCallback(new NoteContainer.RefreshCallback() {
			@Override
			public void onStartRefresh() {
			}

			@Override
			public void onEndRefresh() {
				noteLayout.removeAllViews();
				noteLayout.setVisibility(View.GONE);
			}
		});
		noteLayout.addView(noteContainer);
	}
	// ==================== 横竖屏布局方法 ====================
	/**
	 * 根据当前设备方向重置控制器布局
	 */
	public void applyOrientationLayout() {
		// Lays out for the orientation already in effect without requesting a change; isAdapted
		// becomes true only for landscape and is passed to the resize calls.
		boolean isAdapted = false;
		DisplayMetrics metrics = activity.getResources()
				.getDisplayMetrics();
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			progressBar.setVisibility(View.GONE);
			activity.findViewById(R.id.title_layout).setVisibility(
					View.VISIBLE);
			activity.findViewById(R.id.bt_player_full)
					.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);
			activity.findViewById(R.id.bt_note).setVisibility(
					View.GONE);
			changeButton.setVisibility(View.GONE);
			controllerLayout.setVisibility(View.GONE);
			hidePaperView();
			activity.setFullScreen(false);
			setFullScreenFlag(false);
			// Refreshes the bar and time after the layout change; it has no effect while paused.
			updateProgress();
		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			progressBar.setVisibility(View.VISIBLE);
			activity.findViewById(R.id.title_layout).setVisibility(
					View.GONE);
			activity.findViewById(R.id.bt_player_full)
					.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
			activity.findViewById(R.id.bt_note).setVisibility(
					View.GONE);
			changeButton.setVisibility(View.VISIBLE);
			controllerLayout.setVisibility(View.VISIBLE);
			hidePaperView();
			activity.setFullScreen(true);
			setFullScreenFlag(false);
			updateProgress();
			isAdapted = true;

		}
		if (AppPreference.getInstance().isSystemPlayer()) {
			player.resize(player.videoWidth, player.videoHeight, isAdapted);
		} else if (vitamioSupported && Vitamio.hasLibPlayer(activity)) {
			// Vitamio resizes to the full display metrics, which here already match the current
			// orientation.
			player.resizeWithMode(1, metrics.widthPixels, metrics.heightPixels, isAdapted);
		} else {
			player.resize(player.videoWidth, player.videoHeight, isAdapted);
		}
		// Resyncs the play icon with the player, and hides the overlays while playing.
		if (!player.playing) {
			playImage
					.setImageResource(R.drawable.player_play_button);
		} else {
			pauseImage.setVisibility(View.INVISIBLE);
			bottomToolLayout.setVisibility(View.INVISIBLE);
			playImage
					.setImageResource(R.drawable.player_pause_button);
		}

	}
	
	/**
	 * 切换横竖屏并重置控制器布局
	 */
	public void toggleOrientation() {
		boolean isAdapted = false;
		DisplayMetrics metrics = activity.getResources()
				.getDisplayMetrics();
		// Requests the opposite orientation. The same view changes as in applyOrientationLayout
		// are applied immediately instead of waiting for the configuration change.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			progressBar.setVisibility(View.GONE);
			activity.findViewById(R.id.title_layout).setVisibility(
					View.VISIBLE);
			activity.findViewById(R.id.bt_player_full)
					.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);
			activity.findViewById(R.id.bt_note).setVisibility(
					View.GONE);
			changeButton.setVisibility(View.GONE);
			controllerLayout.setVisibility(View.GONE);
			hidePaperView();
			activity.setFullScreen(false);
			setFullScreenFlag(false);
		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			progressBar.setVisibility(View.VISIBLE);
			activity.findViewById(R.id.title_layout).setVisibility(
					View.GONE);
			activity.findViewById(R.id.bt_player_full)
					.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
			activity.findViewById(R.id.bt_note).setVisibility(
					View.GONE);
			changeButton.setVisibility(View.VISIBLE);
			controllerLayout.setVisibility(View.VISIBLE);
			hidePaperView();
			activity.setFullScreen(true);
			setFullScreenFlag(false);
			// Entering landscape starts the 6-second auto-hide.
			handler.sendEmptyMessageDelayed(HIDE_TOOLBAR, 6000);
			isAdapted = true;
		}
		if (AppPreference.getInstance().isSystemPlayer()) {
			player.resize(player.videoWidth, player.videoHeight, isAdapted);
		} else if (vitamioSupported && Vitamio.hasLibPlayer(activity)) {
			// The metrics were read before the new orientation took effect, so width and height
			// are swapped to fit the requested orientation.
			player.resizeWithMode(1, metrics.heightPixels, metrics.widthPixels, isAdapted);
		} else {
			player.resize(player.videoWidth, player.videoHeight, isAdapted);
		}
		if (!player.playing) {
			playImage
					.setImageResource(R.drawable.player_play_button);
		} else {
			pauseImage.setVisibility(View.INVISIBLE);
			bottomToolLayout.setVisibility(View.INVISIBLE);
			playImage
					.setImageResource(R.drawable.player_pause_button);
		}

	}
	/**
	 * 隐藏笔记和试卷题
	 */
	private void hidePaperView() {
	
		// removeView does nothing if the paper is not attached, so this is harmless when the panel
		// is already hidden.
		noteLayout.setVisibility(View.GONE);
		paperLayout.removeView(paperView);
		paperLayout.setVisibility(View.GONE);
		showToolButton.setVisibility(View.GONE);
	}

	/**
	 * 销毁，停止播放
	 */
	public void onDestroy() {
		Logger.info("TAG", "onDestroy");
		// The player is released first; then SyncService starts only when online, the receivers
		// are unregistered and study actions are saved.
		player.release();
		// 启动同步服务上传数据
		if (NetUtil.isNetworkAvailable(activity)) {
			Intent intent = new Intent(activity, SyncService.class);
			activity.startService(intent);
		}
		unregisterNetReceiver();
		// Unregistering a receiver that was never registered throws, hence the flag.
		if (addonReceiver != null && receiverRegistered) {
			activity.unregisterReceiver(addonReceiver);
		}
		releaseResources();
	}
	/**
	 * 清空资源
	 */
	private void releaseResources() {
		uploadStudyRecords();
	}
	/**
	 * 设置播放回调
	 * @param callback
	 */
	public void setPlayerCallback(PlaybackCallback callback){
		playbackCallback = callback;
	}
	/**
	 * 暂停播放并记录进度
	 */
	public void onPause() {
		Logger.info("TAG", "onPause");
		// Progress is saved before pausing; an already paused player is left untouched.
		if (player.playing) {
			recordProgress();
			pausePlayback();
		}
	}
	/**
	 * 界面启动时恢复播放
	 */
	public void onStart() {
		Logger.info("TAG", "onStart");
		// Resumes only when the last video completed and nothing is playing.
		if (!player.playing && player.completed)
			startPlayback();
	}
	/**
	 * 该方法实现选择课程并播放
	 * @param parentPos
	 * @param childPos
	 */
	public boolean selectLesson(int parentPos, int childPos) {
		// Both indexes must be valid for chapters. Lessons with an empty id or media url show a
		// message and return false, and so does a refused selection.
		String videoId = chapters.get(parentPos).getVideos().get(childPos)
				.getVideoId();
		String videoUrl = chapters.get(parentPos).getVideos().get(childPos)
				.getMediaUrl();
		if (StringUtil.isNotEmpty(videoId) && StringUtil.isNotEmpty(videoUrl)) {
			// The lesson being left is saved before playInfo moves.
			recordProgress();
			int oldParentPos = playInfo.getChapterIndex();
			int oldChildPos = playInfo.getLessonIndex();
			// 切换播放器
			if (playInfo.select(parentPos, childPos)) {
				if (!playLesson(playInfo.getCware(), 0)) {
					playInfo.select(oldParentPos, oldChildPos);
				} else {
					return true;
				}
			}

		} else {
			showToastOrLogin("课程正在制作，敬请期待");
		}
		return false;
	}
	/** 播放当前一节 */
	public void startPlay() {
		startPlayback();
	}

	/** 当前一节 */
	public CourseCware getCurrentCware() {
		return playInfo.getCware();
	}

	/** 当前一节的视频 id */
	public String getVideoId() {
		return playInfo.getVideoId();
	}

	/**
	 * 保存学习行为数据
	 */
	private void uploadStudyRecords() {
		// Runs only when online. It records the action for the current paper at lastSyncSecond,
		// stores the whole table and clears it.
		if (NetUtil.isNetworkAvailable(activity)) {
			StudyActionService studyService = new StudyActionService(activity);

			paperView.recordStudyAction(lastSyncSecond, PageExtra.getUid());
			Hashtable table = paperView.studyActions;
			if (table != null) {
				studyService.saveAllActions(table);
				Logger.info(logTag, "生成学习行为数据" + table.toString());
				// 存过的行为不再存：时长在数据库里累加
				table.clear();
			}
		}
	}
	/**
	 * 该方法实现按播放进度同步试卷
	 */
	final void syncPaperAtTime() {
		// Runs only when the activity has a paper index with at least one time point.
		if (activity.paperIndex != null) {
			boolean paperExist;
			paperExist = activity.paperIndex.getTimePoints() != null
					&& activity.paperIndex.getTimePoints().size() > 0;

			if (paperExist) {
				// For example, at 130 s, if the index maps 130 to paper B while A is shown, A's
				// action is recorded and B is synced; the same paper just increments repeatCount.
				int second = player.getCurrentPosition() / 1000;
				String paperId = activity.paperIndex.getPaperIdAt(second);
				if (StringUtil.isNotEmpty(paperId)
						&& !paperId.equals(paperView.currentPaperId)) {
					paperView.recordStudyAction(lastSyncSecond, PageExtra.getUid());
					paperView.syncPaper(paperId);
				} else {
					paperView.repeatCount++;
				}
				// Updated on every call so the next study action uses the latest second.
				lastSyncSecond = second;
			}
		}
	}

	// ==================== 广播类 ====================
	final void registerAddonReceiver() {
		// Sets receiverRegistered so onDestroy knows to unregister.
		addonReceiver = new AddonDownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdera.libarm.downlaod");
		activity.registerReceiver(addonReceiver, filter);
		receiverRegistered = true;
	}
	/**
	 * 变速插件下载广播接收
	 * 
	 */
	public class AddonDownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as -1 and is reported as a failed plugin download.
			int cmd = intent.getIntExtra("cmd", -1);
			switch (cmd) {
			case -1:
				Toast.makeText(context, "变速插件下载失败", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				intent.getStringExtra("percent");
				break;
			case 8:// 下载后插件安装提示
				// Case 8 clears the pending and download flags and then tries to install the
				// plugin.
				vitamioPending = false;
				Toast.makeText(context, "变速插件已安装,请返回并重新打开该视频.", Toast.LENGTH_SHORT)
						.show();
				AppPreference.getInstance().setPluginDownload(false);
				installVitamioPlugin();
				break;

			default:
				break;
			}
		}
	}
	/**
	 * 该方法实现安装变速插件
	 */
	private void installVitamioPlugin() {
		// Installs only when the player library is absent, the ARM library is present, the config
		// enables Vitamio and the CPU supports it.
		if (!Vitamio.hasLibPlayer(activity)
				&& Vitamio.hasLibARM(activity)
				&& AppConfig.getInstance().getConfig().getProperty("hasVitamio")
						.equals("true")) {
			if (CPUUtils.isVitamioSupport()) {
				VitamioInstallTask installTask = new VitamioInstallTask(
						activity);
				installTask.start();
				AppPreference.getInstance().setPluginDownload(false);
			}

		}
	}

	/**
	 * Static, so one value is shared by every controller instance.
	 */
	public static boolean getFullScreenFlag() {
		return fullScreenFlag;
	}

	public static void setFullScreenFlag(boolean fsFlag) {
		fullScreenFlag = fsFlag;
	}

	/**
	 * Implemented by the host to react when a video finishes.
	 */
	public interface PlaybackCallback {
		void onPlaybackChanged();
	}

	private void registerNetReceiver() {
		// Created and registered in the constructor; its listener writes networkAvailable.
		netReceiver = new ConnectNetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(netReceiver, filter);
		netReceiver.setNetStateListener(netListener);
	}

	private void unregisterNetReceiver() {
		// Must pair with registerNetReceiver; onDestroy calls it once.
		activity.unregisterReceiver(netReceiver);
	}

	/**
	 * Tag for the study-action log line.
	 */
	private String logTag = "PlayController";

	/**
	 * 网络监听器
	 */
	private NetStateListener netListener = new NetStateListener() {
		// The Wi-Fi and general-connection callbacks both mark the network usable; only a
		// disconnect blocks startPlayback.
		@Override
		public void onWIFIConnected() {
			networkAvailable = true;
		}

		@Override
		public void onNetConnected() {
			networkAvailable = true;
		}

		@Override
		public void onNetDisconnected() {
			networkAvailable = false;
		}
	};
}
