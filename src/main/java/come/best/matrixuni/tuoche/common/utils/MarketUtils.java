package come.best.matrixuni.tuoche.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class MarketUtils {

    private static final MarketUtils tools = new MarketUtils();

    public static MarketUtils getTools() {
        return tools;
    }

    public void startMarket(Context context) {
        start(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET));
    }

    public void startMarket(Context context, String packageName) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    private void start(Context context, Intent intent) {
        String store = ChannelUtil.getInstance(context).getAppMarketSource();
        if (!TextUtils.isEmpty(store)) {
            intent.setPackage(store);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no activity answers, for example because the pinned installer handles no such
            // intent, the error is only logged and the caller sees nothing.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("no store for " + intent);
        }
    }
}
