/*
 * Retrofit contract for the error-report call: a form POST whose relative path is joined to the
 * base URL in NetManager, answered with the raw body as a String.
 */
package com.belrovio.util.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    @FormUrlEncoded
    @POST("api/error/addAppErrorLog")
    Call<String> uploadAppErrorLog(@Field("ec_user_id") String ecUserId,
                                   @Field("ec_error") String ecError,
                                   @Field("ec_module") String ecModule,
                                   @Field("channel") String channel,
                                   @Field("appversion") String appVersion,
                                   @Field("version") String version,
                                   @Field("device_code") String deviceCode,
                                   @Field("network_type") String networkType,
                                   @Field("is_root") String isRoot,
                                   @Field("version_name") String versionName,
                                   @Field("os_version") String osVersion,
                                   @Field("appclient") String appClient,
                                   @Field("phone_brand") String phoneBrand,
                                   @Field("ip") String ip,
                                   @Field("address") String address,
                                   @Field("ec_code") String ecCode,
                                   @Field("ec_msg") String ecMsg,
                                   @Field("ec_info") String ecInfo,
                                   @Field("sub_ec_type") String subEcType);
}
