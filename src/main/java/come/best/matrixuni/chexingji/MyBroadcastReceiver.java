/*
 * Responds to any broadcast it is given by clearing the isAppFirst flag and then initializing the
 * UMConfigure analytics SDK with the app key and channel that ChannelUtil supplies.
 */
package come.best.matrixuni.chexingji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.commonsdk.UMConfigure;

import come.best.matrixuni.tuoche.common.utils.ChannelUtil;
import come.best.matrixuni.tuoche.common.utils.LogUtils;
import come.best.matrixuni.tuoche.common.utils.SpUtil;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is never checked, so every delivered intent triggers this.
        LogUtils.e("收到广播");
        SpUtil.getInstance().setStringValue("isAppFirst", "0");
        //友盟初始化
        UMConfigure.init(context, ChannelUtil.getInstance(context).getUmengAppKey(),
                ChannelUtil.getInstance(context).getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
