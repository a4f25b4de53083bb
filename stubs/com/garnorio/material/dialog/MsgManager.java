// Stand-in for the AppMsg library's queue (not served by any registry): shows one AppMsg at a time, each for its duration.
package com.garnorio.material.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.LinkedList;

public class MsgManager {

	private static MsgManager instance;

	private final LinkedList<AppMsg> queue = new LinkedList<AppMsg>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			removeCurrent();
			showNext();
		}
	};

	static synchronized MsgManager getInstance() {
		if (instance == null) {
			instance = new MsgManager();
		}
		return instance;
	}

	void add(AppMsg msg) {
		queue.add(msg);
		if (queue.size() == 1) {
			showNext();
		}
	}

	private void showNext() {
		AppMsg msg = queue.peek();
		if (msg == null) {
			return;
		}
		ViewGroup parent = msg.parent;
		if (parent == null) {
			parent = (ViewGroup) msg.activity.getWindow().getDecorView();
		}
		parent.addView(msg.view, 0);
		handler.postDelayed(next, msg.duration);
	}

	private void removeCurrent() {
		AppMsg msg = queue.poll();
		if (msg != null && msg.view.getParent() != null) {
			((ViewGroup) msg.view.getParent()).removeView(msg.view);
		}
	}

	public static void clearAll() {
		if (instance == null) {
			return;
		}
		instance.handler.removeCallbacks(instance.next);
		while (!instance.queue.isEmpty()) {
			instance.removeCurrent();
		}
	}
}
