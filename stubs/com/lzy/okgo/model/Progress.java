// Stand-in for OkGo (not served).
package com.lzy.okgo.model;

public class Progress {
    public final float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
