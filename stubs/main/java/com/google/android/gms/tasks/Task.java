/*
 * Stand-in for Google Play services tasks: a task that is already complete when it is handed out.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class Task<TResult> {
    public final boolean successful;
    public final TResult result;

    public Task(boolean successful, TResult result) {
        this.successful = successful;
        this.result = result;
    }

    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        executor.execute(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public TResult getResult() {
        return result;
    }
}
