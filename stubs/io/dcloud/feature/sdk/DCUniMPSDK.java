// Stand-in for DCloud's uni SDK, a host runtime not rebuilt: it releases, versions and records mini
// programs, and runs none.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.content.Intent;

import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class DCUniMPSDK {
    private static final DCUniMPSDK instance = new DCUniMPSDK();
    private Context context;
    private Consumer<String> closeCallBack;
    private IUniMP running;

    public static DCUniMPSDK getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        running = null;
    }

    private File runPath(String appid) {
        return new File(context.getFilesDir(), "apps/" + appid + "/www");
    }

    /**
     * The password field is never read, so an encrypted wgt is not decrypted as the DCloud SDK
     * does.
     */
    public void releaseWgtToRunPath(String appid, UniMPReleaseConfiguration configuration, IUniMPReleaseCallBack callBack) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(configuration.wgtPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(runPath(appid), entry.getName());
                file.getParentFile().mkdirs();
                if (!entry.isDirectory()) {
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (Exception e) {
            callBack.onCallBack(-1, e.getMessage());
            return;
        }
        callBack.onCallBack(1, appid);
    }

    public JSONObject getAppVersionInfo(String appid) {
        File released = new File(runPath(appid), "manifest.json");
        try (InputStream in = released.exists() ? new FileInputStream(released)
                : context.getAssets().open("apps/" + appid + "/www/manifest.json")) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONObject("version");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Nothing is launched: this stub only records the opened appid, where the DCloud SDK starts
     * the mini program.
     */
    public IUniMP openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) throws Exception {
        if (getAppVersionInfo(appid) == null) {
            throw new Exception("no mini program " + appid);
        }
        return running = new IUniMP(appid, configuration, () -> closeCallBack.accept(appid));
    }

    public IUniMP getRunningUniMP() {
        return running;
    }

    public void setUniMPOnCloseCallBack(Consumer<String> callBack) {
        closeCallBack = callBack;
    }

    /**
     * Starts the activity in a new task of the host app, not inside the mini program's task as the
     * DCloud SDK does.
     */
    public void startActivityForUniMPTask(String appid, Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
