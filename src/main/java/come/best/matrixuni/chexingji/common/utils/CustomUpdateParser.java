/*
 * Turns the update-check JSON response into an xupdate UpdateEntity describing the new APK
 * version. isAsyncParser returns false, which marks the synchronous parseJson as the parser that
 * does the work.
 */
package come.best.matrixuni.chexingji.common.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import come.best.matrixuni.chexingji.common.bean.AppVerBean;
import come.best.matrixuni.tuoche.common.http.JsonBean;

public class CustomUpdateParser implements IUpdateParser {

    private Context context;

    public CustomUpdateParser(Context context) {
        this.context = context;
    }

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        Log.i("mylog1",json);
        // The body is a JsonBean wrapper around an AppVerBean; when data is null, null is
        // returned.
        JsonBean<AppVerBean> jsonBean = new Gson().fromJson(json, new TypeToken<JsonBean<AppVerBean>>() {
        }.getType());
        AppVerBean dataBean = jsonBean.getData();
        if (dataBean != null) {
            // When data is present, an update is always reported and cannot be ignored, and
            // forceUpdate "2" makes it mandatory. versionCode must be a decimal integer string, or
            // Integer.parseInt throws out of parseJson, and size is set to 0.
            return new UpdateEntity()
                    //是否有新版本
                    .setHasUpdate(true)
                    //是否忽略版本
                    .setIsIgnorable(false)
                    //是否强制更新
                    .setForce("2".equals(dataBean.getForceUpdate()))
                    //新版本号
                    .setVersionCode(Integer.parseInt(dataBean.getVersionCode()))
                    //新版本名称
                    .setVersionName(dataBean.getVersionName())
                    //更新信息
                    .setUpdateContent(dataBean.getVersionInfo())
                    //下载地址
                    .setDownloadUrl(dataBean.getDownloadUrl())
                    //apk文件大小（长度）
                    .setSize(0);
        }
        return null;
    }

    @Override
    public void parseJson(String json, IUpdateParseCallback callback) throws Exception {

    }

    @Override
    public boolean isAsyncParser() {
        return false;
    }
}
