/*
 * Application that publishes itself through a static field, copies its own version name into the
 * static versionName and initializes DCUniMPSDK. getInstance gives null before onCreate runs, and
 * versionName stays empty if the package lookup fails.
 */
package come.best.matrixuni.tuoche.common;

import android.app.Application;
import android.content.pm.PackageManager;

import io.dcloud.feature.sdk.DCUniMPSDK;

public class CommonAppContext extends Application {

    public static String versionName = "";
    private static CommonAppContext instance;

    public static CommonAppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DCUniMPSDK.getInstance().initialize(this);
    }
}
