/*
 * Read-only latest-version result handed to UpdateUtils.checkUpdate. The two version numbers are
 * Strings that checkUpdate parses with Integer.parseInt, so a missing or non-numeric one ends that
 * check in noUpdate. forceUpdate is an int, where 2 means forced per the UpdateListener doc.
 */
package come.best.matrixuni.tuoche.common.bean;

public class CommonBean {

    private String androidDownload;
    private String wgtDownload;
    private String wgtAppId;
    private String upgradeLog;
    private String androidVersionNum;
    private String wgtVersionNum;
    private String versionName;
    private int forceUpdate;

    public String getAndroidDownload() {
        return androidDownload;
    }

    public String getWgtDownload() {
        return wgtDownload;
    }

    public String getWgtAppId() {
        return wgtAppId;
    }

    public String getUpgradeLog() {
        return upgradeLog;
    }

    public String getAndroidVersionNum() {
        return androidVersionNum;
    }

    public String getWgtVersionNum() {
        return wgtVersionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
