/*
 * Checks PathActivity, which lists the external storage root and lets one folder at a time be
 * checked as the download folder. The choice is written both to AppConfig's in-memory properties
 * and to the default shared preferences. Reloading the config file resets the property to its
 * default, and ModelApplication.restoreDownloadPath then restores the saved choice from the
 * preferences.
 */
package com.obdera.jianshe.mobileClass.phone.app.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.cwarepackage.download.DownloadPathUtil;
import com.obdera.jianshe.mobileClass.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PathActivityTest {

	private static CheckBox box(ListView list, int row) {
		// Rows must already be laid out, or getChildAt returns null.
		return (CheckBox) list.getChildAt(row).findViewById(R.id.pathcheckbox);
	}

	private static String downloadPath() {
		// Reads the property as it is in memory now, which is the file default "mobileClass" until
		// a folder is chosen.
		return AppConfig.getInstance().getProperties().getProperty("downloadpath");
	}

	@Test
	public void oneFolderAtATimeBecomesTheDownloadPathAndIsKeptForTheNextStart() throws Exception {
		ModelApplication app = (ModelApplication) RuntimeEnvironment.getApplication();
		// The storage is marked mounted so the activity has a root to list.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		// b_dir is made before a_dir, and 0_note.txt sorts before both by name, yet it is listed
		// last, so the order is folders first and then names within each group.
		assertTrue(new File(root, "b_dir").mkdirs() && new File(root, "a_dir").mkdirs());
		assertTrue(new File(root, "0_note.txt").createNewFile());
		assertEquals("mobileClass", downloadPath());

		PathActivity activity = Robolectric.buildActivity(PathActivity.class,
				new Intent(app, PathActivity.class)).setup().get();
		// Idles the main looper so any work the activity posted while loading has run before the
		// list is read.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.pathListView);
		TextView current = (TextView) activity.findViewById(R.id.currentPathTextView);
		assertEquals("当前下载目录：mobileClass", current.getText().toString());
		// Folders first, each with a check box; files after them, without one.
		assertEquals(3, list.getChildCount());
		assertEquals("a_dir", ((TextView) list.getChildAt(0).findViewById(R.id.folderItemTextView)).getText());
		assertEquals("0_note.txt", ((TextView) list.getChildAt(2).findViewById(R.id.folderItemTextView)).getText());
		assertEquals(View.VISIBLE, box(list, 1).getVisibility());
		assertEquals(View.GONE, box(list, 2).getVisibility());

		box(list, 0).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("a_dir", downloadPath());
		// Checking a second folder unchecks the first, so at most one box is checked and the label
		// follows the latest choice.
		box(list, 1).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(box(list, 0).isChecked());
		assertTrue(box(list, 1).isChecked());
		assertEquals("b_dir", downloadPath());
		assertEquals("当前下载目录：b_dir", current.getText().toString());
		// Downloads go to the chosen folder.
		assertEquals(new File(root, "b_dir").getPath(), DownloadPathUtil.getDownloadPath(app));

		// Unchecking clears the selection; the chosen folder stays the download path.
		box(list, 1).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(box(list, 0).isChecked() || box(list, 1).isChecked());
		assertEquals("b_dir", downloadPath());

		// At the next start the settings are read again, then the chosen folder is restored.
		assertEquals("b_dir", PreferenceManager.getDefaultSharedPreferences(app).getString("downloadpath", null));
		// Reloading the config file drops the choice back to the file's default, which shows that
		// the in-memory value alone does not persist.
		AppConfig.getInstance().load(app, ModelApplication.CONFIG_FILE);
		assertEquals("mobileClass", downloadPath());
		app.restoreDownloadPath();
		assertEquals("b_dir", downloadPath());
	}
}
