/*
 * Shows a course's chapters and their videos in an expandable list, and lets the user open a video
 * or, in edit mode, pick videos to download, pause or delete. onCreate reads the CwareInfo from
 * the intent, builds the loaders and the CwareDownloader from it, wires views and listeners, then
 * starts a background load. The chapter list arrives through the request listeners, and
 * refreshChapterList turns it into a DownloadAdapter. Selections are kept as "chapter-video" index
 * strings in selectedKeys. A broadcast receiver, registered from onResume to onPause, updates the
 * matching CourseCware's progress and status as the downloader reports.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.db.CatalogLoader;
import com.obdera.jianshe.mobileClass.phone.app.util.PurchaseHelper;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.CwareInfo;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.ui.widget.LoadingLayout;
import com.obdera.jianshe.mobileClass.phone.course.dao.DownloadDao;
import com.obdera.jianshe.mobileClass.phone.course.task.ChapterListRequest;
import com.obdera.jianshe.mobileClass.phone.download.adapter.DownloadAdapter;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;
import com.obdera.jianshe.mobileClass.phone.download.service.CwareDownloader;
import com.obdera.lib.crypto.KeyEncoder;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.EListView;
import com.obdera.lib.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**  <p><b>类名称：</b>ChapterAndDownloadActivity</p>
  * <p><b>类描述：显示课件列表和下载课件的类</b></p>
  */
public class ChapterAndDownloadActivity extends Activity {
	/**
	 * Null until a load delivers a list; the receiver, the selection code and the adapter all
	 * index into it by chapter and video position.
	 */
	ArrayList<Chapter> chapters;
	EListView videoList;
	DownloadAdapter downloadAdapter;
	Button downloadButton;
	RelativeLayout manageLayout;
	LoadingLayout loadingLayout;
	private String cwareName;
	Handler handler;
	boolean progressEnabled = true;
	CatalogLoader pageHelper;
	ChapterAndDownloadActivity activity;
	private TextView titleTextView;
	private ImageView backButton;
	String cwId;
	String cwareId;
	String cwUrl;
	String result;
	/**
	 * Set in loadData from CatalogLoader.isCourseBought for the current course and user; when
	 * true, every video opens and the list request uses GetType 2.
	 */
	boolean trialAllowed; // 是否允许试听
	CwareDownloader downloadService; // 视频下载后台服务对象
	/**
	 * Decides whether a child tap toggles selection or opens the video, and is passed to each new
	 * DownloadAdapter.
	 */
	boolean editMode = false; // 点击下载按钮是否弹出编辑模式，编辑模式：选择课件下载，暂停，删除
	/**
	 * Entries look like "1-2" for chapter 1, video 2; the list is passed to each new
	 * DownloadAdapter.
	 */
	ArrayList<String> selectedKeys = new ArrayList<String>(); // 选中的课件集合
	boolean allSelected = false; // 全选按钮是否被选上 默认false，没选上
	private Button allButton; 
	private TextView allTextView;
	private Button manageDownloadButton; // 下载课件
	private Button pauseButton; // 暂停下载课件
	private Button deleteButton; // 删除下载课件
	DownloadDao courseHelper; // 数据库操作对象
	private String getType = "1"; // 是否试听标识符
	/**
	 * Number of videos whose type is not 3, recomputed in refreshChapterList; a selection of this
	 * size counts as all selected.
	 */
	int totalCount; // 课件挂接知识点个数

	// 下载广播过滤
	private DownloadReceiver downloadReceiver;
	private IntentFilter downloadFilter;

	/**
	 * 
	 * DownloadReceiver 下载广播接收器
	 * 
	 */
	public class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {

			CourseCware courseCware = null;
			String cmdStr = "cmd";
			// A broadcast without a cmd extra reads as -1 and so goes down the failure branch
			// below.
			int cmd = intent.getIntExtra(cmdStr, -1);
			Logger.d("ChapterDownloadActivity", "----------" + cmdStr + ":" + cmd);

			String broadcastCwareId = intent
					.getStringExtra("cwareID");
			final DownloadIndex index = (DownloadIndex) intent
					.getSerializableExtra("index");
			// Every command except 0 concerns one video. The broadcast must name no cware or this
			// screen's cware, carry an index and arrive after chapters are loaded, and the index
			// must resolve to a CourseCware; otherwise it is dropped. Command 0 affects all
			// downloads and skips this lookup.
			if (cmd != 0) {
				if ((!StringUtil.isNotEmpty(broadcastCwareId)
						|| broadcastCwareId.equals(cwareId))
						&& index != null && chapters != null
						&& !chapters.isEmpty()) {
					// An index outside the current lists is caught here and leaves courseCware
					// null, which returns below.
					try {
						courseCware = chapters.get(index.getChapterIndex()).getVideos()
								.get(index.getVideoIndex());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (courseCware == null) {
						return;
					}
				} else {
					return;
				}
			}
			switch (cmd) {
			case 5: // 下载进度变化

				// Progress values are copied into the entry only while progressEnabled is true;
				// the adapter redraw then shows them.
				if (progressEnabled) {
					try {
						int downloadSize = intent
								.getIntExtra("downloadSize", 0);
						int size = intent.getIntExtra("size", 0);
						int percent = intent.getIntExtra("percent", 0);
						courseCware.setDownloadSize(downloadSize);
						courseCware.setSize(size);
						courseCware.setPercent(percent);
						if (downloadAdapter != null) {
							downloadAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 0: // 网络异常 所有的课件暂停下载
				MyToast.show(context, "网络异常，取消全部下载");
				pauseAllDownloads();
				if (downloadAdapter != null) {
					downloadAdapter.notifyDataSetChanged();

					Logger.d("ChapterDownloadActivity", "刷新列表");
				}
				Logger.d("ChapterDownloadActivity", "接收广播取消和暂停所有课件下载队列");
				break;
			case 8: // 下载完成
				try {
					// Drops the index from the downloader's queue, marks the video fully
					// downloaded with status 1, and stores the file path the DAO reports for it.
					downloadService.getIndexes().remove(
							index);
					courseCware.setDownloadSize(courseCware.getSize());
					courseCware.setDownloadStatus(1);
					courseCware.setFilePath(courseHelper
							.getVideoPath(cwareId, courseCware.getVideoId()));
					if (downloadAdapter != null) {
						downloadAdapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -1: // 下载失败
				MyToast.show(context, "下载失败");
				// Status 4 is the same value pauseAllDownloads writes to waiting and running
				// videos.
				courseCware.setDownloadStatus(4);
				try {
					downloadService.getIndexes().remove(
							index);
					if (downloadAdapter != null) {
						downloadAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7: // 删除解压失败的视频文件及对应数据库数据
				MyToast.show(context, "解压失败，请重新下载或联系客服");
				// Status 0 together with deleteDownload returns the video to the not-downloaded
				// state.
				courseCware.setDownloadStatus(0);
				try {
					downloadService.getIndexes().remove(
							index);
					downloadService.deleteDownload(courseCware);
					if (downloadAdapter != null) {
						downloadAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the saved bundle is copied back into the intent so readCwareInfo finds
		// the "cware" extra again; onSaveInstanceState stores those extras for this.
		if (savedInstanceState != null) {
			getIntent().putExtras(savedInstanceState);
		}
		setContentView(R.layout.course_classlist_layout);
		// Order matters: cwareId and cwUrl must be read before initHelpers builds the downloader
		// from them, views must exist before listeners are bound, and the background load starts
		// last, after the handler exists.
		readCwareInfo();
		initHelpers();
		initViews();
		bindListeners();
		initHandler();
		loadData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (getIntent().getExtras() != null) {
			outState.putAll(getIntent().getExtras());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			getIntent().putExtras(savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs a RestartThread each time the screen returns from the stopped state.
		new RestartThread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Paired with unregisterReceiver in onPause, so download broadcasts update the list only
		// while this screen is in the foreground.
		registerDownloadReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(downloadReceiver);
	}

	/**
	 * @Title: registerDownloadReceiver
	 * @Description: 注册广播接收器
	 */
	private void registerDownloadReceiver() {
		// The receiver and filter are built once and re-registered on every resume.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver();
			downloadFilter = new IntentFilter();
			downloadFilter.addAction("com.obdera.frame.downloadUpdate");
		}
		registerReceiver(downloadReceiver, downloadFilter);
	}

	/**
	 * 
	 * @Title: initHelpers
	 * @Description: 初始化一些操作数据库和加载数据的对象
	 */
	private void initHelpers() {
		activity = this;
		pageHelper = new CatalogLoader(activity);
		courseHelper = new DownloadDao(activity);
		// The downloader is tied to this course's cwareId and URL for the life of the screen.
		downloadService = new CwareDownloader(activity, PageExtra.getUid(), cwareId,
				cwUrl, courseHelper);
	}

	/**
	 * 
	 * @Title: readCwareInfo
	 * @Description: 读取课件信息
	 */
	private void readCwareInfo() {
		// The intent must carry a CwareInfo under "cware"; there is no fallback.
		CwareInfo cwareInfo = (CwareInfo) getIntent().getSerializableExtra(
				"cware");
		cwId = cwareInfo.getCwId();
		cwareId = cwareInfo.getCwareId();
		cwareName = cwareInfo.getCwareName();
		cwUrl = cwareInfo.getCwareUrl();
	}

	/**
	 * 初始化用户界面控件
	 */
	private void initViews() {
		downloadButton = (Button) findViewById(R.id.afterclassButton);
		downloadButton.setVisibility(View.VISIBLE);
		downloadButton.setText("下载");
		backButton = (ImageView) findViewById(R.id.backButton);
		titleTextView = (TextView) findViewById(R.id.titlebarTextView);
		titleTextView.setText(cwareName);
		videoList = (EListView) findViewById(R.id.video_list);
		videoList.setPullRefreshEnable(true); //开启下拉刷新功能
		videoList.setPullLoadEnable(false); //关闭底部加载更多功能
		manageLayout = (RelativeLayout) findViewById(R.id.manageLayout);		
		allButton = (Button) findViewById(R.id.all_button);
		allTextView = (TextView) findViewById(R.id.all_text);
		manageDownloadButton = (Button) findViewById(R.id.manage_download_button);
		pauseButton = (Button) findViewById(R.id.pause_button);
		deleteButton = (Button) findViewById(R.id.delete_button);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
	}

	/**
	 * 为用户界面控件绑定事件监听器
	 */
	private void bindListeners() {
		downloadButton.setOnClickListener(downloadClickListener);
		backButton.setOnClickListener(backClickListener);
		videoList.setOnChildClickListener(childClickListener);
		videoList.setOnGroupClickListener(groupClickListener);
		videoList.setOnScrollListener(scrollListener);
		allButton.setOnClickListener(allClickListener);
		manageDownloadButton.setOnClickListener(manageDownloadClickListener);
		pauseButton.setOnClickListener(pauseClickListener);
		deleteButton.setOnClickListener(deleteClickListener);
		
		// 实现下拉刷新功能
		videoList.setRefreshListener(new RefreshListener(this), 2587);
	}

	private void initHandler() {
		handler = new ChapterHandler(this);

	}

	private void loadData() {
		// 判断是否允许观看完整视频
		trialAllowed = CatalogLoader.isCourseBought(PageExtra.getCourseId(),
				PageExtra.getUid());
		loadingLayout.showLoading();
		new LoadChapterThread(this).start();
	}

	/** 返回事件监听器 */
	private View.OnClickListener backClickListener = new BackClickListener(
			this);

	/**
	 * requestChapterList:请求课件列表
	 */
	final void requestChapterList() {
		videoList.startRefresh();
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The same ptime string is both mixed into the encoded pkey and sent as its own parameter.
		String ptime = DateUtil.formatDate(new Date());
		String pkey = "YOUR_PKEY_SALT" + ptime;// 加密字段

		paramsMap.put("pkey", KeyEncoder.encode(pkey));// 加密
		paramsMap.put("ptime", ptime);// 时间
		paramsMap.put("classid", cwId); // !课程id
		paramsMap.put("sid", PageExtra.getSid()); // sid
		paramsMap.put("platformSource", AppConfig.getInstance().getProperties()
				.getProperty("platformsource")); // 平台来源

		// Bought courses request GetType 2 and add the user name; others request GetType 1.
		// getType is kept in a field because it also goes into the request's params.
		if (trialAllowed) {
			getType = "2";
			paramsMap.put("UserName", PageExtra.getUserName());
		} else {
			getType = "1";
		}

		paramsMap.put("GetType", getType);
		
		// Base address and path both come from AppConfig properties; buildUrl appends every map
		// entry as a query parameter.
		String url = buildUrl(AppConfig.getInstance().getProperties().getProperty("cwareapi") + AppConfig.getInstance().getProperties().getProperty("COURSE_MYVIDEO_INTERFACE"), paramsMap);
		ChapterListRequest request = new ChapterListRequest(activity,  url, responseListener, errorListener);
        // Request params are cwareId, user id and getType, in that order; the result arrives in
        // responseListener or errorListener.
        request.setParams(new String[] { cwareId, PageExtra.getUid(), getType });
        BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * buildUrl:(构造get请求url)
	 * 
	 * @param url 路径
	 * @param params Map<String, String>键值对
	 * @return url
	 */
	private String buildUrl(String url, Map<String, String> params) {
		// With null params the url is returned unchanged; otherwise each pair is appended encoded,
		// e.g. base plus classid=5 gives base?classid=5, and HashMap sets no fixed order for the
		// parameters.
		if (params != null) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			return builder.toString();
		}
		return url;
	}

	final void refreshChapterList() {
		// Nothing is shown until the screen's load hands over a list (empty when there is none).
		if (chapters == null) {
			return;
		}
		// A new adapter is built on every refresh, so it takes the current editMode and selection.
		downloadAdapter = new DownloadAdapter(this, chapters, editMode,
				selectedKeys, downloadService);
		videoList.setAdapter(downloadAdapter);
		// Example: two chapters with 3 and 2 videos, one of them type 3, give totalCount 4.
		totalCount = 0;
		for (int i = 0, chapterCount = chapters.size(); i < chapterCount; ++i) {
			int videoCount = chapters.get(i).getVideos().size();
			for (int j = 0; j < videoCount; j++) {
				if (chapters.get(i).getVideos().get(j).getType() != 3) {
					totalCount++; // 课件挂接知识点个数
				}
			}
		}
		// 遍历所有的group将其展开
		for (int i = 0, len = chapters.size(); i < len; ++i) {
			videoList.expandGroup(i);
		}
	}
	
	private Response.ErrorListener errorListener = new ChapterListErrorListener(this);
	
	private Response.Listener<ArrayList<Chapter>> responseListener
	= new ChapterListResponseListener(this);

	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes the click, so tapping a chapter header never collapses it.
			return true;
		}

	};

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			onChapterItemSelected(groupPosition, childPosition);
			return true;
		}
	};

	public void onChapterItemSelected(int chapterIndex, int videoIndex) {
		CourseCware courseCware = chapters.get(chapterIndex).getVideos()
				.get(videoIndex);
		// A video opens or can be selected only if its audition flag is "1" or the course is
		// bought; otherwise showMessage handles the refusal.
		if (!"1".equals(courseCware.getAudition()) && !trialAllowed) // 该课件不支持试听
		{
			showMessage("抱歉，该课件不提供试听，请购买后使用");
			return;
		}
		if (editMode) { // 课件处于编辑状态
			// Type 3 entries cannot be selected, which keeps selectedKeys within the totalCount of
			// videos that are not type 3.
			if (courseCware.getType() == 3) { // 该知识点不提供视频
				showMessage("该知识点不提供视频，请查看讲义学习");
				return;
			} else {
				if (selectedKeys == null) {
					selectedKeys = new ArrayList<String>();
				}
				// A tap toggles the "chapter-video" key; e.g. chapter 0, video 3 toggles "0-3".
				if (selectedKeys.contains(new StringBuilder()
						.append(chapterIndex).append("-").append(videoIndex)
						.toString())) {
					selectedKeys.remove(new StringBuilder()
							.append(chapterIndex).append("-").append(videoIndex)
							.toString());
					allButton
							.setBackgroundResource(R.drawable.download_btn_allselect_highlight);
				} else {
					selectedKeys.add(new StringBuilder().append(chapterIndex)
							.append("-").append(videoIndex).toString());
				}
				// 选中课件之后，判断全选按钮状态
				if (totalCount == selectedKeys.size()) {
					setAllSelected();
				} else {
					setNoneSelected();
				}
				downloadAdapter.notifyDataSetChanged();
				updateSelectedCount();
				return;
			}
		}
		// Outside edit mode the tap opens CourseClassNewActivity with the whole chapter list and
		// the tapped position.
		Intent intent = new Intent();
		intent.setClass(activity, CourseClassNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("cwareName", cwareName);
		bundle.putString("cwareID", cwareId);
		bundle.putString("cwID", cwId);
		bundle.putString("cwareUrl", cwUrl);
		bundle.putInt("videoChapterIndex", chapterIndex);
		bundle.putInt("videoIndex", videoIndex);
		bundle.putSerializable("videoChapters", chapters);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	final void showMessage(String message) {
		// Purchased users see the message as a toast; everyone else gets the purchase prompt
		// instead, and the message is not shown.
		if (PageExtra.isPurchased()) {
			MyToast.show(activity, message);
		} else {
			PurchaseHelper
					.showPurchase(activity, cwareId, cwId);
		}
	}

	// 切换到编辑课件状态
	private View.OnClickListener downloadClickListener = new DownloadModeClickListener(
			this);

	private View.OnClickListener allClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Select-all adds the key of every video whose type is not 3, skipping keys already
			// present so none is listed twice; the next press clears them all.
			if (!allSelected) { // 选取全部课件
				for (int i = 0, chapterCount = chapters.size(); i < chapterCount; ++i) {
					for (int j = 0, videoCount = chapters.get(i).getVideos().size(); j < videoCount; ++j) {
						if (chapters.get(i).getVideos().get(j).getType() != 3) {
							if (!selectedKeys.contains(new StringBuilder()
									.append(i).append("-").append(j).toString())) {
								selectedKeys.add(new StringBuilder().append(i)
										.append("-").append(j).toString());
							}
						}
					}
				}
				setAllSelected();
			} else {
				// 取消全选
				selectedKeys.clear();
				setNoneSelected();
			}
			downloadAdapter.notifyDataSetChanged();
			updateSelectedCount();
		}
	};

	// 删除选中课件
	private View.OnClickListener deleteClickListener = new DeleteSelectedClickListener(
			this);

	// 下载选中课件
	private View.OnClickListener manageDownloadClickListener = new DownloadSelectedClickListener(
			this);

	// 暂停下载
	private View.OnClickListener pauseClickListener = new PauseSelectedClickListener(
			this);

	// 更新按钮文字 暂停下载 删除
	final void resetManageButtons() {
		manageDownloadButton.setText("下载");
		pauseButton.setText("暂停");
		deleteButton.setText("删除");
	}

	// 在下载暂停删除按钮上显示选中个数
	final void updateSelectedCount() {
		// Example: three selected keys show as 下载(3), 暂停(3) and 删除(3).
		manageDownloadButton.setText("下载(" + selectedKeys.size() + ")");
		pauseButton.setText("暂停(" + selectedKeys.size() + ")");
		deleteButton.setText("删除(" + selectedKeys.size() + ")");
	}

	// 全选
	final void setAllSelected() {
		allButton.setBackgroundResource(R.drawable.download_btn_allselect_normal);
		allTextView.setText("取消");
		allTextView.setTextColor(getResources().getColor(R.color.all));
		// allSelected decides whether the next press of the all button selects or clears.
		allSelected = true;
	}

	// 取消全选
	final void setNoneSelected() {
		allButton
				.setBackgroundResource(R.drawable.download_btn_allselect_highlight);
		allTextView.setText("全选");
		allTextView.setTextColor(getResources().getColor(R.color.notall));
		allSelected = false;
	}

	private AbsListView.OnScrollListener scrollListener = new ChapterScrollListener(this);

	/**
	 * 暂停下载：将等待队列和正在下载的课件状态改成暂停
	 */
	private void pauseAllDownloads() {
		// When no chapters are loaded nothing changes, not even the downloader's queue.
		if (chapters != null && !chapters.isEmpty()) {
			for (int i = 0, chapterCount = chapters.size(); i < chapterCount; ++i) {
				ArrayList<CourseCware> cwares = chapters.get(i).getVideos();
				if (cwares != null && !cwares.isEmpty()) {
					for (int j = 0, videoCount = cwares.size(); j < videoCount; ++j) {
						CourseCware courseCware = cwares.get(j);
						DownloadIndex index = new DownloadIndex(i, j);
						Logger.d("ChapterDownloadActivity", "课件index" + index.getChapterIndex() + index.getVideoIndex() + "---"
								+ "DownloadStatus:" + courseCware.getDownloadStatus());
						// 等待队列和正在下载的课件状态修改成暂停
						if (courseCware.getDownloadStatus() > 1) {
							courseCware.setDownloadStatus(4);
							Logger.d("ChapterDownloadActivity", "暂停课件index" + index.getChapterIndex() + index.getVideoIndex());
						}
					}
				}
			}
			// 清空等待队列
			downloadService.getIndexes().clear();
		}
	}

	final void handleBackPressed() {
		// Back first leaves edit mode, hiding the manage bar and rebuilding the adapter with
		// editMode false; selectedKeys is kept. Only a back press outside edit mode closes the
		// screen.
		if (editMode) {
			editMode = false;
			manageLayout.setVisibility(View.GONE);
			downloadButton.setText("下载");
			refreshChapterList();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPressed();
			// The back key is consumed, so handleBackPressed alone decides what back does.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
