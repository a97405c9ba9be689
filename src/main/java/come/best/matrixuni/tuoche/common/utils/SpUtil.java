/*
 * Stores strings in the private matrixuni preferences file, reached through CommonAppContext on
 * every call, so the Application must already exist. Missing keys read as "", and apply writes to
 * disk in the background.
 */
package come.best.matrixuni.tuoche.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import come.best.matrixuni.tuoche.common.CommonAppContext;

public class SpUtil {

    private static final SpUtil instance = new SpUtil();

    public static SpUtil getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return CommonAppContext.getInstance().getSharedPreferences("matrixuni", Context.MODE_PRIVATE);
    }

    public void setStringValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getStringValue(String key) {
        return sp().getString(key, "");
    }
}
