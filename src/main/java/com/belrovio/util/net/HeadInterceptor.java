/*
 * OkHttp interceptor that can redirect agent-module requests to the agent host and adds a set of
 * signed headers to every request. intercept rewrites the scheme, host and port when the
 * host_module header names the agent module, then builds headers from the URL path and proceeds.
 * buildHeaders picks the release or test cloud id and salt from the current host type and chooses
 * the token source by path. It encrypts the allowed device identifiers into the uuid header and
 * signs a concatenation of these values with a timestamp and a random nonce.
 */
package com.belrovio.util.net;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrovio.BaseApplication;
import com.belrovio.CommonConstant;
import com.belrovio.config.DHCC_CommonConstants;
import com.belrovio.manager.DHCC_HostManager;
import com.belrovio.manager.UserManager;
import com.belrovio.model.net.factory.AEsUtils;
import com.belrovio.util.CommonUtils;
import com.belrovio.util.UniAppUtil;
import com.belrovio.util.duoduojinbao.DuoJinBaoUtil;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadInterceptor implements Interceptor {
    public static Map<String, String> buildHeaders(String url) {
        Map<String, String> map = new HashMap<>();
        // Seconds since the epoch, so 1700000000123 ms becomes "1700000000"; the same string goes
        // into the time header and the signature.
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        // Eleven random alphanumeric characters used as a per-request nonce in both the custom
        // header and the signature.
        String custom = randomString(11);
        String cloudId = "";
        if (TextUtils.equals(DHCC_HostManager.getInstance().getCurrentHost().getType() , "RELEASE")) {
            cloudId = "YOUR_RELEASE_CLOUD_ID";
        } else {
            cloudId = "YOUR_TEST_CLOUD_ID";
        }
        String phoneType;
        String deviceCode;
        if (CommonConstant.deviceInfoEnabled) {
            deviceCode = CommonUtils.getDeviceCode();
            phoneType = Build.BRAND;
        } else {
            phoneType = "unknown";
            deviceCode = "unknown";
        }
        String channel = "unknown";
        String apiVersion = "1.0.0";
        String appClient = "android";
        String appVersion = "3.4.1";
        // The lower-cased path without its query string selects the token source and is part of
        // the signed text.
        String restUrl = extractPath(url).toLowerCase();
        String salt = "";
        if (TextUtils.equals(DHCC_HostManager.getInstance().getCurrentHost().getType() , "RELEASE")) {
            salt = "YOUR_RELEASE_SIGN_SALT";
        } else {
            salt = "YOUR_TEST_SIGN_SALT";
        }

        String token;
        // Paths recognized by UniAppUtil take their token from that module; all others use the
        // logged-in user's token.
        if(UniAppUtil.isUniAppPath(restUrl)){
            token=UniAppUtil.getToken(BaseApplication.getInstance());
        }else {
            token=UserManager.getInstance().getToken();
        }

        map.put("os", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        map.put("custom", custom);
        map.put("cloudid", cloudId);
        map.put("time", timeStamp);
        map.put("device", deviceCode);
        map.put("version", "v4.0.1.20240822");
        // A non-empty CommonConstant.channel overrides the default "unknown".
        map.put("channel", !TextUtils.isEmpty(CommonConstant.channel) ? CommonConstant.channel : channel);
        map.put("phonetype", phoneType);
        map.put("apiversion", apiVersion);
        map.put("appclient", appClient);
        map.put("appversion", appVersion);

        //风控信息
        map.put("risk_token",DuoJinBaoUtil.getPddPati());


        JsonObject uuidJsonObject = new JsonObject();
        if(UniAppUtil.isUniAppPath(restUrl)){
            // Built from the system http.agent property, followed by the cloud id and the build
            // string, with @ separators.
            map.put("User-Agent",String.format("%s;@%s@DemoApp_Android@%s",System.getProperty("http.agent"),cloudId,"v4.0.1.20240822"));
        }else{
            map.put("User-Agent", DHCC_CommonConstants.getUserAgent());
            // imei and utdid are added only on non-UniApp paths and only when both flags are on,
            // while oaid below is added for any path under the same flags.
            if(CommonConstant.deviceInfoEnabled && CommonConstant.deviceIdEnabled){
                if (!TextUtils.isEmpty(CommonConstant.imei)) {
                    uuidJsonObject.addProperty("imei", CommonConstant.imei);
                }

                if (!TextUtils.isEmpty(CommonConstant.utdid)) {
                    uuidJsonObject.addProperty("utdid", CommonConstant.utdid);
                }
            }
        }


        if(CommonConstant.deviceInfoEnabled && CommonConstant.deviceIdEnabled){
            if (!TextUtils.isEmpty(CommonConstant.oaid)) {
                uuidJsonObject.addProperty("oaid", CommonConstant.oaid);
            }
        }

        // With no identifiers the JSON is "{}" and is still encrypted, so the uuid header is sent
        // anyway; the character class strips whitespace and also asterisks from the result.
        String uuid = AEsUtils.encrypt(uuidJsonObject.toString(), "YOUR_16_BYTE_KEY", "YOUR_16_BYTE_IV_").replaceAll("[\\s*\t\n\r]", "");
        map.put("uuid", uuid);


        map.put("native", "1");
        map.put("encrypt", "5");

        // The pieces are joined with no separators in this fixed order, so changing the order or
        // any piece changes the signature; a null token would be appended as the text "null".
        String sign = cloudId + salt + restUrl + timeStamp + deviceCode +
                "v4.0.1.20240822" + token + custom;
        map.put("sign", AEsUtils.sign(sign));

        // The token header is left out when the token is empty, although the token is still part
        // of the signed text.
        if (!TextUtils.isEmpty(token)) {
            map.put("token",token);
        }
        return map;
    }

    /**
     * Creates a new Random on each call and draws each character uniformly from the 62 listed
     * characters.
     */
    public static String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        Random random = new Random();
        char[] rands = new char[length];
        for (int i = 0; i < length; i++) {
            int rand = random.nextInt(chars.length());
            rands[i] = chars.charAt(rand);
        }
        return new String(rands);
    }


    /**
     * 提取请求的资源路径
     */
    public static String extractPath(String requestURL) {
        String path;
        if (requestURL.contains("//")) {
            path = requestURL.split("//")[1];
        } else {
            path = requestURL;
        }
        int pathStartIndex = path.indexOf("/");
        path = path.substring(pathStartIndex);
        if (path.contains("?")) {
            String[] split = path.split("\\?");
            path = split[0];
        }
        return path;
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        // Only the path is passed on, so extractPath sees no scheme and keeps the string from its
        // first slash.
        String path = oldRequest.url().url().getPath();

        boolean hasAgentHost = TextUtils.equals(oldRequest.header("host_module"), DHCC_HostManager.MODULE_AGENT);
        if (hasAgentHost) {
            String host = DHCC_HostManager.getInstance().getModuleHost(DHCC_HostManager.MODULE_AGENT, false);
            HttpUrl httpUrl = HttpUrl.parse(host);
            // If HttpUrl cannot parse the agent host string, the request keeps its original URL.
            if (httpUrl != null) {
                HttpUrl agentUrl = oldRequest.url().newBuilder()
                        .scheme(httpUrl.scheme()).host(httpUrl.host()).port(httpUrl.port()).build();
                oldRequest = oldRequest.newBuilder().url(agentUrl).build();
            }
        }
        Map<String, String> map = buildHeaders(path);
        Request.Builder builder = oldRequest.newBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // addHeader appends rather than replaces, so a header name the request already carries
            // is sent twice.
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
