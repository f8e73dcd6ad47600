/*
 * Starts String AsyncTasks in parallel on the shared pool instead of the default serial executor.
 */
package com.galterio.cagescapade.helpers;

import android.os.AsyncTask;

public class TaskHelper {

	/**
	 * Runs the task on the thread pool, so that it does not wait behind other AsyncTasks.
	 */
	public static void execute(AsyncTask<String, Void, String> task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
