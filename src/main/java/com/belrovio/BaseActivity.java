/*
 * Base screen that runs a fixed start-up order for subclasses and owns one lazily made permission
 * manager, to which it forwards permission results.
 */
package com.belrovio;

import android.os.Bundle;

import com.belrovio.base.DHCC_BaseAbActivity;
import com.belrovio.manager.DHCC_PermissionManager;

public abstract class BaseActivity extends DHCC_BaseAbActivity {
    private DHCC_PermissionManager permissionManager;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, so initView can find the views; initData runs last and may fill them.
        setContentView(getLayoutId());
        initView();
        initData();
    }

    public DHCC_PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = new DHCC_PermissionManager(this);
        }
        return permissionManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this hand-off the manager's pending listener would never be called.
        getPermissionManager().onRequestPermissionsResult(requestCode, grantResults);
    }
}
