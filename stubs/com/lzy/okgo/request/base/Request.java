// Stand-in for OkGo (not served).
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public class Request<T, R extends Request> {
    private final HttpUrl.Builder url;
    private Object tag;

    public Request(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) {
            params.forEach(url::addQueryParameter);
        }
        return (R) this;
    }

    public void execute(AbsCallback<T> callback) {
        callback.onStart(this);
        OkGo.client.newCall(new okhttp3.Request.Builder().url(url.build()).tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkGo.runOnUiThread(() -> callback.onError(new Response<>(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response body = response) {
                    // Fails any non-2xx reply, whereas OkGo fails only 404 and codes of 500 and up
                    // and converts the rest.
                    if (!body.isSuccessful()) {
                        throw new IOException("HTTP " + body.code());
                    }
                    T result = callback.convertResponse(body);
                    OkGo.runOnUiThread(() -> callback.onSuccess(new Response<>(result, null)));
                } catch (Exception e) {
                    OkGo.runOnUiThread(() -> callback.onError(new Response<>(null, e)));
                }
            }
        });
    }
}
