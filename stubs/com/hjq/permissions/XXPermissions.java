// Stand-in for XXPermissions (not served): answers from the real grant state.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

public class XXPermissions {
    private final Context context;
    private String permission;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        this.permission = permission;
        return this;
    }

    /**
     * Only reports the current grant state and never prompts, unlike XXPermissions, which asks the
     * user for any permission not yet granted.
     */
    public void request(OnPermissionCallback callback) {
        List<String> permissions = Collections.singletonList(permission);
        if (isGranted(context, permission)) {
            callback.onGranted(permissions, true);
        } else {
            callback.onDenied(permissions, context instanceof Activity && isPermanentDenied((Activity) context, permission));
        }
    }

    public static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermanentDenied(Activity activity, String permission) {
        return !isGranted(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission);
    }
}
