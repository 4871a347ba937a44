// Stand-in for the IM SDK's com.easemob.chat.EMGroupManager (group list of the signed-in user).
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * The SDK reads its locally stored groups here. Groups are not kept by this in-process
	 * stand-in (a group message reaches whoever is signed in), so there is nothing to read.
	 */
	public void loadAllGroups() {
	}
}
