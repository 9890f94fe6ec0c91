/*
 * Sends app error reports to the backend error-log endpoint through NetManager's API service.
 * uploadAppError gathers the device code, model, network type, channel and version name,
 * Base64-encodes the info text, and enqueues the call asynchronously with a NewSimpleHttpCallback.
 * Reports whose code contains the error-log path are dropped, so a failed upload of a report
 * cannot start another report.
 */
package com.belrovio.util.net;

import com.belrovio.BaseApplication;
import com.belrovio.util.Base64Utils;
import com.belrovio.util.CommonUtils;

public class AppErrorUploadManager {
    /**
     * @param errorMsg 错误信息
     * */
    public static void reportError(String errorMsg) {
        // Only the info text is filled in, and ecCode is an empty string that never contains the
        // endpoint path, so these reports always pass the filter.
        uploadAppError("","","","","",errorMsg,"");
    }

    public static void uploadAppError(String ecUserId,String ecError,String ecModule,String ecCode,String ecMsg,String ecInfo,String subEcType){
        // ecCode must be non-null, because calling contains on null throws a NullPointerException
        // before anything is sent.
        if(!ecCode.contains("/api/error/addAppErrorLog")){//不再上报上报接口
        String deviceCode = CommonUtils.getDeviceCode();//设备号
        String phoneBrand = CommonUtils.getPhoneModel();//品牌型号
        String networkType = CommonUtils.getNetworkType();//网络环境
        String channel = CommonUtils.getChannel(BaseApplication.getInstance());//渠道
        String version_name = CommonUtils.getVersionName(BaseApplication.getInstance());//应用版本号

        NetManager.getInstance().getApiService()
                .uploadAppErrorLog(ecUserId, ecError, ecModule,
                        channel,
                        "3.4.1",
                        "v4.0.1.20240822",
                        deviceCode,
                        networkType,
                        false + "",
                        version_name,
                        "",
                        "android",
                        phoneBrand,
                        "",
                        "",
                        ecCode,
                        ecMsg,
                        Base64Utils.encode(ecInfo),
                        subEcType).enqueue(new NewSimpleHttpCallback(BaseApplication.getInstance()));
        }
    }
}
