/*
 * Turns an update-check broadcast into an update dialog. It reads the int "tag" extra and has
 * UpdateUtils check for updates using the current wgt code and that tag. When the listener reports
 * an update, the CommonBean fields are copied into extras for UpdateDialogActivity. The activity
 * is then started inside the mini-program task through DCUniMPSDK. When there is no update, the
 * receiver only logs.
 */
package come.best.matrixuni.chexingji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import come.best.matrixuni.chexingji.activity.UpdateDialogActivity;
import come.best.matrixuni.chexingji.common.utils.AppUtils;
import come.best.matrixuni.tuoche.common.bean.CommonBean;
import come.best.matrixuni.tuoche.common.utils.LogUtils;
import come.best.matrixuni.tuoche.common.utils.UpdateUtils;

import io.dcloud.feature.sdk.DCUniMPSDK;

public class UpdateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without "tag" yields 0. checkUpgrade always sets the extra.
        int tag = intent.getIntExtra("tag", 0);
        LogUtils.e("----onReceive--" + tag);
        UpdateUtils.getUpdateUtils(new UpdateUtils.UpdateListener() {

            @Override
            public void updateMsg(CommonBean commonBean, String appVersion, int update, int updateType) {
                LogUtils.e("------------updateMsg--" + new Gson().toJson(commonBean));
                String androidUrl = commonBean.getAndroidDownload();
                String wgtUrl = commonBean.getWgtDownload();
                String wgtAppid = commonBean.getWgtAppId();
                // The file name is the app id plus ".wgt", so "abc" gives "abc.wgt". A null id
                // gives "null.wgt" through string concatenation.
                String wgtName = wgtAppid + ".wgt";
                String upgradeLog = commonBean.getUpgradeLog();
                String latestVersionCodeAndroid = commonBean.getAndroidVersionNum();
                String latestVersionCodeWgt = commonBean.getWgtVersionNum();
                Intent intent = new Intent(context, UpdateDialogActivity.class);
                intent.putExtra("apkUrl", androidUrl);
                intent.putExtra("wgtUrl", wgtUrl);
                // The "wgtPath" extra holds the wgt app id itself, the same id used to choose the
                // task.
                intent.putExtra("wgtPath", wgtAppid);
                intent.putExtra("wgtName", wgtName);
                intent.putExtra("versionName", appVersion);
                intent.putExtra("upgradeLog", upgradeLog);
                // The listener's update int is passed under the key "forceUpdate".
                intent.putExtra("forceUpdate", update);
                intent.putExtra("updateType", updateType);
                intent.putExtra("latestVersionCodeAndroid", latestVersionCodeAndroid);
                intent.putExtra("latestVersionCodeWgt", latestVersionCodeWgt);
                // The dialog opens in the task of the mini program whose id is wgtAppId.
                DCUniMPSDK.getInstance().startActivityForUniMPTask(commonBean.getWgtAppId(), intent);
            }

            @Override
            public void noUpdate(String log) {
                LogUtils.e("无更新");
            }
        }, context).checkUpdate(AppUtils.getAppUtils().wgtCode(), tag);
    }
}
