/*
 * Hosts one web page in a WebView with JavaScript, DOM storage, file access and mixed content
 * enabled, and loads a fixed start address at the end of initView. Every navigation the page
 * starts is loaded back into the same view. When the page asks for camera or microphone access,
 * the chrome client maps the requested web resources to Android runtime permissions. It asks the
 * base activity's permission manager for them with a matching explanation, then grants or denies
 * the web request to match the result.
 */
package com.belrovio.act;

import android.Manifest;
import android.text.TextUtils;

import com.belrovio.BaseActivity;
import com.belrovio.R;
import com.belrovio.manager.DHCC_PermissionManager;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class OriginWebViewActivity extends BaseActivity {
    /**
     * Assigned in initView from the layout's webView id, so it is null before initView runs.
     */
    public WebView webView;

    @Override
    public int getLayoutId(){
        // The layout must contain a view with the webView id, because initView looks it up and
        // configures it without a null check.
        return R.layout.activity_webview_origin;
    }

    @Override
    public void initView(){
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        settings.setDomStorageEnabled(true);// 启用本地DOM存储
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // 1024 * 1024 * 40 = 41,943,040 bytes, or 40 MB of application cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 40);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);   //允许混合内容
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false); //禁止密码保存
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this activity
                // instead of letting the system choose a handler.
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Same handling for the overload that receives a request object, so either
                // callback path keeps navigation in this view.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });

        //监听到权限，但是用户没有赋予权限，此时再弹窗申请
        webView.setWebChromeClient(new WebChromeClient(){
            public void onPermissionRequest(PermissionRequest request) {

                // The scan only looks for video and audio capture; any other requested resource
                // sets neither flag.
                String[] resources=request.getResources();
                boolean needVideoPermission=false;
                boolean needAudioPermission=false;
                for (String res : resources) {
                    if (TextUtils.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE,res)) {
                        needVideoPermission=true;
                    }
                    if (TextUtils.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE,res)) {
                        needAudioPermission=true;
                    }
                }

                String[] permissions=null;
                String permissionDesc="";

                // Both flags set: camera and microphone are requested together and the two
                // explanation texts are joined by a newline, so a page asking for video and audio
                // capture gets one combined prompt.
                if (needVideoPermission&& needAudioPermission) {
                    permissions = new String[]{
                            Manifest.permission.CAMERA,//相机
                            Manifest.permission.RECORD_AUDIO,//录音
                    };
                    permissionDesc="我们需要获取摄像头权限，用于扫描二维码、拍摄图片或视频。\n我们需要获取录音权限，用于录音、语音播报。";

                }else if (needVideoPermission) {
                    permissions = new String[]{
                            Manifest.permission.CAMERA//相机
                    };
                    permissionDesc="我们需要获取摄像头权限，用于扫描二维码、拍摄图片或视频。 ";

                } else if (needAudioPermission) {
                    permissions = new String[]{
                            Manifest.permission.RECORD_AUDIO,//录音
                    };
                    permissionDesc="我们需要获取录音权限，用于录音、语音播报。";
                }

                // No camera or microphone resource was requested, so the whole resource list is
                // granted at once without an OS prompt.
                if (permissions == null) {
                    request.grant(resources);
                } else {
                    // The web request is granted once the OS permissions are, and denied otherwise.
                    getPermissionManager().requestPermissions(permissionDesc, new DHCC_PermissionManager.PermissionResultListener() {
                        @Override
                        public void onGranted() {
                            // The full requested array is granted, so any other resource kinds in
                            // the same request are granted along with the capture ones.
                            request.grant(resources);
                            }

                        @Override
                        public void onDenied() {
                            request.deny();
                        }
                    },permissions);
                }
            }
        });

        webView.loadUrl("https://h5.app.example/h5/demo/index.html?xid=a03e07&page=15#/");
    }

    @Override
    public void initData(){

    }
}
