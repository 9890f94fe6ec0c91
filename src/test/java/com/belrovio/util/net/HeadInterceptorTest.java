/*
 * Runs HeadInterceptor inside a real OkHttpClient whose last interceptor records the rewritten
 * request and returns a canned 200, so no socket is opened. Each test sets the state the
 * interceptor reads (tokens in preferences, device ids and the switch in CommonConstant), sends a
 * URL and checks the headers. The @After method restores the CommonConstant statics so that one
 * test's ids do not reach the next.
 */
package com.belrovio.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belrovio.CommonConstant;
import com.belrovio.manager.SPManager;
import com.belrovio.manager.UserManager;
import com.belrovio.model.net.factory.AEsUtils;
import com.belrovio.util.MD5Utils;
import com.belrovio.util.UniAppUtil;
import com.belrovio.util.duoduojinbao.DuoJinBaoUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class HeadInterceptorTest {
    /**
     * Last request seen by the capturing interceptor; each send overwrites it.
     */
    private Request sent;

    /** Sends the request through HeadInterceptor and keeps what would go on the wire. */
    private Request send(Request request) throws Exception {
        // HeadInterceptor is added first, so the lambda after it sees headers and URL already
        // rewritten; the lambda never calls proceed, so it must build the whole response itself.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeadInterceptor())
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.get("application/json"), "{}")).build();
                }).build();
        client.newCall(request).execute().close();
        return sent;
    }

    private Request send(String url) throws Exception {
        return send(new Request.Builder().url(url).build());
    }

    /**
     * Rebuilds the signed string: cloud id, salt, lowercased path without query, then time,
     * device, version, token and custom; time, device and custom are read from the request, since
     * they vary per call or per device.
     */
    private static String expectedSign(Request r, String path, String token) {
        return MD5Utils.md5("YOUR_TEST_CLOUD_ID" + "YOUR_TEST_SIGN_SALT" + path + r.header("time")
                + r.header("device") + "v4.0.1.20240822" + token + r.header("custom"));
    }

    /**
     * The uuid header carries the device ids as AES-encrypted JSON; decrypting gives them back, or
     * {} when none are sent.
     */
    private static JSONObject uuid(Request r) throws Exception {
        return new JSONObject(AEsUtils.decrypt(r.header("uuid"), "YOUR_16_BYTE_KEY", "YOUR_16_BYTE_IV_"));
    }

    @After
    public void resetDeviceInfo() {
        CommonConstant.deviceInfoEnabled = true;
        CommonConstant.imei = CommonConstant.utdid = CommonConstant.oaid = null;
    }

    @Test
    public void everyRequestCarriesTheSignedCommonHeaders() throws Exception {
        SPManager.getInstance().putString(UserManager.SP_KEY, "user-token");
        Request r = send("http://localhost:8089/Api/User/Info?page=2");

        assertEquals("YOUR_TEST_CLOUD_ID", r.header("cloudid"));
        assertEquals(11, r.header("custom").length());
        // time is in whole seconds and may drift up to 5 seconds from the test clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(r.header("time"))) < 5);
        assertEquals("official", r.header("channel"));
        assertEquals(DuoJinBaoUtil.getPddPati(), r.header("risk_token"));
        assertEquals("user-token", r.header("token"));
        assertTrue(r.header("User-Agent").startsWith("DemoApp_Android/3.4.1 "));
        // /Api/User/Info?page=2 is signed as /api/user/info: the path is lowercased and the query
        // is left out.
        assertEquals(expectedSign(r, "/api/user/info", "user-token"), r.header("sign"));
        assertEquals("{}", uuid(r).toString());

        // Logged out: no token header, and the empty token is what is signed.
        SPManager.getInstance().putString(UserManager.SP_KEY, "");
        r = send("http://localhost:8089/api/user/info");
        assertNull(r.header("token"));
        assertEquals(expectedSign(r, "/api/user/info", ""), r.header("sign"));
    }

    @Test
    public void uniAppPathsSignAndSendTheUniAppToken() throws Exception {
        SPManager.getInstance().putString(UserManager.SP_KEY, "user-token");
        // commit writes synchronously, so the interceptor reads the UniApp token on the very next
        // send.
        RuntimeEnvironment.getApplication().getSharedPreferences(UniAppUtil.SP_NAME, Context.MODE_PRIVATE)
                .edit().putString(UniAppUtil.SP_KEY_TOKEN, "uni-token").commit();
        CommonConstant.imei = "imei-1";
        CommonConstant.oaid = "oaid-1";

        // The /UniApp path sends and signs the UniApp token instead of the user token stored
        // above.
        Request r = send("http://localhost:8089/UniApp/order/list");
        assertEquals("uni-token", r.header("token"));
        assertEquals(expectedSign(r, "/uniapp/order/list", "uni-token"), r.header("sign"));
        assertTrue(r.header("User-Agent").endsWith(";@YOUR_TEST_CLOUD_ID@DemoApp_Android@v4.0.1.20240822"));
        // Only oaid reaches the uuid here, although imei is set too.
        assertEquals("{\"oaid\":\"oaid-1\"}", uuid(r).toString());
    }

    @Test
    public void deviceIdsFollowTheDeviceInfoSwitch() throws Exception {
        CommonConstant.imei = "imei-1";
        CommonConstant.utdid = "utdid-1";
        CommonConstant.oaid = "oaid-1";
        JSONObject ids = uuid(send("http://localhost:8089/api/home"));
        assertEquals("imei-1", ids.getString("imei"));
        assertEquals("utdid-1", ids.getString("utdid"));
        assertEquals("oaid-1", ids.getString("oaid"));

        // With the switch off, device and phonetype become unknown and the uuid is empty even
        // though the ids are still set; no token is stored in this test, so the sign uses an empty
        // token.
        CommonConstant.deviceInfoEnabled = false;
        Request r = send("http://localhost:8089/api/home");
        assertEquals("unknown", r.header("device"));
        assertEquals("unknown", r.header("phonetype"));
        assertEquals("{}", uuid(r).toString());
        assertEquals(expectedSign(r, "/api/home", ""), r.header("sign"));
    }

    @Test
    public void agentModuleRequestsGoToTheAgentHost() throws Exception {
        // MODULE_AGENT in host_module moves the request from port 8089 to 8090, keeping path and
        // query.
        Request r = send(new Request.Builder().url("http://localhost:8089/api/agent/team?x=1")
                .header("host_module", "MODULE_AGENT").build());
        assertEquals("http://localhost:8090/api/agent/team?x=1", r.url().toString());
        assertEquals(expectedSign(r, "/api/agent/team", ""), r.header("sign"));

        // Without the header the same path stays on 8089, so the host follows the header, not the
        // path.
        assertEquals("http://localhost:8089/api/agent/team", send("http://localhost:8089/api/agent/team").url().toString());
    }
}
