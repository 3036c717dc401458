/*
 * A lazily created singleton Observable that broadcasts app events: each public method marks the
 * object changed and notifies every observer with a SessionInfo carrying an action code.
 */
package com.bridevio.expert.observer;

import java.util.Observable;

/**
 * The app-wide notifier that screens observe; each notification carries a SessionInfo action.
 */
public class Session extends Observable {

	/**
	 * Created on the first getinstance call; that method is synchronized so two threads cannot
	 * create two instances.
	 */
	private static Session instance;

	public static synchronized Session getinstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	private void post(int action) {
		// notifyObservers does nothing unless setChanged was called first, so these two lines must
		// stay in this order.
		setChanged();
		notifyObservers(new SessionInfo(action));
	}

	/** 关闭页面 */
	public void CLOSE_ACTIVITY() {
		post(10);
	}

	/** 已选择地区 */
	public void setRegion() {
		post(50);
	}

	/** 个人信息已改，重新获取 */
	public void setMessage() {
		post(40);
	}
}
