// Stand-in for OkGo (not served).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    public abstract void onSuccess(Response<T> response);

    /**
     * Empty here; OkGo's version logs the exception.
     */
    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }
}
