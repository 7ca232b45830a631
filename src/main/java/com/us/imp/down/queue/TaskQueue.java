/*
 * Runs queued DownloadItem objects one at a time on a single background QueueWorker thread.
 * enqueue appends an item under the queue lock and starts a worker when none is live. The worker
 * removes the head under that lock and calls the subclass's process outside it. When the queue is
 * empty it calls onIdle and stops; otherwise it sleeps 100 ms between items.
 */
package com.us.imp.down.queue;

import android.content.Context;
import android.util.Log;

import com.us.imp.down.logic.bean.DownloadInfo;

import java.util.LinkedList;

public abstract class TaskQueue {

	private QueueWorker worker = null;

	protected LinkedList<DownloadItem> queue = new LinkedList<DownloadItem>();

	public final void enqueue(DownloadItem item, Context context) {
		synchronized (this.queue) {
			if (item != null) {
				this.queue.add(item);
			}
			// A worker is started only when none has run yet or the last one has stopped running or
			// ended. A null item still reaches this check.
			if (this.worker == null || !this.worker.running || !this.worker.isAlive()) {
				this.worker = new QueueWorker(context);
				this.worker.running = true;

				this.worker.start();
			}
		}
	}

	public abstract boolean process(Object item, Context context);

	public abstract void onIdle();

	protected final int size() {
		return this.queue.size();
	}

	final class QueueWorker extends Thread {
		public boolean running;
		public Context context;

		public QueueWorker(Context context) {
			this.running = false;
			this.context = null;
			this.context = context;
		}

		@Override
		public final void run() {
			int qsize = 0;
			while (this.running) {
				DownloadItem item = null;
				synchronized (TaskQueue.this.queue) {

					if (queue.size() > 0) {
						item = queue.get(0);
						queue.remove(0);
					}
				}
				if (item != null) {
					// Each queued item must be a DownloadInfo, or this cast throws
					// ClassCastException and ends the worker thread.
					Log.e("pei","down load title is "+((DownloadInfo) item).getAppName());

					process(item, this.context);
				}

				synchronized (TaskQueue.this.queue) {
					qsize = TaskQueue.this.size();
				}
				if (qsize == 0) {

					TaskQueue.this.onIdle();

					// The size is checked again under the lock, so an item enqueued while onIdle
					// ran keeps this worker going. enqueue tests running under the same lock, so
					// it either sees this worker still running or starts a new one.
					synchronized (TaskQueue.this.queue) {
						if (TaskQueue.this.size() == 0) {
							this.running = false;
						}
					}
				} else {
					try {
						sleep(100L);
					} catch (InterruptedException e) {
						Log.e("stacktrace_tag","stackerror:" , e);
					}
				}
			}
		}
	}
}
