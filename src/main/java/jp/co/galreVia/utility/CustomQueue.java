/*
 * A first-in, first-out queue of Device objects behind a lazily created shared instance; each
 * instance method synchronizes on the queue it is called on.
 */
package jp.co.galreVia.utility;

import java.util.LinkedList;

import jp.co.velsaRix.common.pojo.Device;

public class CustomQueue {

	public static CustomQueue getInstance() {
		if (customQueue == null) {
			customQueue = new CustomQueue();
		}
		return customQueue;
	}

	private static CustomQueue customQueue = null;

	private LinkedList<Device> list = new LinkedList<>();

	public synchronized void enqueue(final Device item) {
		list.addLast(item);
	}

	public synchronized Device dequeue() {
		// poll returns null when the queue is empty, rather than throwing.
		return list.poll();
	}

	public synchronized boolean hasItems() {
		return !list.isEmpty();
	}

	public synchronized int size() {
		return list.size();
	}

	/**
	 * Drains q into this queue in order, leaving q empty; this queue stays locked while q's own
	 * methods take q's lock.
	 */
	public synchronized void addItems(final CustomQueue q) {
		while (q.hasItems()) {
			list.addLast(q.dequeue());
		}
	}
}
