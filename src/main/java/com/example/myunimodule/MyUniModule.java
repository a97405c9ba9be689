/*
 * Gives the uni-app JavaScript side native actions through @UniJSMethod: opening an installed app
 * or its market page, launching a mini program, exiting the app, recording agreement and first-run
 * flags in SpUtil, asking for an update check, and reporting location permission state.
 * acceptAgreement and checkUpgrade do not act directly. They send broadcasts limited to this
 * package, with actions built as "<package>.broadcasts.MY_BROADCAST" and
 * "<package>.broadcasts.UPDATE_BROADCAST", for receivers in the app to handle. The permission
 * queries return "1" or "0" as strings rather than booleans.
 */
package com.example.myunimodule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import come.best.matrixuni.tuoche.common.utils.AppManager;
import come.best.matrixuni.tuoche.common.utils.CheckInstallUtils;
import come.best.matrixuni.tuoche.common.utils.LogUtils;
import come.best.matrixuni.tuoche.common.utils.MarketUtils;
import come.best.matrixuni.tuoche.common.utils.SpUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

public class MyUniModule extends UniModule {

    /**
     * The permission request is asynchronous, so jumpMarket runs later from a callback, using
     * packageName captured as final.
     */
    @UniJSMethod(uiThread = true)
    public void gotoMarket(final String packageName) {
        LogUtils.e("-------跳转应用市场--" + packageName);
        // The permission is given as a literal string, not a Manifest.permission constant.
        XXPermissions.with(mUniSDKInstance.getContext())
                .permission("com.android.permission.GET_INSTALLED_APPS")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Toast.makeText(mUniSDKInstance.getContext(), "onGranted", Toast.LENGTH_SHORT).show();
                        jumpMarket(packageName);
                    }

                    // A denial still reaches jumpMarket, so the navigation happens whatever the
                    // user chooses; only the toast text differs.
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(mUniSDKInstance.getContext(), "onDenied", Toast.LENGTH_SHORT).show();
                        jumpMarket(packageName);
                    }
                });
    }

    /**
     * There are three outcomes. A null or empty name opens the market with no target. An installed
     * package is launched through its launch intent. Any other name opens that package's market
     * page. For example, an installed package with no launcher activity yields a null intent, so
     * nothing opens. The outer check skips everything when mUniSDKInstance is null.
     */
    private void jumpMarket(String packageName) {
        if (mUniSDKInstance != null) {
            if (TextUtils.isEmpty(packageName)) {
                MarketUtils.getTools().startMarket(mUniSDKInstance.getContext());
            } else {
                if (CheckInstallUtils.isInstallApk(mUniSDKInstance.getContext(), packageName)) {
                    Intent launchIntent = mUniSDKInstance.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) mUniSDKInstance.getContext().startActivity(launchIntent);
                } else {
                    MarketUtils.getTools().startMarket(mUniSDKInstance.getContext(), packageName);
                }
            }
        }
    }

    /**
     * id selects the IWXAPI instance, while userName and path go unchanged into the request. The
     * type is fixed to the release build, and the boolean from sendReq is not returned to the
     * caller.
     */
    @UniJSMethod(uiThread = true)
    public void gotoWxMiniProgram(String id, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mUniSDKInstance.getContext(), id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    @UniJSMethod(uiThread = true)
    public void exitApp() {
        LogUtils.e("------exitApp-------");
        AppManager.getAppManager().AppExit();
    }

    /**
     * The broadcast goes out before the flags are written. isAppFirst becomes "0" here, and the
     * receiver handling this action may set it again. isFirstWgt becomes "1", the same value
     * initWgtFirst writes.
     */
    @UniJSMethod(uiThread = true)
    public void acceptAgreement() {
        String packageName = mUniSDKInstance.getContext().getPackageName();
        LogUtils.e("----------acceptAgreement--" + packageName);
        Intent intent = new Intent();
        intent.setAction(packageName + ".broadcasts.MY_BROADCAST");
        intent.setPackage(packageName);
        mUniSDKInstance.getContext().sendBroadcast(intent);
        SpUtil.getInstance().setStringValue("isAppFirst", "0");
        SpUtil.getInstance().setStringValue("isFirstWgt", "1");
    }

    @UniJSMethod(uiThread = true)
    public void initWgtFirst() {
        LogUtils.e("initWgtFirst----------");
        SpUtil.getInstance().setStringValue("isFirstWgt", "1");
    }

    @UniJSMethod(uiThread = true)
    public void getWgtUpdatePath(String wgtPath) {
        LogUtils.e("getWgtUpdatePath----------" + wgtPath);
    }

    /**
     * tag travels as an int extra. UpdateBroadcastReceiver reads it back with 0 as its default.
     */
    @UniJSMethod(uiThread = true)
    public void checkUpgrade(int tag) {
        LogUtils.e("checkUpgrade----------" + "tag--" + tag);
        String packageName = mUniSDKInstance.getContext().getPackageName();
        Intent intent = new Intent();
        intent.putExtra("tag", tag);
        intent.setAction(packageName + ".broadcasts.UPDATE_BROADCAST");
        intent.setPackage(packageName);
        mUniSDKInstance.getContext().sendBroadcast(intent);
    }

    /**
     * The cast requires the instance context to be an Activity, or a ClassCastException is thrown.
     * "1" means ACCESS_FINE_LOCATION is permanently denied.
     */
    @UniJSMethod(uiThread = true)
    public String refuseLocationPermission() {
        String isPermanentDenied;
        if (XXPermissions.isPermanentDenied((Activity) mUniSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            isPermanentDenied = "1";
        } else {
            isPermanentDenied = "0";
        }
        LogUtils.e("-----refuseLocationPermission------" + "是否永久拒绝------" + isPermanentDenied);
        return isPermanentDenied;
    }

    /**
     * Unlike the other methods, this one is not marked for the UI thread. It uses the same
     * Activity cast and returns "1" when fine location is granted.
     */
    @UniJSMethod(uiThread = false)
    public String hasLocationPermission() {
        String isGranted;
        if (XXPermissions.isGranted((Activity) mUniSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            isGranted = "1";
        } else {
            isGranted = "0";
        }
        LogUtils.e("-----hasLocationPermission------" + "是否授权------" + isGranted);
        return isGranted;
    }
}
