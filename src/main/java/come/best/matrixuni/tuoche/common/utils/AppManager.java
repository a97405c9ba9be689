/*
 * Process-wide list of activities, kept until AppExit finishes each of them, clears the list and
 * kills the process. Nothing else removes entries, so finished activities stay referenced until
 * then.
 */
package come.best.matrixuni.tuoche.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    private static final AppManager appManager = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return appManager;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void AppExit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
