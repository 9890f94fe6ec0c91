/*
 * Turns a Retrofit String response into a BaseEntity subclass and hands it to the caller on the
 * main thread. onResponse checks the HTTP status and probes for a jump_config redirect. Otherwise
 * it calls parseResponse, which may decrypt "data", rebuild the JSON with rsp_* fields and pick
 * the Gson target type from the subclass's generic parameter. Every outcome ends in a post to the
 * main looper that reaches onResult or onSuccess, and both drop the result once the weakly held
 * Context is gone or finishing. onResponse sets needsReport and, when it is true, uploads the
 * request body and a tagged response snippet through AppErrorUploadManager.
 */
package com.belrovio.util.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrovio.BaseApplication;
import com.belrovio.act.ICommonRouterService;
import com.belrovio.base.DHCC_BaseAbActivity;
import com.belrovio.entity.BaseEntity;
import com.belrovio.entity.ResultJumpEntity;
import com.belrovio.entity.common.DHCC_RouteInfoBean;
import com.belrovio.model.net.NetResponseInterceptor;
import com.belrovio.model.net.callback.HttpRequestCallBack;
import com.belrovio.model.net.factory.AEsUtils;
import com.belrovio.util.JsonUtils;
import com.belrovio.util.LogUtils;
import com.belrovio.util.MD5Utils;
import com.belrovio.util.StringUtils;
import com.belrovio.util.ToastUtils;
import com.belrovio.util.gson.IntDefault0Adapter;
import com.didi.drouter.api.DRouter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import okio.Buffer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * HttpCallback封装类
 */

public  class NewSimpleHttpCallback<T extends BaseEntity> implements Callback<String>, HttpRequestCallBack<T> {


    /**
     * Held weakly so a pending request does not keep an Activity alive; onResult and onSuccess
     * both return early when it has been cleared.
     */
    public WeakReference<Context> contextRef;
    public final String rspMsgKey = "rsp_msg";
    public final String rspCodeKey = "rsp_code";
    public final String rspDataKey = "rsp_data";
    public final String dataKey = "data";
    public final String msgKey = "msg";
    public final String codeKey = "code";
    public final String timeKey = "time";
    public final String encryptKey = "encrypt";
    public final String signKey = "sign";
    public final String usedTimeKey = "used_time";
    public final String reqsKey = "reqs";
    public final String jsonContentType = "application/json;charset=UTF-8";
    /**
     * Shown for any onFailure that is not classified as a timeout.
     */
    public final String networkErrorMessage = "网络异常，请检查网络";
    //不弹出 Toast 提示的错误码
    public final List<Integer> errorCodes = Arrays.asList(401, -1006, 0, -4, 10000, 502, 504, -2);

    public NewSimpleHttpCallback(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Reached through dispatchResult, dispatchRoute and dispatchError, all of which post to the
     * main looper. The progress dialog is dismissed before branching. Code -40000 is produced only
     * by dispatchRoute in onResponse and leads to a router jump instead of a toast; in that branch
     * a null route returns silently, with no toast.
     */
    @Override
    public void onResult(int code, T bean, String msg, DHCC_RouteInfoBean routeInfoBean) {
        Context activity = contextRef.get();
        if (activity == null) return;
        if (activity instanceof Activity && ((Activity) activity).isFinishing()) return;
        if (activity instanceof DHCC_BaseAbActivity) {
            ((DHCC_BaseAbActivity) activity).dismissProgressDialog();
        }
        if (code == -40000) {
            if (routeInfoBean == null) return;
            int waitSecond = routeInfoBean.getWait();
            // The wait is given in seconds. For example, wait 3 gives 3000 ms: a long toast shows
            // the message, then the jump happens. A wait of 0 or less jumps at once with no toast.
            int wait = waitSecond * 1000;
            if (wait > 0) {
                ToastUtils.show(activity, msg, Toast.LENGTH_LONG);
                // When reached through the dispatch methods this runs on the main thread, so the
                // no-argument Handler binds to the main looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ICommonRouterService service = DRouter.build(ICommonRouterService.class).getService();
                        service.jump(routeInfoBean);
                    }
                }, wait);
            } else {
                ICommonRouterService service = DRouter.build(ICommonRouterService.class).getService();
                service.jump(routeInfoBean);
            }
        } else {
            // The toast is suppressed for codes in errorCodes, which include the -4 and -2 this
            // class produces. The -1 and -3 from onFailure are not in the list, so those do toast.
            showErrorToast(code, msg);

            // Code 0 is in errorCodes, so it shows no toast and only reaches subclasses through
            // the onZeroCode hook.
            if (code == 0) {
                onZeroCode(code, bean);
            }
        }
    }

    public void showErrorToast(int code, String msg) {
        if (!isErrorCode(code)) {
            // Uses the application context, so the toast does not depend on the Activity held in
            // contextRef.
            ToastUtils.show(BaseApplication.getInstance(), msg);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable e) {
        // Classified by the exception's text. For example, a SocketTimeoutException contains
        // "timeout" and gives -3; anything else gives -1.
        if (e.toString().toLowerCase().contains("timeout")) {
            dispatchError(-3, "请求超时", this);
        } else {
            // 网络故障
            dispatchError(-1, networkErrorMessage, this);
        }
    }

    /**
     * Final, so subclasses override handleSuccess instead; this repeats onResult's lifecycle guard
     * before delivering.
     */
    @Override
    public final void onSuccess(T bean) {
        //增加防崩溃，有可能发生get不到值导致空指针
        Context activity = contextRef.get();
        if (activity == null) return;
        if (activity instanceof Activity && ((Activity) activity).isFinishing()) return;
        handleSuccess(bean);
    }

    /**
     * Empty hook for subclasses; runs on the main thread only after rsp_code was 1 and the
     * interceptor did not consume the bean.
     */
    public void handleSuccess(T bean) {
    }

    public void onZeroCode(int code, T bean) {
    }

    public final boolean isErrorCode(int code) {
        return errorCodes.contains(code);
    }

    /**
     * Every branch ends in exactly one dispatch call. needsReport and the rewritten json string
     * then decide whether, and with what text, the failure is uploaded after the try block.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        //判断请求结果，通过判断参数中的body是否为空
        String json = response.body();
        // Retrofit leaves body() null for unsuccessful responses, so such replies report -4 here
        // and return before the upload step.
        if (json == null) {
            // 网络请求异常
            dispatchError(-4, "网络请求异常", this);
            return;
        }
        try {
            //返回的json信息
            byte[] resBuffer = json.getBytes();
            //当body不为空时，判断body里面的byte数组长度是否大于0，大于0说明请求有返回值，否则没有
            if (resBuffer != null && resBuffer.length > 0) {
                int httpStatus = response.code();
                if (httpStatus == 200) {
                    //请求成功
                    JSONObject jsonObject = new JSONObject(json);
                    // optInt yields 0 when "code" is missing, which counts as not 1 and so enters
                    // the jump probe below.
                    int responseCode = jsonObject.optInt(codeKey);
                    boolean jumped = false;
                    // For codes other than 1, "data" is decrypted and checked for a jump_config
                    // object. Any failure, such as data that is not a JSON object, is swallowed
                    // and parsing falls through to the normal path.
                    if (responseCode != 1) {
                        try {
                            // 兼容json中带有跳转配置，但是code属性不为1的情况下处理
                            String data = jsonObject.optString(dataKey);
                            String realData = decryptData(jsonObject, data);
                            JSONObject dataJsonObject = new JSONObject(realData);

                            if (dataJsonObject.optJSONObject("jump_config") != null) {
                                ResultJumpEntity resultJumpEntity = JsonUtils.fromJson(realData, ResultJumpEntity.class);
                                // Sent with code -40000 so that onResult takes the routing branch.
                                dispatchRoute(-40000, jsonObject.optString(msgKey), resultJumpEntity.getJump_config(), this);
                                jumped = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (jumped) {
                        json = "";
                    } else {
                        //解密
                        T bean = parseResponse(json, this);
                        if (bean == null) {
                            // Fallback that wraps the raw response bytes in a plain BaseEntity
                            // with imgByteArray set.
                            bean = buildBytesEntity(resBuffer);
                        }
                        if (bean == null) {
                            needsReport = true;
                            // The prefixes "code 1===", "code 2===" and "code 3===" tell apart the
                            // three failure branches in the uploaded report.
                            json = "code 1===" + json;
                            // 网络请求异常
                            dispatchError(-4, "网络请求异常", this);
                        } else {
                            needsReport = false;
                            dispatchEntity(bean, this);
                            json = "";
                        }
                    }
                } else if (httpStatus == 404 || httpStatus == 500 || httpStatus == 503) {
                    needsReport = true;
                    // 网络请求异常
                    dispatchError(-4, "网络请求异常", this);
                    json = "";
                } else {
                    // Any other status still tries to parse the body and forwards the body's own
                    // rsp_status and rsp_msg as the error. The report keeps only the tag, not the
                    // body.
                    needsReport = true;
                    json = "code 2===";
                    //发生了非约定错误
                    T bean = parseResponse(new String(resBuffer, Charset.forName("UTF-8")), this);
                    if (bean == null) {
                        // 网络请求异常
                        dispatchError(-4, "网络请求异常", this);
                    } else {
                        dispatchError(bean.getRsp_status(), bean.getRsp_msg(), this);
                    }
                }
            } else {
                // 网络请求异常
                dispatchError(-4, "网络请求异常", this);
                return;
            }
        } catch (Exception e) {
            // Any parse or decrypt exception becomes -2, and the exception message goes into the
            // report.
            e.printStackTrace();
            needsReport = true;
            json = "code 3===" + e.getMessage();
            dispatchError(-2, "数据请求异常", this);
        }
        if (needsReport) {
            // The request body is serialized into an okio Buffer so that the sent parameters are
            // included. An IOException leaves whatever was written so far.
            Buffer params = new Buffer();
            try {
                call.request().body().writeTo(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
            uploadErrorLog(call.request().url().toString(), params.readUtf8(), StringUtils.nullToEmpty(json), "" + response.code());
        }
    }

    /**
     * Skips requests to the error-log endpoint itself so that a failing upload cannot trigger
     * further uploads.
     */
    public final void uploadErrorLog(String requestUrl, String params, String responseStr, String code) {
        // 增加防护，防止报错导致一直调用该接口
        if (requestUrl.contains("/api/error/addAppErrorLog"))
            return;
        AppErrorUploadManager.uploadAppError("", "", "", requestUrl, params, responseStr, code);
    }

    /**
     * The method's own T shadows the class parameter. On the main thread, NetResponseInterceptor
     * gets the first look. After that, rsp_code 1 goes to onSuccess and any other code goes
     * through forwardResult to onResult. parseResponse may have rewritten the code to 1.
     */
    public final <T extends BaseEntity> void dispatchEntity(final T bean, final NewSimpleHttpCallback simpleHttpCallback) {
        if (simpleHttpCallback == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (NetResponseInterceptor.intercept(bean)) {
                    return;
                }


                if (bean.getRsp_code() != 1) {
                    forwardResult(NewSimpleHttpCallback.this, bean.getRsp_code(), bean, bean.getRsp_msg(), simpleHttpCallback);
                } else {
                    simpleHttpCallback.onSuccess(bean);
                }
            }
        });
    }


    /**
     * Posts to the main looper and logs a non-empty msg; no route is passed.
     */
    public final <T extends BaseEntity> void dispatchResult(final int code, final T bean, final String msg, final HttpRequestCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    LogUtils.d(msg);
                }
                callback.onResult(code, bean, msg, null);
            }
        });
    }

    /**
     * Carries only the route, with a null bean; onResult uses it when code is -40000.
     */
    public final void dispatchRoute(final int code, final String msg, final DHCC_RouteInfoBean route, final HttpRequestCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    LogUtils.d(msg);
                }
                callback.onResult(code, null, msg, route);
            }
        });
    }

    /**
     * Used for every failure path: no bean and no route, so onResult only toasts, subject to
     * errorCodes, or calls onZeroCode.
     */
    public final void dispatchError(final int code, final String msg, final HttpRequestCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    LogUtils.d(msg);
                }
                callback.onResult(code, null, msg, null);
            }
        });
    }

    /**
     * Read at the end of onResponse. It is set to false only when a bean was parsed and
     * dispatched.
     */
    public boolean needsReport = false;

    /**
     * Replaces "[]" with "null" first, so {"a":[]} becomes {"a":null}. Only when "encrypt" is 1 is
     * the text then passed to AEsUtils.decrypt. The first argument after the text is the first 16
     * characters of md5(sign) and the second is those of md5("key_" + time). A missing sign or
     * time counts as an empty string.
     */
    public final String decryptData(JSONObject jsonObject, String secretText) {
        String decoded = secretText;
        int encrypt = 0;
        if (jsonObject.has(encryptKey)) {
            // "encrypt" is read as an integer value; when it is absent, 0 is kept and no
            // decryption happens.
            encrypt = (Integer) jsonObject.opt(encryptKey);
        }
        if (!TextUtils.isEmpty(secretText)) {
            decoded = secretText.replace("[]", "null");
        }

        if (encrypt == 1) {
            String timeText = "";
            if (jsonObject.has(timeKey)) {
                timeText = jsonObject.opt(timeKey).toString();
            }

            String signText = "";
            if (jsonObject.has(signKey)) {
                signText = jsonObject.opt(signKey).toString();
            }

            decoded = AEsUtils.decrypt(decoded, MD5Utils.md5(signText).substring(0, 16), MD5Utils.md5("key_" + timeText).substring(0, 16));
        }
        return decoded;
    }

    public final <T extends BaseEntity> T parseResponse(String json, NewSimpleHttpCallback<T> callback) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject resultJSON = new JSONObject(json);
        String data = "";
        if (resultJSON.has(dataKey)) {
            data = resultJSON.opt(dataKey).toString();
        }
        String realData = decryptData(resultJSON, data);


        LogUtils.d("realData==>" + realData);


        // code 不为 1 时，只有带 beian_info 的数据才保留并按成功处理
        String validData = "";
        JSONObject jsonObject = null;
        // When code is not 1, data is kept only if it contains beian_info. In that case code is
        // rewritten to 1 so that dispatchEntity treats the reply as success; otherwise data is set
        // to null.
        if (resultJSON.has(codeKey) && resultJSON.getInt(codeKey) != 1) {
            if (realData != null && !TextUtils.equals("null", realData)) {
                JSONObject realDataJsonObject = new JSONObject(realData);
                if (!realDataJsonObject.has("beian_info")) {
                    resultJSON.put(dataKey, null);
                } else {
                    resultJSON.put(codeKey, 1);
                    validData = realData;
                }
            } else {
                resultJSON.put(dataKey, null);
            }
        } else {
            validData = realData;
        }
        if (!TextUtils.isEmpty(validData)) {
            // An array is wrapped under "data" in a new object, an object becomes the new root,
            // and any other text is stored as rsp_data on the original JSON.
            if (validData.startsWith("[")) {
                jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray(validData);
                jsonObject.put(dataKey, jsonArray);
            } else if (validData.startsWith("{")) {
                jsonObject = new JSONObject(validData);
            } else {
                resultJSON.put(rspDataKey, validData);
            }
        }
        String retString;
        // With no new root, msg and code are copied to rsp_msg and rsp_code on the original
        // object. Otherwise the metadata is lifted onto the data object. For example,
        // {"code":1,"msg":"ok","data":{"id":5}} becomes {"id":5,"rsp_msg":"ok","rsp_code":1}.
        if (jsonObject == null) {
            if (resultJSON.has(msgKey)) {
                resultJSON.put(rspMsgKey, resultJSON.optString(msgKey));
            }
            if (resultJSON.has(codeKey)) {
                resultJSON.put(rspCodeKey, resultJSON.opt(codeKey));
            }
            retString = resultJSON.toString();
        } else {
            if (resultJSON.has(timeKey)) {
                jsonObject.put(timeKey, resultJSON.opt(timeKey));
            }
            if (resultJSON.has(msgKey)) {
                jsonObject.put(rspMsgKey, resultJSON.opt(msgKey));
            }
            if (resultJSON.has(codeKey)) {
                jsonObject.put(rspCodeKey, resultJSON.opt(codeKey));
            }
            if (resultJSON.has(encryptKey)) {
                jsonObject.put(encryptKey, resultJSON.opt(encryptKey));
            }
            if (resultJSON.has(signKey)) {
                jsonObject.put(signKey, resultJSON.opt(signKey));
            }
            if (resultJSON.has(usedTimeKey)) {
                jsonObject.put(usedTimeKey, resultJSON.opt(usedTimeKey));
            }
            if (resultJSON.has(reqsKey)) {
                jsonObject.put(reqsKey, resultJSON.opt(reqsKey));
            }
            retString = jsonObject.toString();
        }

        // Registers IntDefault0Adapter for boxed Integer fields.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntDefault0Adapter())
                .create();
        Type finalNeedType;

        // getGenericInterfaces lists only interfaces declared directly on the class. An anonymous
        // new NewSimpleHttpCallback<FooEntity>(ctx){} declares none, so the superclass
        // NewSimpleHttpCallback<FooEntity> is used and FooEntity becomes the target. A raw
        // superclass is used as the type itself.
        final Type[] genericInterfaces = callback.getClass().getGenericInterfaces();

        if (genericInterfaces != null && genericInterfaces.length > 0) {
            // 判断 genericInterfaces 是否带有泛型
            if (genericInterfaces[0] instanceof ParameterizedType) {
                finalNeedType = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments()[0];
            } else {
                finalNeedType = BaseEntity.class;
            }
        } else {
            Type type = callback.getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                finalNeedType = ((ParameterizedType) (type)).getActualTypeArguments()[0];
            } else {
                finalNeedType = type;
            }
        }

        // A second "[]" to "null" pass runs over the rebuilt string before the onRawResponse hook
        // sees it.
        String resultStr = retString.replace("[]", "null");
        callback.onRawResponse(resultStr);
        return gson.fromJson(resultStr, finalNeedType);
    }

    public final <T extends BaseEntity> T buildBytesEntity(byte[] bytes) {
        if (null == bytes) {
            return null;
        }

        // The cast is unchecked, so a plain BaseEntity is returned whatever T is. The clone keeps
        // the entity's array separate from the caller's buffer.
        T resultBean = (T) new BaseEntity();
        byte[] responseBytes = bytes.clone();
        resultBean.setImgByteArray(responseBytes);
        return resultBean;
    }

    public void onRawResponse(String rawString) {
    }

    /**
     * A static bridge to dispatchResult, which posts again to the main looper, so onResult runs
     * one message after dispatchEntity's post.
     */
    public static void forwardResult(NewSimpleHttpCallback newSimpleHttpCallback, int code, BaseEntity bean, String msg, HttpRequestCallBack callback) {
        newSimpleHttpCallback.dispatchResult(code, bean, msg, callback);
    }

}
