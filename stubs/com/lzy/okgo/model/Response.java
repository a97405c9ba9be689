// Stand-in for OkGo (not served).
package com.lzy.okgo.model;

/**
 * OkGo's Response also carries code and headers.
 */
public class Response<T> {
    private final T body;
    private final Exception exception;

    public Response(T body, Exception exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Exception getException() {
        return exception;
    }
}
