/*
 * Reads and writes the USER table of locally stored accounts. It uses the shared handle from
 * DatabaseManager, taken once in the constructor. Lookups map _id, UserName and UserPsw onto
 * UserInfo. Writes run bound-parameter SQL and print any error instead of throwing.
 * updateLastLogin supplies the LastLoginTime that getLastLoginUserId sorts on to pick one user.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.app.entity.UserInfo;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据库接口
 */
public class UserDao {
	/**
	 * 数据库操作类
	 */
	private SQLiteDatabase db;

	public UserDao(Context context) {
		// 获得共享的数据库句柄
		db = DatabaseManager.getInstance().getDatabase();
	}

	/**
	 * 根据用户Id查询用户信息
	 * 
	 * @param userid
	 *            用户Id
	 * @return 查询到返回用户信息，否则返回null
	 */
	public UserInfo findUserById(String userid) {
		UserInfo userinfo = null;
		// An empty or null userid returns null without querying.
		if (StringUtil.isNotEmpty(userid)) {
			String sql = "select _id,UserName,UserPsw from USER where _id = ?";
			String[] params = { userid };
			Cursor cursor = db.rawQuery(sql, params);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				userinfo = new UserInfo();
				userinfo.setUserId(cursor.getString(0));
				userinfo.setUserName(cursor.getString(1));
				userinfo.setUserPsw(cursor.getString(2));
			}
			cursor.close();
		}
		return userinfo;
	}

	/**
	 * 查询数据库所有用户的信息，排序规则由数据库决定
	 * 
	 * @return 遍历完所有用户后返回一个实体集合否则返回null
	 */
	public List<UserInfo> listUsers() {
		// When the table has no rows, this returns null rather than an empty list.
		List<UserInfo> list = null;
		String sql = "select _id,UserName,UserPsw from USER";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			list = new ArrayList<UserInfo>();
			do {
				UserInfo userinfo = new UserInfo();
				userinfo.setUserId(cursor.getString(0));
				userinfo.setUserName(cursor.getString(1));
				userinfo.setUserPsw(cursor.getString(2));
				list.add(userinfo);
			} while (cursor.moveToNext());

		}
		cursor.close();
		return list;
	}

	/**
	 * 判断用户Id是否在数据库存在
	 * 
	 * @param userid
	 *            用户id
	 * @return 查询到返回 true, 否则返回 false
	 */
	public boolean existsUser(String userid) {
		boolean res = false;
		// A null id is queried as an empty id, so the bound parameter is never null.
		if (userid == null) {
			userid = "";
		}

		String sql = "select _id from USER where _id = ?";
		String[] params = { userid };
		try {
			Cursor cursor = db.rawQuery(sql, params);
			if (cursor != null && cursor.getCount() > 0) {
				res = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 数据库加入用户
	 * 
	 * @param userid
	 *            用户id
	 * @param username
	 *            用户name
	 * @param password
	 *            用户密码
	 */
	public void insertUser(String userid, String username, String password) {
		try {
			String sql = "insert into "
					+ "USER(_id,UserName,UserPsw) " + " values (?,?,?)";
			String[] params = { userid, username, password };
			// Any SQL error, such as a constraint failure, is printed and ignored, and the call
			// returns normally.
			db.execSQL(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户密码
	 * 
	 * @param userid
	 *            用户id
	 * @param userPsw
	 *            用户密码
	 */
	public void updateUserPsw(String userid, String userPsw) {
		try {
			String sql = "update USER set UserPsw =? where _id = ?";
			String[] params = { userPsw, userid };
			// An unknown userid updates no rows and raises no error.
			db.execSQL(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新最后登录时间
	 */
	public void updateLastLogin(String userid, String loginTime) {
		try {
			// getLastLoginUserId orders rows by this stored value, so loginTime must be in a
			// format whose sort order matches time order.
			String sql = "update USER set LastLoginTime = ? where _id = ?";
			String[] params = { loginTime, userid };
			db.execSQL(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得最后登录的用户
	 */
	public String getLastLoginUserId() {
		// 取得最后登录的用户
		String sql = "select _id from " + "USER order by LastLoginTime desc limit 1";
		String userId = null;
		Cursor cursor = db.rawQuery(sql, null);
		// Returns null when the table has no rows.
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			userId = cursor.getString(cursor.getColumnIndex("_id"));
		}
		cursor.close();

		return userId;
	}
}
