package com.obdera.jianshe.mobileClass.phone.shopping.pay;

class PayThread extends Thread {
	final PayManager manager;
	private final String param1;
	private final String param2;

	PayThread(PayManager manager, String param1, String param2) {
		this.manager = manager;
		this.param1 = param1;
		this.param2 = param2;
	}

	@Override
	public void run() {
		manager.plugin.execute(manager.context, manager.handler, param1, param2);
	}
}
