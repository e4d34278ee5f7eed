// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): the result of a piece of
// work run by Tasks.call. Listeners run on the main thread once the work has ended, also when they
// are added after that.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        successListeners.add(listener);
        if (complete) mainHandler.post(this::dispatch);
        return this;
    }

    public synchronized Task<TResult> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete) mainHandler.post(this::dispatch);
        return this;
    }

    synchronized void finish(TResult value, Exception error) {
        result = value;
        exception = error;
        complete = true;
        mainHandler.post(this::dispatch);
    }

    // Each listener is called once.
    private void dispatch() {
        List<OnSuccessListener<? super TResult>> onSuccess;
        List<OnFailureListener> onFailure;
        synchronized (this) {
            onSuccess = new ArrayList<>(successListeners);
            onFailure = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        if (exception == null) {
            for (OnSuccessListener<? super TResult> listener : onSuccess) listener.onSuccess(result);
        } else {
            for (OnFailureListener listener : onFailure) listener.onFailure(exception);
        }
    }
}
