package com.quadetec.movenow.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The queue of BasicHttpConnections. Each pushed connection runs on a worker thread; when its
 * run() ends it calls didComplete, which starts the next one.
 *
 * BasicHttpConnection keeps its URL in the static field url, set when the request is created. So
 * the queue remembers that URL at push time, puts it back just before the connection runs, and
 * runs one connection at a time, so that a request created later cannot change an earlier one's
 * URL.
 */
public class ConnectionManager {

	private static final int MAX_CONNECTIONS = 1;

	private static ConnectionManager instance;

	private final ArrayList<Runnable> active = new ArrayList<Runnable>();
	private final ArrayList<Runnable> queue = new ArrayList<Runnable>();
	private final HashMap<Runnable, String> urls = new HashMap<Runnable, String>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		urls.put(runnable, BasicHttpConnection.url);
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
		final String url = urls.remove(next);
		active.add(next);
		new Thread(new Runnable() {
			@Override
			public void run() {
				BasicHttpConnection.url = url;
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
