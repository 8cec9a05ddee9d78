/*
 * Runs whole downloads through CwareDownloader and DownloadService against a local BackendServer.
 * startDownload puts tasks on the static DownloadQueue and asks for the service; the test takes
 * that start intent, creates the service, and waits until it stops itself. Meanwhile a receiver
 * collects the update broadcasts so their cmd extras can be checked. Results are then read from
 * the files on external storage, from DownloadDao and directly from the c_download table. setUp
 * clears the shared queue and page values because they outlive a single test.
 */
package com.obdera.jianshe.mobileClass.phone.download.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.obdera.backend.BackendServer;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.course.dao.DownloadDao;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private Application app;
	private BackendServer backend;
	private DownloadDao dao;
	private CwareDownloader downloader;
	/**
	 * Filled on the main looper, so broadcasts appear here only after ShadowLooper idles it.
	 */
	private final List<Intent> updates = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		backend = new BackendServer().pointAppHere();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The queue and the current task are static, so a task left by an earlier test would
		// otherwise run here.
		DownloadQueue.clearTasks();
		DownloadQueue.setCurrentTask(null);
		PageExtra.setUid("u1");
		PageExtra.setSubjectId("s1");
		dao = new DownloadDao(app);
		// Owner u1, courseware id 12 and its address. The folders it records end in /12/<videoId>.
		downloader = new CwareDownloader(app, "u1", "12", "http://cware/12", dao);
		assertTrue(downloader.hasFilePath()); // as the program asks before queueing
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updates.add(intent);
			}
		}, new IntentFilter("com.obdera.frame.downloadUpdate"));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private CourseCware video(String id, String url) {
		CourseCware cw = new CourseCware();
		cw.setChapterId("c1");
		cw.setVideoId(id);
		cw.setTitle("第一讲 " + id);
		cw.setPrimaryUrl(url);
		return cw;
	}

	/** Takes the service start the downloader asked for and creates the service. */
	private ServiceController<DownloadService> startService() {
		// Robolectric only records a startService call. The intent is popped here and the service
		// is built from it; create() runs onCreate but not onStartCommand.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(DownloadService.class, started).create();
	}

	/**
	 * Polls every 50 ms until the service has called stopSelf or the time runs out, idling the
	 * main looper each time so posted work and broadcasts go through. The final sleep and idle
	 * deliver updates sent just before stopping. The assertion fails on timeout.
	 */
	private void waitFor(ServiceController<DownloadService> service, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertTrue("the worker did not finish", shadowOf(service.get()).isStoppedBySelf());
	}

	private List<Integer> cmds() {
		List<Integer> cmds = new ArrayList<Integer>();
		for (Intent i : updates) {
			// 99 marks an update that has no cmd extra.
			cmds.add(i.getIntExtra("cmd", 99));
		}
		return cmds;
	}

	@Test
	public void queuedVideosDownloadOneAfterAnotherIntoTheRecordedFolders() throws Exception {
		assertTrue(downloader.hasFilePath());
		CourseCware first = video("v101", backend.url() + "/video/v101.mp4");
		// The second video has its own id but is served the same file, so both copies can be
		// compared with one byte array.
		CourseCware second = video("v102", backend.url() + "/video/v101.mp4");
		downloader.startDownload(new DownloadIndex(0, 0), first, 1);
		downloader.startDownload(new DownloadIndex(0, 1), second, 1);
		// Both tasks are queued before the service exists, and status 3 is what queueing sets.
		assertEquals(3, first.getDownloadStatus());
		assertEquals(Arrays.asList(new DownloadIndex(0, 0), new DownloadIndex(0, 1)), downloader.getIndexes());

		waitFor(startService(), 30);

		byte[] served = Files.readAllBytes(new File(BackendServer.DATA, "video/v101.mp4").toPath());
		for (CourseCware cw : Arrays.asList(first, second)) {
			String folder = dao.getVideoPath("12", cw.getVideoId());
			// The folder the DAO recorded must be the one the entity received, under 12/<videoId>.
			// It must hold an exact copy named videofile.dat, and the row must be marked
			// downloaded with type 1, the third argument to startDownload.
			assertEquals(folder, cw.getFilePath());
			assertTrue(folder.endsWith("/12/" + cw.getVideoId()));
			assertArrayEquals(served, Files.readAllBytes(new File(folder, "videofile.dat").toPath()));
			assertTrue(dao.isDownloaded("12", "c1", cw.getVideoId()));
			assertEquals(1, dao.getDownloadType("12", "c1", cw.getVideoId()));
		}
		assertTrue(new File(first.getFilePath(), "paper.xml").isFile());
		List<Integer> cmds = cmds();
		// cmd 5 must appear at least once and cmd 8 exactly twice, once per video. The first 8
		// belongs to index (0,0), so the first video finishes first.
		assertTrue(cmds.toString(), cmds.contains(5));
		assertEquals(cmds.toString(), 2, cmds.stream().filter(c -> c == 8).count());
		Intent done = updates.get(cmds.indexOf(8));
		assertEquals("12", done.getStringExtra("cwareID"));
		assertEquals(new DownloadIndex(0, 0), done.getSerializableExtra("index"));
		// One paper request per video, in queue order.
		List<String> fetched = backend.requests.stream().filter(r -> r.startsWith("/api/Course/getPaper")).collect(java.util.stream.Collectors.toList());
		assertEquals(2, fetched.size());
		assertTrue(fetched.get(0).contains("videoID=v101"));
		// Both size columns hold the full length once the download is done.
		assertEquals(served.length, rowInt("downloadsize", "v101"));
		assertEquals(served.length, rowInt("totalsize", "v101"));
	}

	@Test
	public void pausingStopsTheRunningTaskAndLeavesTheRowUnfinished() throws Exception {
		final int total = 4000000; // about 10 s at the pace below: the pause lands mid-way on a slow machine too
		// Serves total zero bytes in 2000-byte pieces with a 20 ms pause after each, so the
		// download is still running when the pause arrives.
		backend.handle("/slow/v103.mp4", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			int from = 0, to = total - 1;
			if (range != null) {
				// Only a closed range is read: substring(6) drops the bytes= prefix, so
				// bytes=4000-3999999 gives from 4000 and to 3999999, answered with 206 and a
				// Content-Range. Without a Range header the whole body goes out with 200.
				String[] p = range.substring(6).split("-");
				from = Integer.parseInt(p[0]);
				to = Integer.parseInt(p[1]);
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
			}
			exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
			try (java.io.OutputStream out = exchange.getResponseBody()) {
				for (int left = to - from + 1; left > 0; left -= 2000) {
					out.write(new byte[Math.min(2000, left)]);
					out.flush();
					Thread.sleep(20);
				}
			} catch (Exception e) {
				// the client went away
			}
		});
		CourseCware slow = video("v103", backend.url() + "/slow/v103.mp4");
		DownloadIndex index = new DownloadIndex(0, 2);
		downloader.startDownload(index, slow, 1);
		ServiceController<DownloadService> service = startService();
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 s for the first cmd 5, so the pause meets a task that is already
		// transferring.
		while (!cmds().contains(5) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(cmds().contains(5));

		// Pausing sets status 4 and drops the index at once, before the worker has stopped.
		downloader.pauseDownload(index, slow);
		ShadowLooper.idleMainLooper();
		assertEquals(4, slow.getDownloadStatus());
		assertFalse(downloader.getIndexes().contains(index));
		waitFor(service, 10);
		// The worker then stops with cmd 4 and never sends 8. The row keeps the full total size
		// but is not marked downloaded, and the videofile.mp4.pos file beside the partial download
		// stays.
		assertTrue(cmds().toString(), cmds().contains(4));
		assertFalse(cmds().toString(), cmds().contains(8));
		assertFalse(dao.isDownloaded("12", "c1", "v103"));
		assertEquals(total, rowInt("totalsize", "v103"));
		assertTrue(new File(slow.getFilePath(), "videofile.mp4.pos").isFile());
	}

	@Test
	public void aUrlTheServerRefusesEndsInCmdMinusOneAndAnEmptyAddressQueuesNothing() throws Exception {
		CourseCware missing = video("v104", backend.url() + "/video/missing.mp4");
		// The server refuses the missing path. startDownload itself turns away the empty address,
		// leaving it at status 0 and never queued, which is why only one task is pending.
		downloader.startDownload(new DownloadIndex(1, 0), missing, 1);
		CourseCware noAddress = video("v105", "");
		downloader.startDownload(new DownloadIndex(1, 1), noAddress, 1);
		assertEquals(0, noAddress.getDownloadStatus());
		assertEquals(1, DownloadQueue.getPendingTasks().size());

		waitFor(startService(), 10);
		// The refused download sends only cmd -1, carrying its index (1,0).
		assertEquals(cmds().toString(), Arrays.asList(-1), cmds());
		assertEquals(new DownloadIndex(1, 0), updates.get(0).getSerializableExtra("index"));
		assertFalse(dao.isDownloaded("12", "c1", "v104"));
	}

	@Test
	public void aVideoThatCannotBeSavedIsReportedFailedAndItsDownloadKept() throws Exception {
		CourseCware cw = video("v106", backend.url() + "/video/v101.mp4");
		downloader.startDownload(new DownloadIndex(1, 2), cw, 1);
		assertTrue(new File(cw.getFilePath(), "videofile.dat").mkdirs()); // a folder takes the copy's name
		waitFor(startService(), 30);
		// Saving fails because a folder holds the copy's name. cmd 7 is sent instead of 8, the row
		// stays unfinished and the downloaded videofile.mp4 is kept.
		assertTrue(cmds().toString(), cmds().contains(7));
		assertFalse(cmds().toString(), cmds().contains(8));
		assertFalse(dao.isDownloaded("12", "c1", "v106"));
		assertTrue(new File(cw.getFilePath(), "videofile.mp4").isFile());
	}

	/**
	 * Reads the named column of the first c_download row for the video. The column name is put
	 * into the SQL text while the id is bound, and a missing row fails the test.
	 */
	private int rowInt(String column, String videoId) {
		Cursor rows = DatabaseManager.getInstance().getDatabase()
				.rawQuery("select " + column + " from c_download where videoid = ?", new String[] { videoId });
		assertTrue(rows.moveToFirst());
		int value = rows.getInt(0);
		rows.close();
		return value;
	}
	@Test
	public void networkLossOrMobileDataUnderWifiOnlyCancelsEveryDownload() throws Exception {
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// For example, {1, 1, 1} means Wi-Fi only on mobile data, which cancels. {0, 2, 1} means
		// no network, which cancels whatever the setting. {0, 1, 0} means mobile data is kept when
		// Wi-Fi is not required.
		int[][] cases = { { 0, 0, 0 }, { 0, 1, 0 }, { 0, 2, 1 }, { 1, 0, 0 }, { 1, 1, 1 }, { 1, 2, 1 } };
		for (int[] c : cases) { // wifi-only?, network (wifi, mobile, none), cancelled?
			com.obdera.jianshe.mobileClass.phone.app.config.AppConfig.getInstance().setWifiRequired(c[0] == 1);
			shadowOf(cm).setActiveNetworkInfo(c[1] == 0 ? wifi : c[1] == 1 ? mobile : null);
			// An empty task is queued so each case has something for a cancel to remove.
			DownloadQueue.addTask(new com.obdera.jianshe.mobileClass.phone.download.model.DownloadTask());
			updates.clear();
			// The service built above gets this broadcast once the looper idles. A cancel shows up
			// as cmd 0 and an empty queue.
			app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
			ShadowLooper.idleMainLooper();
			assertEquals(java.util.Arrays.toString(c), c[2] == 1, cmds().contains(0));
			assertEquals(java.util.Arrays.toString(c), c[2] == 1, DownloadQueue.getPendingTasks().isEmpty());
			// Cleared so that a task kept in one case does not carry into the next.
			DownloadQueue.clearTasks();
		}
		// onDestroy is called directly, since only the service object was kept.
		service.onDestroy();
	}
}
