/*
 * Reads this app's UMENG_APPKEY and UMENG_CHANNEL manifest meta-data and the package name of its
 * installer, giving an empty string for anything missing. Each getInstance call builds a new
 * object around the application context.
 */
package come.best.matrixuni.tuoche.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelUtil {

    private final Context context;

    private ChannelUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ChannelUtil getInstance(Context context) {
        return new ChannelUtil(context);
    }

    public String getUmengAppKey() {
        return metaData("UMENG_APPKEY");
    }

    public String getChannel() {
        return metaData("UMENG_CHANNEL");
    }

    public String getAppMarketSource() {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    private String metaData(String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest value written as a number is stored as a non-String, so getString falls
            // back to "" for that key as well.
            return metaData == null ? "" : metaData.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
