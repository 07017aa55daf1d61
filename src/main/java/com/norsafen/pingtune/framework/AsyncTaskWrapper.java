/*
 * Lets an AsyncTask subclass run its work on the thread pool or inline on the calling thread,
 * fixed at construction; callers start it with executeWrapper, not execute.
 */
package com.norsafen.pingtune.framework;

import android.os.AsyncTask;

import com.norsafen.pingtune.utils.Affirm;

public abstract class AsyncTaskWrapper<Input, Progress, Result> extends AsyncTask<Input, Progress,
        Result> {

    private final AsyncTaskWrapper$ThreadMode threadMode;

    public AsyncTaskWrapper(AsyncTaskWrapper$ThreadMode threadMode) {
        Affirm.notNull(threadMode);
        this.threadMode = threadMode;
    }

    public void executeWrapper(Input... params) {
        // The inline path calls onPreExecute, doInBackground and onPostExecute in order on the
        // caller's thread.
        if (threadMode == AsyncTaskWrapper$ThreadMode.SYNCHRONOUS) {
            onPreExecute();
            onPostExecute(doInBackground(params));
        } else {
            // Uses the pooled executor, so tasks may run in parallel.
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }
}
