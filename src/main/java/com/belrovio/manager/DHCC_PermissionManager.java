/*
 * Tracks at most one pending request: requestPermissions asks only for what is missing and stores
 * the listener, and the activity's result callback hands it one answer, then clears it.
 */
package com.belrovio.manager;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.belrovio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of one activity, which hands its results back through
 * onRequestPermissionsResult.
 */
public class DHCC_PermissionManager {
    public static final int REQUEST_CODE = 0x5051;

    public interface PermissionResultListener {
        void onGranted();

        void onDenied();
    }

    private final Activity activity;
    private PermissionResultListener pendingListener;

    public DHCC_PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions(String desc, PermissionResultListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing missing, including an empty permission list, means granted at once, with no
        // toast and no system dialog.
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        // A new request that has to ask replaces any listener still waiting.
        pendingListener = listener;
        ToastUtils.show(activity, desc);
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        PermissionResultListener listener = pendingListener;
        // Cleared before calling out, so a listener that starts another request keeps its own new
        // listener.
        pendingListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onDenied();
                return;
            }
        }
        // An empty result array, which Android sends when the request is interrupted, counts as
        // denied.
        if (grantResults.length > 0) {
            listener.onGranted();
        } else {
            listener.onDenied();
        }
    }
}
