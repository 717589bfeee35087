package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update SDK, which no registry serves: its update server can't be had
 * here, so the check at start finds no update and does nothing.
 */
public class UmengUpdateAgent {

	/**
	 * Empty here, whereas Umeng's agent queries its server and may prompt the user.
	 */
	public static void update(Context context) {
	}
}
