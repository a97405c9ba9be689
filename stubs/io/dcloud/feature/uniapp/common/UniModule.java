// Stand-in for DCloud's uni SDK.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;

    /**
     * Only a context here, unlike the SDK's instance.
     */
    public static class UniSDKInstance {
        private final Context context;

        public UniSDKInstance(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }
}
