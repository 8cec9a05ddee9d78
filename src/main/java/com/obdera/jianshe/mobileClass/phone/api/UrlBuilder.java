/*
 * Builds purchase-related URLs from the shoppingapi and shoppingabout settings.
 */
package com.obdera.jianshe.mobileClass.phone.api;

import android.net.Uri;

import com.obdera.frame.config.AppConfig;

/**
 * 购买相关接口地址，由设置中的服务器地址拼成
 */
public class UrlBuilder {
	/** 设置中购买接口的地址 */
	public static final String KEY_SHOPPING_API = "shoppingapi";

	/** 设置中购买说明网页的地址 */
	public static final String KEY_SHOPPING_ABOUT = "shoppingabout";

	/** 购买说明网页 */
	public static String getShoppingAboutUrl() {
		return AppConfig.getInstance().getProperties().getProperty(KEY_SHOPPING_ABOUT);
	}

	/** 学习卡充值 */
	public static String getCardRechargeUrl(String uid, String sid, String cardNumber) {
		// Uri.Builder percent-encodes each query value. A null uid or sid becomes an empty string,
		// so the key is still sent, while cardNumber is passed as given.
		return Uri.parse(AppConfig.getInstance().getProperties().getProperty(KEY_SHOPPING_API) + "/cardRecharge")
				.buildUpon()
				.appendQueryParameter("uid", uid == null ? "" : uid)
				.appendQueryParameter("sid", sid == null ? "" : sid)
				.appendQueryParameter("cardNo", cardNumber)
				.build().toString();
	}
}
