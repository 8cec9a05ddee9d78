/*
 * ResultData that stores only the keys "code" and "map". Other keys are ignored on put and read as
 * null on get.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.result;

import com.obdera.jianshe.mobileClass.phone.shopping.pay.ResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付返回结果，保存 code 与 map
 */
public class MapResult extends ResultData {

	private Map<String, Object> values = new HashMap<String, Object>();

	@Override
	public void put(Object name, Object value) {
		// Both keys are checked independently, and a repeated put replaces the earlier value.
		if ("code".equals(name)) {
			values.put("code", value);
		}
		if ("map".equals(name)) {
			values.put("map", value);
		}
	}

	@Override
	public Object get(Object name) {
		if ("code".equals(name)) {
			return values.get("code");
		}
		if ("map".equals(name)) {
			return values.get("map");
		}
		return null;
	}

}
