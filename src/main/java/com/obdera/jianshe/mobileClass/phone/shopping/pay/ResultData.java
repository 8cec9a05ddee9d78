/*
 * Serializable key-value payment result; each subclass decides which keys it stores.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import java.io.Serializable;

/**
 * 支付返回结果
 * 
 */
public  abstract class ResultData implements Serializable {

	public abstract void put(Object name, Object value);

	public abstract Object get(Object name);

}
