/*
 * Response envelope of code, msg and data, where only data is readable.
 */
package come.best.matrixuni.tuoche.common.http;

public class JsonBean<T> {

    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }
}
