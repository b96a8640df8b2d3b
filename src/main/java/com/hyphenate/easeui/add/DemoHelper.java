/*
 * Holds a lazily created single DemoHelper, reports through EMClient whether a login was made
 * before, and carries two public call flags.
 */
package com.hyphenate.easeui.add;

import com.hyphenate.chat.EMClient;

public class DemoHelper {

	private static DemoHelper instance = null;

	private DemoHelper() {}

	/**
	 * synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * 判断是否已经登陆过
	 */
	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	public boolean isVoiceCalling;//语音通话的标识
	public boolean isVideoCalling;//视频通话标识

}
