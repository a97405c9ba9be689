/*
 * Decides at launch which uni mini-program (wgt package) to open, and handles downloading,
 * releasing and opening it through DCUniMPSDK. On the first launch, launchJudge asks the server
 * for the latest package. downloadWgt then saves it to the external cache and releases it to the
 * run path, and openUniMp opens it. Later launches reopen the path saved in SpUtil, and each
 * failure path falls back to LOCAL_WGT. The singleton keeps the open IUniMP, the launch background
 * view and the isRestartWgt flag, which lets the close callback tell a deliberate restart by
 * closeUniMp from a user close, which exits the app.
 */
package come.best.matrixuni.chexingji.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.hjq.permissions.XXPermissions;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.callback.UpdateCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.commonsdk.UMConfigure;

import come.best.matrixuni.tuoche.common.CommonAppContext;
import come.best.matrixuni.tuoche.common.bean.CommonBean;
import come.best.matrixuni.tuoche.common.bean.MessageEvent;
import come.best.matrixuni.tuoche.common.bean.ResponseBean;
import come.best.matrixuni.tuoche.common.http.JsonCallback;
import come.best.matrixuni.tuoche.common.http.OkUtil;
import come.best.matrixuni.tuoche.common.utils.AppManager;
import come.best.matrixuni.tuoche.common.utils.ChannelUtil;
import come.best.matrixuni.tuoche.common.utils.LogUtils;
import come.best.matrixuni.tuoche.common.utils.MLoadingUtil;
import come.best.matrixuni.tuoche.common.utils.SpUtil;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Fallback mini-program id, opened when no path has been saved or when a server request,
     * download, release or APK update fails.
     */
    private static final String LOCAL_WGT = "__UNI__APPID_PLACEHOLDER";
    private static AppUtils instance;

    /**
     * Lazily creates the single instance on the first call and returns that same object on every
     * later call.
     */
    public static AppUtils getAppUtils() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * Handle of the most recently opened mini-program, null until openUniMp succeeds;
     * sendUpdateCancelEvent and closeUniMp return early while it is null.
     */
    private IUniMP unimp = null;
    /**
     * Launch background view that openUniMp hides once a mini-program has opened; it may be null.
     */
    private LinearLayout startBg = null;

    /**
     * Set by closeUniMp just before closing, so the close callback skips AppExit once; the
     * callback then resets it to false.
     */
    private boolean isRestartWgt = false;
    //启动判断
    public void launchJudge(Context context,LinearLayout startBg) {

        // Stored first because openUniMp, which may run later from an asynchronous callback, hides
        // this view; context must be an Activity, since both branches cast it.
        this.startBg = startBg;

        //判断是不是第一次进入app
        if (TextUtils.isEmpty(SpUtil.getInstance().getStringValue("isFirstWgt"))){
            LogUtils.e("第一次进入--------");
            // The flag is written before the request, so if the first download never completes,
            // the next launch takes the else branch and opens LOCAL_WGT.
            SpUtil.getInstance().setStringValue("isFirstWgt","1");
            installFirstWgt(context);
        }else{
            LogUtils.e("不是第一次进入---打开上次打开的--------");
            String saveWgtPath = SpUtil.getInstance().getStringValue("saveWgtPath");
            // An empty saved path means openUniMp has never run, so the fallback id is opened
            // instead.
            if (TextUtils.isEmpty(saveWgtPath)){
                saveWgtPath = LOCAL_WGT;
            }
            //直接打开wgt
            openUniMp((Activity) context, saveWgtPath);
        }
    }

    /**
     * 安装第一个小程序
     * @param context
     */
    private void installFirstWgt(Context context) {
        // The app id from the response is used both as the release path and, with ".wgt" appended,
        // as the file name; for example, id X downloads to X.wgt and is released and opened as X.
        OkUtil.get("/api/appMatrixUpgrade/latest", null, new JsonCallback<ResponseBean<CommonBean>>() {
            @Override
            public void onSuccess(ResponseBean<CommonBean> jsonBean) {
                CommonBean dataBean = jsonBean.getData();
                String apkUrl =dataBean.getAndroidDownload();
                String wgtUrl = dataBean.getWgtDownload();
                String wgtPath = dataBean.getWgtAppId();
                String wgtName = wgtPath + ".wgt";

                LogUtils.e("apkUrl--" + apkUrl + "--wgtUrl--" + wgtUrl + "--wgtName--" + wgtName + "--wgtPath--" + wgtPath);

                downloadWgt(context,wgtUrl,wgtName,wgtPath);
            }

            @Override
            protected void onError(Exception e) {
                super.onError(e);
                // A network or parse failure opens the fallback mini-program so the launch does
                // not stall.
                openUniMp((Activity) context, LOCAL_WGT);
            }
        });

    }

    /**
     * 下载apk
     * @param apkUrl
     */
    public void downloadApp(Context context ,String apkUrl, int updateType) {

        Activity activity = (Activity) context;
        // AppUpdater downloads the APK from apkUrl, and the callbacks below drive the loading
        // dialog; context must be an Activity because it is cast and finished.
        AppUpdater updater = new AppUpdater(context, apkUrl);
        updater.setUpdateCallback(new UpdateCallback() {

            @Override
            public void onDownloading(boolean isDownloading) {
                // isDownloading：是否正在下载

            }

            @Override
            public void onStart(String url) {
                MLoadingUtil.getInstance().show(activity);
            }

            @Override
            public void onProgress(long progress, long total, boolean isChange) {
                // progress：当前进度， total：总大小
                int i = (int) ((double)progress/total *100);
                Log.e("onProgress=========：",""+i);
                // i is the truncated percentage computed above; for example, 512 of 2048 bytes
                // gives 25, shown as "加载中25%".
                MLoadingUtil.getInstance().setTitle("加载中"+i+"%");
            }

            @Override
            public void onFinish(File file) {
                // 下载完成

                if (updateType == 0){
                    // For updateType 0, clearing the first-launch flag makes the next launchJudge
                    // treat the start as a first launch and fetch the latest mini-program again.
                    SpUtil.getInstance().setStringValue("isFirstWgt","");

                }

                // After a completed download, only the activity is finished; only the error and
                // cancel paths below reopen the fallback mini-program.
                activity.finish();
                MLoadingUtil.getInstance().dismiss();
            }

            @Override
            public void onError(Exception e) {
                // 下载出错
                activity.finish();
                MLoadingUtil.getInstance().dismiss();
                openUniMp(activity, LOCAL_WGT);
            }

            @Override
            public void onCancel() {
                activity.finish();
                // 下载取消
                MLoadingUtil.getInstance().dismiss();
                openUniMp(activity, LOCAL_WGT);
            }

        });
        updater.start();
    }

    /**
     * 下载wgt
     * @param wgtUrl
     */
    public void downloadWgt(Context context,String wgtUrl,String wgtName, String wgtPath) {

        //必须要有校验，url非null等
        if(TextUtils.isEmpty(wgtUrl) || TextUtils.isEmpty(wgtName) || TextUtils.isEmpty(wgtPath)){
            // If any argument is empty, the method returns silently: no dialog is shown and
            // nothing is opened, so the caller keeps whatever screen it had.
            return;
        }

        // The package is written to the app's external cache directory under wgtName.
        String fileDir = context.getExternalCacheDir().getPath();

        // The Handler is bound to the calling thread's Looper, so the release and open below are
        // posted back to that thread; the caller therefore needs a Looper.
        Handler uiHandler = new Handler();

        // Tagging the request with the singleton lets OkGo cancel it by that tag.
        OkGo.<File>get(wgtUrl)
                .tag(this)
                .execute(new FileCallback(fileDir,wgtName) {  //文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        LogUtils.e("正在下载中。。。。。");
                        //显示加载框
                        MLoadingUtil.getInstance().show((Activity) context);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        //加载框消失

                        LogUtils.e("下载完成");
                        LogUtils.e("response.body()=="+response.body());
                        MLoadingUtil.getInstance().dismiss();

                        UniMPReleaseConfiguration uniMPReleaseConfiguration = new UniMPReleaseConfiguration();
                        // The downloaded file is released into the SDK run path registered under
                        // wgtPath.
                        uniMPReleaseConfiguration.wgtPath = response.body().getPath();
                        uniMPReleaseConfiguration.password = "";
                        uiHandler.post(() -> {
                            DCUniMPSDK.getInstance().releaseWgtToRunPath(wgtPath, uniMPReleaseConfiguration, new IUniMPReleaseCallBack() {
                                @Override
                                public void onCallBack(int pCode, Object pData) {
                                    // The code treats pCode 1 as a successful release: it closes
                                    // the current mini-program (setting isRestartWgt, so the app
                                    // does not exit) and opens the new one; any other code opens
                                    // the fallback.
                                    if (1 == pCode) {
                                        closeUniMp((Activity) context);
                                        openUniMp((Activity) context, wgtPath);
                                    } else {
                                        openUniMp((Activity) context, LOCAL_WGT);
                                    }
                                }
                            });
                        });
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        //加载框消失
                        LogUtils.e("下载失败");
                        MLoadingUtil.getInstance().dismiss();
                        // A failed download dismisses the dialog and falls back to LOCAL_WGT.
                        openUniMp((Activity) context, LOCAL_WGT);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        Log.e("=========：",""+progress.fraction);//进度，取值范围[0, 1]
                        // fraction runs from 0 to 1; for example, 0.374 becomes 37 in the title.
                        MLoadingUtil.getInstance().setTitle("加载中"+(int)(progress.fraction*100)+"%");
                    }
                });

    }

    /**
     * 打开小程序
     * @param activity
     * @param wgtPath
     */
    public void openUniMp(Activity activity, String wgtPath) {
        LogUtils.e("打开------->" + wgtPath);

        // The path is saved before the open is attempted, so the next non-first launch reopens it
        // even if this open throws.
        SpUtil.getInstance().setStringValue("saveWgtPath", wgtPath);

        try {
            String isAppFirst = SpUtil.getInstance().getStringValue("isAppFirst");
            // Any value other than "0", including an empty one, is normalised to "1".
            isAppFirst = isAppFirst.equals("0") ? isAppFirst : "1";
            LogUtils.e("传参---" + isAppFirst);

            // Umeng analytics is initialised only when the stored flag is "0".
            if (isAppFirst.equals("0")) {
                UMConfigure.init(activity, ChannelUtil.getInstance(activity).getUmengAppKey(), ChannelUtil.getInstance(activity).getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
            }
            UniMPOpenConfiguration options = new UniMPOpenConfiguration();
            options.extraData.put("isAppFirst", isAppFirst);
            options.extraData.put("currentAppVersion", CommonAppContext.versionName);
            options.extraData.put("appMarketSource", ChannelUtil.getInstance(activity).getAppMarketSource());
            // "1" when fine location permission is granted, otherwise "0"; it is passed to the
            // mini-program with the other extra data.
            String isLocationPermission = XXPermissions.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION) ? "1" : "0";
            options.extraData.put("isLocationPermission", isLocationPermission);

            unimp = DCUniMPSDK.getInstance().openUniMP(activity, wgtPath, options);
            // The callback is registered after every open; a close not preceded by closeUniMp
            // exits the whole app.
            DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(path -> {
                Log.e("unimp", path + "被关闭了");
                if (!isRestartWgt) {
                    AppManager.getAppManager().AppExit();
                }
                isRestartWgt = false;
            });

            if (startBg != null) {
                startBg.setVisibility(View.GONE);
            }

            // The event is posted only after every step above has succeeded, because an exception
            // jumps straight to the catch.
            EventBus.getDefault().post(new MessageEvent(9008));

        } catch (Exception e) {
            // The exception is only printed, so a failed open leaves the background visible and
            // posts no event.
            e.printStackTrace();
        }

    }

    /**
     * Returns the "code" field of the SDK version info for the saved or fallback mini-program, or
     * -1 when the SDK returns no info; optInt gives 0 if the field is absent.
     */
    public int wgtCode(){
        String saveWgtPath = SpUtil.getInstance().getStringValue("saveWgtPath");
        if (TextUtils.isEmpty(saveWgtPath)) {
            saveWgtPath = LOCAL_WGT;
        }
        JSONObject mAppVersionInfo = DCUniMPSDK.getInstance().getAppVersionInfo(saveWgtPath);

        LogUtils.e(saveWgtPath+"-----------"+mAppVersionInfo);

        return mAppVersionInfo != null ? mAppVersionInfo.optInt("code") : -1;
    }

    /**
     * 点击取消更新，发送消息给小程序
     */
    public void sendUpdateCancelEvent() {
        // Sends "upgradeDismissed" with value 1 to the open mini-program; it does nothing before
        // the first successful open.
        if (unimp == null) {
            LogUtils.e("unimp==null");
            return;
        }
        unimp.sendUniMPEvent("upgradeDismissed", 1);
    }

    /**
     * 关闭小程序
     * @param activity
     */
    public void closeUniMp(Activity activity) {
        // Returns before finishing the activity when no mini-program has been opened.
        if (unimp == null) {
            LogUtils.e("unimp==null");
            return;
        }
        if (activity != null) {
            activity.finish();
        }
        LogUtils.e("关闭当前小程序");
        // Set before closeUniMP, so the close callback registered in openUniMp skips AppExit for
        // this close.
        isRestartWgt = true;
        unimp.closeUniMP();
    }
}
