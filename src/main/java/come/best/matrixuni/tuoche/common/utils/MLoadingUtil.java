/*
 * Keeps at most one ProgressDialog process-wide. show closes any open dialog before opening a new
 * one on the given activity; setTitle sets its message and does nothing when no dialog is open.
 */
package come.best.matrixuni.tuoche.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class MLoadingUtil {

    private static final MLoadingUtil instance = new MLoadingUtil();
    private ProgressDialog dialog;

    public static MLoadingUtil getInstance() {
        return instance;
    }

    public void show(Activity activity) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.show();
    }

    public void setTitle(String title) {
        if (dialog != null) {
            dialog.setMessage(title);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
