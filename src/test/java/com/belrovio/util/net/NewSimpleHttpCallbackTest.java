/*
 * Tests how NewSimpleHttpCallback turns answers and failures into calls. The tests call onResponse
 * and onFailure directly with responses built in memory, so the Retrofit call is never executed
 * and only lends its request. The anonymous subclass keeps the base behaviour, records each
 * onResult as code:msg and stores what handleSuccess receives. Each check follows an idle of the
 * main looper, where the callback's effects run.
 */
package com.belrovio.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belrovio.act.OriginWebViewActivity;
import com.belrovio.entity.BaseEntity;
import com.belrovio.entity.common.DHCC_RouteInfoBean;
import com.belrovio.model.net.factory.AEsUtils;
import com.belrovio.util.MD5Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class NewSimpleHttpCallbackTest {
    /**
     * Exists only to build a Call whose request, POST api/goods/list, the callback can name in its
     * error report.
     */
    interface GoodsApi {
        @FormUrlEncoded
        @POST("api/goods/list")
        Call<String> list(@Field("page") String page);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Call<String> call = new Retrofit.Builder().baseUrl("http://localhost:8089/")
            .addConverterFactory(ScalarsConverterFactory.create()).build().create(GoodsApi.class).list("1");
    private final List<String> results = new ArrayList<>();
    private BaseEntity success;

    @Rule
    public final BackendRule backend = new BackendRule();

    private NewSimpleHttpCallback<BaseEntity> callback(Context context) {
        return new NewSimpleHttpCallback<BaseEntity>(context) {
            @Override
            public void onResult(int code, BaseEntity bean, String msg, DHCC_RouteInfoBean route) {
                // super runs first, so the base toast and dialog handling still happen before the
                // record is added.
                super.onResult(code, bean, msg, route);
                results.add(code + ":" + msg);
            }

            @Override
            public void handleSuccess(BaseEntity bean) {
                // Overrides handleSuccess without calling super; success holds the bean passed on
                // for code 1.
                success = bean;
            }
        };
    }

    private void respond(String json) {
        callback(app).onResponse(call, Response.success(json));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void codeOneReachesOnSuccessPlainOrEncrypted() {
        String data = "{\"beian_info\":{\"need_beian\":\"0\",\"platform\":\"web\"}}";
        // Plain code 1: code and msg are copied into rsp_code and rsp_msg, and the fields of data
        // go into the same bean.
        respond("{\"code\":1,\"msg\":\"ok\",\"data\":" + data + "}");
        assertEquals(1, success.getRsp_code());
        assertEquals("ok", success.getRsp_msg());
        assertEquals("web", success.getBeian_info().getPlatform());

        success = null;
        // With encrypt set to 1, data is an AES string whose key is the first 16 characters of md5
        // of sign and whose IV is the first 16 of md5 of key_ plus time; here that is md5(s1) and
        // md5(key_1700000000).
        String secret = AEsUtils.encrypt(data, MD5Utils.md5("s1").substring(0, 16), MD5Utils.md5("key_1700000000").substring(0, 16));
        // Line breaks from the Base64 output are removed so the ciphertext fits inside a JSON
        // string.
        respond("{\"code\":1,\"msg\":\"ok\",\"encrypt\":1,\"time\":1700000000,\"sign\":\"s1\",\"data\":\"" + secret.replace("\n", "") + "\"}");
        assertEquals("web", success.getBeian_info().getPlatform());
        // Neither success above went through onResult.
        assertTrue(results.isEmpty());
    }

    @Test
    public void otherCodesReachOnResultWithAToastUnlessListedAndCloseTheProgressDialog() {
        // showProgressDialog needs a real activity; passing it as the context lets the callback
        // close that dialog.
        OriginWebViewActivity activity = Robolectric.buildActivity(OriginWebViewActivity.class).setup().get();
        activity.showProgressDialog();
        callback(activity).onResponse(call, Response.success("{\"code\":5,\"msg\":\"库存不足\",\"data\":{}}"));
        ShadowLooper.idleMainLooper();
        assertEquals("[5:库存不足]", results.toString());
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        // 401 still reaches onResult but shows no toast, and handleSuccess is not called.
        respond("{\"code\":401,\"msg\":\"请登录\",\"data\":null}");
        assertEquals("401:请登录", results.get(1));
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(success);
    }

    @Test
    public void failuresGiveTimeoutOrNetworkCodes() {
        NewSimpleHttpCallback<BaseEntity> callback = callback(app);
        // A SocketTimeoutException maps to -3 and any other IOException to -1; only the later
        // message remains as the latest toast.
        callback.onFailure(call, new SocketTimeoutException("timeout"));
        callback.onFailure(call, new IOException("Connection refused"));
        ShadowLooper.idleMainLooper();
        assertEquals("[-3:请求超时, -1:网络异常，请检查网络]", results.toString());
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerThatCannotBeParsedGivesMinusTwoAndIsReported() throws Exception {
        // A body that is not JSON gives -2 and an error report carrying the request URL, code 3===
        // in ec_info and the HTTP status 200.
        respond("<html>bad gateway</html>");
        assertEquals("[-2:数据请求异常]", results.toString());
        String log = backend.awaitLogs();
        assertTrue(log, log.contains("ec_code: http://localhost:8089/api/goods/list"));
        assertTrue(log, log.contains("ec_info: code 3==="));
        assertTrue(log, log.contains("sub_ec_type: 200"));
    }

    @Test
    public void aJumpConfigToastsWaitsAndOpensTheRoute() {
        respond("{\"code\":0,\"msg\":\"活动已结束\",\"data\":{\"jump_config\":{\"wait\":2,\"link\":\"https://h5.app.example/h5/home\"}}}");
        // code 0 with a jump_config reaches onResult as -40000, not 0, and its msg is toasted at
        // once.
        assertEquals("[-40000:活动已结束]", results.toString());
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        // peek leaves the intent queue untouched, so nothing has been started yet.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // wait is in seconds: only after 2 seconds of idling is the link opened with ACTION_VIEW.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://h5.app.example/h5/home", opened.getDataString());
    }

    @Test
    public void aBeianAnswerOpensTheFilingPageInstead() {
        // need_beian of 1 opens beian_url instead, and neither handleSuccess nor onResult runs.
        respond("{\"code\":0,\"msg\":\"备案\",\"data\":{\"beian_info\":{\"need_beian\":\"1\",\"beian_url\":\"https://beian.example/\"}}}");
        assertEquals("https://beian.example/", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(success);
        assertTrue(results.isEmpty());
    }
}
