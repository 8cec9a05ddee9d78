/*
 * ResultData that keeps only "code" and "status". put ignores other keys, and get returns null for
 * them or for a key never set.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.result;

import com.obdera.jianshe.mobileClass.phone.shopping.pay.ResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付返回结果，保存 code 与 status
 */
public class StatusResult extends ResultData {

	private Map<String, Object> values = new HashMap<String, Object>();

	@Override
	public void put(Object name, Object value) {
		if ("code".equals(name)) {
			values.put("code", value);
		}
		if ("status".equals(name)) {
			values.put("status", value);
		}
	}

	@Override
	public Object get(Object name) {
		// Names are compared with equals, so a key that is not a String, such as an Integer, never
		// matches.
		if ("code".equals(name)) {
			return values.get("code");
		}
		if ("status".equals(name)) {
			return values.get("status");
		}
		return null;
	}

}
