/*
 * Application start-up: keeps the process-wide instance, reads the install channel and starts
 * DuoJinBaoUtil.
 */
package com.belrovio;

import android.app.Application;

import com.belrovio.util.CommonUtils;
import com.belrovio.util.duoduojinbao.DuoJinBaoUtil;

public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
        CommonConstant.channel = CommonUtils.getChannel(this);
        DuoJinBaoUtil.init(this);
    }
}
