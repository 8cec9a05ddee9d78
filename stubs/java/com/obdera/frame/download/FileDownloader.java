/*
 * Stand-in for the maker's frame library (not served): downloads one file over HTTP with several
 * threads, each fetching its own byte range, and resumes from the ranges' positions kept beside
 * the file (NAME.pos) after a stop. start() runs the whole download on the calling thread's watch:
 * it reports the announced size through onStatusChanged() once connected, then calls
 * onProgressChanged() every tenth of a second until the download is stopped.
 */
package com.obdera.frame.download;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class FileDownloader {
	protected Context context;
	protected String url;
	protected File saveDir;
	protected String savePath;
	protected String fileName;
	protected int threadCount = 1;
	protected String cachePath;
	/** The file being written (saveDir/fileName). */
	protected File downloadFile;
	protected volatile int downloadedSize;
	protected volatile int percent;
	/** The size the server announced for the file; 0 until connected. */
	protected int status;
	protected volatile boolean running;
	protected volatile boolean paused;
	private int fileSize;
	private long[] positions;
	private long[] ends;
	private volatile IOException failure;

	public int getFileSize() {
		return fileSize;
	}

	/** Called once the server has announced the size (in status). */
	public abstract void onStatusChanged();

	/** Called every tenth of a second while running, after downloadedSize and percent are updated. */
	public abstract void onProgressChanged() throws Exception;

	/** Ends the download; true marks it paused (what was fetched stays for a resume). */
	public void stop(boolean pause) {
		paused = pause;
		running = false;
	}

	/** Downloads until done or stopped; throws when the server can't be reached or refuses the file. */
	public void start() throws Exception {
		if (fileName == null || fileName.length() == 0) {
			fileName = url.substring(url.lastIndexOf('/') + 1);
		}
		saveDir.mkdirs();
		downloadFile = new File(saveDir, fileName);
		HttpURLConnection conn = open(url);
		int code = conn.getResponseCode();
		fileSize = conn.getContentLength();
		conn.disconnect();
		if (code / 100 != 2 || fileSize <= 0) {
			throw new IOException("HTTP " + code + " for " + url);
		}
		status = fileSize;
		onStatusChanged();
		File posFile = new File(saveDir, fileName + ".pos");
		readPositions(posFile);
		RandomAccessFile raf = new RandomAccessFile(downloadFile, "rw");
		raf.setLength(fileSize);
		raf.close();
		running = true;
		paused = false;
		Thread[] threads = new Thread[positions.length];
		for (int i = 0; i < threads.length; i++) {
			final int part = i;
			threads[i] = new Thread(new Runnable() {
				public void run() {
					fetch(part);
				}
			});
			threads[i].start();
		}
		while (running) {
			Thread.sleep(100);
			update();
			if (failure != null) {
				running = false;
				break;
			}
			onProgressChanged();
		}
		for (Thread t : threads) {
			t.join(2000);
		}
		update();
		if (downloadedSize >= fileSize) {
			posFile.delete();
		} else {
			writePositions(posFile);
		}
		if (failure != null && !paused) {
			throw failure;
		}
	}

	private static HttpURLConnection open(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private void update() {
		long done = 0;
		for (int i = 0; i < positions.length; i++) {
			done += positions[i] - (i == 0 ? 0 : ends[i - 1] + 1);
		}
		downloadedSize = (int) done;
		percent = (int) (done * 100 / fileSize);
	}

	private void fetch(int part) {
		try {
			if (positions[part] > ends[part]) {
				return;
			}
			HttpURLConnection conn = open(url);
			conn.setRequestProperty("Range", "bytes=" + positions[part] + "-" + ends[part]);
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			if (code == 200) {
				in.skip(positions[part]);
			}
			RandomAccessFile out = new RandomAccessFile(downloadFile, "rw");
			try {
				out.seek(positions[part]);
				byte[] buf = new byte[8192];
				int n;
				while (running && positions[part] <= ends[part] && (n = in.read(buf)) != -1) {
					n = (int) Math.min(n, ends[part] - positions[part] + 1);
					out.write(buf, 0, n);
					positions[part] += n;
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			failure = e;
		}
	}

	/** Each range starts where the last run stopped, when a .pos file of the same layout exists. */
	private void readPositions(File posFile) throws IOException {
		int count = Math.max(1, Math.min(threadCount, fileSize));
		positions = new long[count];
		ends = new long[count];
		long block = fileSize / count;
		for (int i = 0; i < count; i++) {
			positions[i] = i * block;
			ends[i] = i == count - 1 ? fileSize - 1 : (i + 1) * block - 1;
		}
		if (posFile.isFile() && downloadFile.length() == fileSize) {
			DataInputStream in = new DataInputStream(new FileInputStream(posFile));
			try {
				if (in.readInt() == count) {
					for (int i = 0; i < count; i++) {
						positions[i] = in.readLong();
					}
				}
			} finally {
				in.close();
			}
		}
	}

	private void writePositions(File posFile) throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(posFile));
		try {
			out.writeInt(positions.length);
			for (long p : positions) {
				out.writeLong(p);
			}
		} finally {
			out.close();
		}
	}
}
