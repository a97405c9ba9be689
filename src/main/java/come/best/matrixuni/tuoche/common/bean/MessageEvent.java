/*
 * Immutable event holding a single int code, fixed at construction.
 */
package come.best.matrixuni.tuoche.common.bean;

public class MessageEvent {

    public final int code;

    public MessageEvent(int code) {
        this.code = code;
    }
}
