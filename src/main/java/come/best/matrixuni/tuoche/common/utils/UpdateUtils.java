/*
 * Fetches the latest apk and wgt versions for a tag and tells an UpdateListener whether either
 * beats what is installed. androidVersionNum is compared with this package's versionCode, and
 * wgtVersionNum with the wgtCode the caller passes. A failed request, a missing data object or a
 * version that does not parse ends in noUpdate with the exception text.
 */
package come.best.matrixuni.tuoche.common.utils;

import android.content.Context;

import java.util.Collections;

import come.best.matrixuni.tuoche.common.bean.CommonBean;
import come.best.matrixuni.tuoche.common.bean.ResponseBean;
import come.best.matrixuni.tuoche.common.http.JsonCallback;
import come.best.matrixuni.tuoche.common.http.OkUtil;

public class UpdateUtils {

    public interface UpdateListener {
        /** updateType: 0 apk and wgt are newer, 1 the apk, 2 the wgt; update 2 is forced. */
        void updateMsg(CommonBean commonBean, String appVersion, int update, int updateType);

        void noUpdate(String log);
    }

    private final UpdateListener listener;
    private final Context context;

    private UpdateUtils(UpdateListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public static UpdateUtils getUpdateUtils(UpdateListener listener, Context context) {
        return new UpdateUtils(listener, context);
    }

    public void checkUpdate(int wgtCode, int tag) {
        OkUtil.get("/api/appMatrixUpgrade/latest", Collections.singletonMap("tag", String.valueOf(tag)),
                new JsonCallback<ResponseBean<CommonBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<CommonBean> jsonBean) {
                        CommonBean bean = jsonBean.getData();
                        try {
                            int appCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                            boolean newApp = Integer.parseInt(bean.getAndroidVersionNum()) > appCode;
                            boolean newWgt = Integer.parseInt(bean.getWgtVersionNum()) > wgtCode;
                            if (newApp || newWgt) {
                                // Type 0 when both are newer, 1 for the apk alone, 2 for the wgt
                                // alone. For example, server apk 3 and wgt 100 against versionCode
                                // 2 and wgtCode 100 give newApp true and newWgt false, so type 1.
                                // forceUpdate passes through unchanged, and appVersion is the
                                // server's versionName.
                                listener.updateMsg(bean, bean.getVersionName(), bean.getForceUpdate(), newApp ? (newWgt ? 0 : 1) : 2);
                            } else {
                                listener.noUpdate(bean.getUpgradeLog());
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    protected void onError(Exception e) {
                        // super logs the error first; the listener then gets noUpdate, so the
                        // caller hears back on this path too.
                        super.onError(e);
                        listener.noUpdate(String.valueOf(e));
                    }
                });
    }
}
