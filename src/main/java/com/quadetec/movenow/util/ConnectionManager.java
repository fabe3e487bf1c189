package com.quadetec.movenow.util;

import java.util.ArrayList;

/**
 * The queue of BasicHttpConnections. Each pushed connection runs on a worker thread; when its
 * run() ends it calls didComplete, which starts the next one.
 *
 * Each BasicHttpConnection keeps the URL it was created with, so the queue leaves the static field
 * url to the requests being created. It runs one connection at a time.
 */
public class ConnectionManager {

	private static final int MAX_CONNECTIONS = 1;

	private static ConnectionManager instance;

	private final ArrayList<Runnable> active = new ArrayList<Runnable>();
	private final ArrayList<Runnable> queue = new ArrayList<Runnable>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		queue.add(runnable);
		startNext();
	}

	public synchronized void didComplete(Runnable runnable) {
		active.remove(runnable);
		startNext();
	}

	private void startNext() {
		if (queue.isEmpty() || active.size() >= MAX_CONNECTIONS) {
			return;
		}
		final Runnable next = queue.remove(0);
		active.add(next);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					next.run();
				} finally {
					// run() ends with didComplete; this only keeps the queue going if it threw
					synchronized (ConnectionManager.this) {
						if (active.contains(next)) {
							didComplete(next);
						}
					}
				}
			}
		}).start();
	}
}
