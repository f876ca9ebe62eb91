/*
 * Turns the HTTP task's callbacks into ResponseCallback calls and runs the task on the executor it
 * was given.
 */
package app.logging;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import app.net.ResponseCallback;
import logrequest.HttpPostTask;
import logrequest.HttpResultCallback;

/** Posts a report body to the log server address kept in LogStore, on the given executor. */
public final class LogUploader {

    public final Context context;
    public final Executor executor;

    public LogUploader(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    public void upload(String body, final ResponseCallback callback) {
        // The address is read from LogStore on every upload, so one saved after construction is
        // used.
        HttpPostTask task = new HttpPostTask(LogStore.reportUrl(context), body, new HttpResultCallback() {
            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(Exception exc) {
                callback.onError(exc);
            }
        });
        try {
            // If the executor refuses the task, onError runs at once on the calling thread.
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // A stopped executor: the callback keeps the report for the next start.
            callback.onError(e);
        }
    }
}
