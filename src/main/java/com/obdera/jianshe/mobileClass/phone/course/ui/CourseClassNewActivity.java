/*
 * Hosts course playback. onCreate reads the courseware id and url from the intent, completes the
 * media urls of the chapters it was given, builds the PlayController and selects the starting
 * lesson. A one-second lessonWatcher loop then calls player.updateProgress and refreshPlayInfo;
 * refreshPlayInfo reloads the title and lecture-note timing only when the current video id
 * changes. The lecture-note view moves between containers on configuration changes, and opening or
 * closing a note page pauses or resumes playback through NoteHelper. onDestroy stops the loop,
 * unregisters the headset receiver and releases the player.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.frame.cwarepackage.download.UrlBuilder;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.config.AppConstants;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.course.player.PaperIndex;
import com.obdera.jianshe.mobileClass.phone.course.player.PlayPosition;
import com.obdera.jianshe.mobileClass.phone.course.player.StudyRecorder;
import com.obdera.jianshe.mobileClass.phone.player.listener.PlayerEventListener;
import com.obdera.jianshe.mobileClass.phone.player.listener.TimePointListener;
import com.obdera.jianshe.mobileClass.phone.player.ui.NoteContainer;
import com.obdera.jianshe.mobileClass.phone.player.ui.PaperUINew;
import com.obdera.jianshe.mobileClass.phone.player.ui.PlayController;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;

/**
 * 课程播放页：播放器（PlayController）、课程目录、与播放同步的讲义和笔记。
 * 由课件页以 "cwareName"、"cwareID"、"cwID"、"cwareUrl"、"videoChapterIndex"、"videoIndex"、
 * "videoChapters" 打开。
 */
public class CourseClassNewActivity extends Activity {

	Activity courseActivity;
	/** 目录所属的课件 id（本地目录按课件读取） */
	String cwareId;
	/**
	 * Base address of the courseware, used to turn video paths into full media urls.
	 */
	String cwareUrl;
	ChapterListView chapterListView;
	View loadingView;

	/** 播放控制器 */
	PlayController player;
	/** 下一节监听交来的播放位置 */
	PlayPosition playInfo;
	/**
	 * Built once the courseware id has been read. It is shared by CourseDataHelper and by
	 * startPlay, which reads saved positions from it.
	 */
	StudyRecorder studyRecorder;

	// 讲义与笔记
	public PaperUINew paperView;
	View paperUI;
	ViewGroup paperContainer;
	ViewGroup portraitContainer;
	ViewGroup landscapeContainer;
	public PaperIndex paperIndex;
	CourseDataHelper dataHelper;
	NoteHelper noteHelper;

	// 状态
	boolean playing;
	boolean paused;
	boolean controlsVisible;
	boolean fullScreen;

	TextView titleText;
	TextView subtitleText;
	/**
	 * A CourseClassHandler; it also runs lessonWatcher, so it must exist before the first
	 * postDelayed call.
	 */
	Handler handler;

	private final PlayerEventListener playerEventListener = new CoursePlayerListener(this);
	private final TimePointListener timePointListener = new TimePointLoadErrorListener(this);
	private final PaperUINew.PaperToggleListener paperToggleListener = new NoteToggleListener(this);
	private final NoteContainer.NoteVisibilityListener noteListener = new NoteContainerListener(this);
	/**
	 * Registered in onCreate and unregistered in onDestroy; it passes headset plug events on to
	 * the player.
	 */
	private BroadcastReceiver headsetReceiver;
	/** 标题与讲义所显示的视频 */
	private String shownVideoId;

	/** 每秒更新播放进度（拖动条、时间、讲义同步），并查看播放的一节是否已换（上一节、下一节） */
	private final Runnable lessonWatcher = new Runnable() {
		@Override
		public void run() {
			player.updateProgress();
			refreshPlayInfo();
			// The loop keeps rescheduling itself until onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_class_new);
		courseActivity = this;
		// The intent must carry extras, because getExtras is used directly without a check.
		Bundle extras = getIntent().getExtras();
		cwareId = extras.getString("cwareID");
		cwareUrl = extras.getString("cwareUrl");
		// initViews must run first: the title views and the paper view it creates are used by
		// refreshPlayInfo, which startPlay calls.
		initViews();
		studyRecorder = new StudyRecorder(this, PageExtra.getUid(), cwareId, PageExtra.getCourseId());
		dataHelper = new CourseDataHelper(studyRecorder);
		noteHelper = new NoteHelper(this);
		// Paths are completed in place on the chapter objects taken from the extras; videos
		// without a primary path keep their current media url.
		setMediaUrls((ArrayList<Chapter>) extras.getSerializable("videoChapters"), cwareUrl);

		player = new PlayController(this, extras);
		player.init();
		player.setPlayerCallback(new PlayStartListener(this));

		View favorite = findViewById(R.id.bt_favorites);
		// Posted so that the expander runs on a later UI pass, after the button is attached and
		// laid out.
		favorite.post(new TouchAreaExpander(this, favorite, (View) favorite.getParent()));
		registerHeadsetReceiver();

		handler = new CourseClassHandler(this);
		handler.sendEmptyMessage(0);
		// 打开所选的一节（未购买课程的非试听课、网络不允许时不播放）
		if (player.selectLesson(extras.getInt("videoChapterIndex"), extras.getInt("videoIndex"))) {
			startPlay();
		}
		// The first progress tick comes one second after creation, whether or not a lesson
		// started.
		handler.postDelayed(lessonWatcher, 1000);
	}

	/** 课件页的目录带的是视频的路径：播放的网络地址与下载一样，由课件地址补全（独立播放页同样） */
	public static void setMediaUrls(ArrayList<Chapter> chapters, String cwareUrl) {
		// Expects non-null chapters and video lists, and changes each CourseCware in place. Each
		// non-empty primary path is joined with cwareUrl by UrlBuilder.build.
		for (Chapter chapter : chapters) {
			for (CourseCware video : chapter.getVideos()) {
				if (StringUtil.isNotEmpty(video.getPrimaryPath())) {
					video.setMediaUrl(UrlBuilder.build(video.getPrimaryPath(), cwareUrl));
				}
			}
		}
	}

	private void initViews() {
		loadingView = findViewById(R.id.course_class_loading);
		titleText = (TextView) findViewById(R.id.player_titleTextView);
		subtitleText = (TextView) findViewById(R.id.course_class_title);
		subtitleText.setText(getIntent().getStringExtra("cwareName"));
		paperContainer = (ViewGroup) findViewById(R.id.paper_container);
		portraitContainer = (ViewGroup) findViewById(R.id.paper_portrait);
		landscapeContainer = (ViewGroup) findViewById(R.id.paper_landscape);
		paperView = new PaperUINew(this);
		paperUI = paperView;
		paperView.setPaperToggleListener(paperToggleListener);
		// The paper view starts in the portrait container; onConfigurationChanged moves it later.
		portraitContainer.addView(paperUI);
		// 笔记页打开、关闭时交给 noteHelper
		((ViewGroup) findViewById(R.id.player_noteLayout))
				.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View parent, View child) {
						// Only NoteContainer children get the listener. Nothing is needed on
						// removal, because NoteContainer reports closing itself from
						// onDetachedFromWindow.
						if (child instanceof NoteContainer) {
							((NoteContainer) child).setNoteVisibilityListener(noteListener);
						}
					}

					@Override
					public void onChildViewRemoved(View parent, View child) {
					}
				});
	}

	/** 目录建好后：目录点击切换一节，显示当前一节 */
	void refreshViews() {
		// Clicks do nothing when selectLesson refuses the lesson, for example an unbought lesson
		// that is not a preview.
		chapterListView.setOnChapterClickListener(new ChapterListView.OnChapterClickListener() {
			@Override
			public void onChapterClick(ArrayList<Chapter> chapters, ExpandableListView parentView,
					View view, int groupPosition, int childPosition) {
				if (player.selectLesson(groupPosition, childPosition)) {
					startPlay();
				}
			}
		});
		refreshPlayInfo();
	}

	/** 标题、讲义随播放的一节更新 */
	void refreshPlayInfo() {
		CourseCware cware = player.getCurrentCware();
		// Returns early when the video has not changed, so the once-a-second watcher does not
		// reload notes on every tick. A null current video leaves the old title in place.
		if (cware == null || cware.getVideoId() == null || cware.getVideoId().equals(shownVideoId)) {
			return;
		}
		shownVideoId = cware.getVideoId();
		titleText.setText(cware.getTitle());
		subtitleText.setText(cware.getTitle());
		loadPaperIndex(cware.getVideoId());
	}

	/** 读取该视频的讲义时间点，读到后交给讲义视图 */
	private void loadPaperIndex(String videoId) {
		// Each load gets its own PaperIndex, and the callback applies it only if it is still the
		// latest one. This stops a slow load for a previous video from replacing the current
		// notes. The view is cleared while the load runs.
		final PaperIndex index = new PaperIndex(cwareId, videoId);
		paperIndex = index;
		paperView.setPaperIndex(null);
		index.load(new Runnable() {
			@Override
			public void run() {
				if (paperIndex == index) {
					paperView.setPaperIndex(index);
				}
			}
		}, timePointListener);
	}

	/**
	 * Stores the position passed in by the next-lesson listener, then updates the title and notes
	 * if the lesson changed.
	 */
	public void setPlayInfo(PlayPosition playInfo) {
		this.playInfo = playInfo;
		refreshPlayInfo();
	}

	/** 播放已选的一节 */
	public void startPlay() {
		player.startPlay();
		playing = true;
		paused = false;
		refreshPlayInfo();
		// The saved position is in milliseconds and AppConstants.current gets whole seconds; for
		// example, 125400 becomes 125, and a video with no history gives 0.
		AppConstants.current = studyRecorder.getSavedPosition(player.getVideoId()) / 1000;
		// Called last, after the flags and title have been set for the new lesson.
		playerEventListener.onPlayerReady();
	}

	/** 横屏全屏：隐藏状态栏、讲义和目录，播放器占满屏幕 */
	public void setFullScreen(boolean full) {
		fullScreen = full;
		if (full) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The status bar, portrait notes and catalog change together, and the player frame height
		// switches between MATCH_PARENT and the player_height dimension.
		int portraitOnly = full ? View.GONE : View.VISIBLE;
		portraitContainer.setVisibility(portraitOnly);
		findViewById(R.id.catalog_video_list).setVisibility(portraitOnly);
		View frame = findViewById(R.id.rl_player);
		ViewGroup.LayoutParams params = frame.getLayoutParams();
		params.height = full ? ViewGroup.LayoutParams.MATCH_PARENT
				: getResources().getDimensionPixelSize(R.dimen.player_height);
		frame.setLayoutParams(params);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 讲义视图只能有一个父容器：横屏时由播放控制器放进讲义框，竖屏时回到竖屏讲义区
		if (paperUI.getParent() != null) {
			((ViewGroup) paperUI.getParent()).removeView(paperUI);
		}
		// The landscape paper frame starts hidden, and player.applyOrientationLayout then lays out
		// the player for the new orientation.
		paperContainer.setVisibility(View.GONE);
		player.applyOrientationLayout();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			portraitContainer.addView(paperUI);
			// The toggle listener is attached only in portrait and is cleared in landscape.
			paperView.setPaperToggleListener(paperToggleListener);
		} else {
			paperView.setPaperToggleListener(null);
		}
	}

	private void registerHeadsetReceiver() {
		headsetReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Skips the sticky broadcast delivered at registration, so only real plug changes
				// reach the player.
				if (isInitialStickyBroadcast()) {
					return;
				}
				// A state of 0 means the headset was unplugged; any other value is treated as
				// plugged in.
				if (intent.getIntExtra("state", 0) == 0) {
					player.onPullOut();
				} else {
					player.onPushIn();
				}
			}
		};
		registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	@Override
	protected void onStart() {
		super.onStart();
		player.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.onPause();
		// playing is cleared on pause, but paused is left as it was.
		playing = false;
	}

	@Override
	protected void onDestroy() {
		// The loop is stopped first, so no tick reaches the player after it is destroyed.
		handler.removeCallbacks(lessonWatcher);
		unregisterReceiver(headsetReceiver);
		player.onDestroy();
		super.onDestroy();
	}
}
