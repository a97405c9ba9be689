/*
 * Read-only version record. All of its fields, forceUpdate and versionCode included, are Strings
 * with getters but no setters or constructor, so only reflection, as Gson uses, can fill them.
 */
package come.best.matrixuni.chexingji.common.bean;

public class AppVerBean {

    private String forceUpdate;
    private String versionCode;
    private String versionName;
    private String versionInfo;
    private String downloadUrl;

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
