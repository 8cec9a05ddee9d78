/*
 * Checks UserDao's user store, covering insert, password change, last-login times and lookups, and
 * shows that the application's start puts the user with the newest last-login time into PageExtra
 * as logged in.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.ui.ModelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

	@Test
	public void usersAreStoredAndTheLastOneIsRestoredAtStart() {
		ModelApplication app = (ModelApplication) RuntimeEnvironment.getApplication();
		UserDao dao = new UserDao(app);
		// With no stored users the list is null, not empty.
		assertNull(dao.listUsers());
		dao.insertUser("u1", "张三", "p1");
		dao.insertUser("u2", "李四", "p2");
		dao.updateUserPsw("u1", "p9");
		dao.updateLastLogin("u1", "2026-12-01 10:00:00");
		dao.updateLastLogin("u2", "2026-12-02 10:00:00");
		assertEquals("p9", dao.findUserById("u1").getUserPsw());
		assertEquals(2, dao.listUsers().size());
		assertTrue(dao.existsUser("u2"));
		// A null id does not exist and an empty id finds nothing.
		assertFalse(dao.existsUser(null));
		assertNull(dao.findUserById(""));
		// u2's last-login string is the later one, so it is the one chosen.
		assertEquals("u2", dao.getLastLoginUserId());

		app.onCreate(); // the app's start restores the last user
		assertEquals("u2", PageExtra.getUid());
		assertEquals("李四", PageExtra.getUserName());
		assertTrue(PageExtra.isLogin());
	}
}
