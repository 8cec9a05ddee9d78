/*
 * Background thread that calls the manager's payment gateway once. It passes the manager's context
 * and handler so the gateway can post its result back.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

class PayThread extends Thread {
	final PayManager manager;
	private final String userId;
	private final String eduSubjectIDs;

	PayThread(PayManager manager, String userId, String eduSubjectIDs) {
		this.manager = manager;
		this.userId = userId;
		this.eduSubjectIDs = eduSubjectIDs;
	}

	@Override
	public void run() {
		manager.plugin.execute(manager.context, manager.handler, userId, eduSubjectIDs);
	}
}
