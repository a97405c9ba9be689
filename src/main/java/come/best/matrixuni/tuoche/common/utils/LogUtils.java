/*
 * Writes error-level logs under the one tag matrixuni.
 */
package come.best.matrixuni.tuoche.common.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "matrixuni";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
