package come.best.matrixuni.tuoche.common.http;

import com.lzy.okgo.OkGo;

import java.util.Map;

public class OkUtil {

    /** The backend; a test may point it at its own server. */
    public static String baseUrl = "http://localhost:8080";

    public static <T> void get(String url, Map<String, String> params, JsonCallback<T> callback) {
        OkGo.<T>get(baseUrl + url).tag(url).params(params).execute(callback);
    }
}
