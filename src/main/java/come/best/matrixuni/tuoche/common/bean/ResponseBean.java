/*
 * The JsonBean envelope under its own name; it adds no members.
 */
package come.best.matrixuni.tuoche.common.bean;

import come.best.matrixuni.tuoche.common.http.JsonBean;

public class ResponseBean<T> extends JsonBean<T> {
}
