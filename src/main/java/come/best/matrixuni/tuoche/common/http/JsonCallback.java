/*
 * Parses each response body with Gson into the subclass's type argument and passes a success on as
 * the bare value. Errors are logged through LogUtils unless a subclass overrides
 * onError(Exception).
 */
package come.best.matrixuni.tuoche.common.http;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;

import come.best.matrixuni.tuoche.common.utils.LogUtils;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    public abstract void onSuccess(T t);

    @Override
    public T convertResponse(okhttp3.Response response) throws Exception {
        // Works only when the concrete class directly names T, as the anonymous subclass in
        // UpdateUtils does; a raw subclass makes this cast throw.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return new Gson().fromJson(response.body().charStream(), type.getActualTypeArguments()[0]);
    }

    @Override
    public void onSuccess(Response<T> response) {
        onSuccess(response.body());
    }

    @Override
    public void onError(Response<T> response) {
        onError(response.getException());
    }

    protected void onError(Exception e) {
        LogUtils.e("request failed: " + e);
    }
}
