package com.umeng.message;

import android.content.Context;

/** Stand-in for Umeng push's PushAgent: takes the start and enable calls; registers nowhere, receives no push. */
public class PushAgent {
	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}
}
