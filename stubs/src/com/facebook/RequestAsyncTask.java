// Stand-in for the Facebook SDK 3 (the sign-in service); see Request for where its data lives. The request is answered from local data, and its callback comes on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
    private final Request request;

    public RequestAsyncTask(Request request) {
        this.request = request;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(() -> request.callback.onCompleted(request.executeAndWait()));
    }
}
