/*
 * Shows a server page for shooting in a WebView, with pull-to-refresh and an empty view that
 * replaces the page when loading fails, and sets up the VCamera recording library. init binds the
 * views, configures the WebView, loads the page and attaches a WebViewClient. That client and the
 * reload icon share the loadError flag, which onPageFinished reads to decide whether the page or
 * the empty view stays visible. The video button and the map icon open VedioActivity and
 * VioRangeActivity.
 */
package com.garnenia.fragment;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Environment;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyBaseFragment;
import com.garnenia.tongan.R;
import com.garnenia.tongan.VedioActivity;
import com.garnenia.tongan.VioRangeActivity;
import com.yixia.camera.VCamera;
import com.yixia.camera.service.AssertService;
import com.yixia.camera.util.DeviceUtils;

import java.io.File;

import jsd.lib.widget.refreshlayout.SwipyRefreshLayout;
import jsd.lib.widget.refreshlayout.SwipyRefreshLayoutDirection;

public class VedioFragment extends MyBaseFragment implements View.OnClickListener {

    private WebView wv_vedio;
    private Button bn_vedio;
    private ImageView iv_amap;
    private RelativeLayout emptyView;
    private ImageView reload;
    /**
     * Set true by any received error and cleared only by the reload icon; onPageFinished reads it
     * to choose between the page and the empty view.
     */
    private boolean loadError = false;
    private SwipyRefreshLayout refreshLayout;

    @Override
    protected int getLayout() {
        return R.layout.fragment_vedio;
    }

    @Override
    protected void init() {
        //获取服务器信息
        AppContext.getFtpInfo(getContext());
        //加载webView
        wv_vedio = $(R.id.wv_vedio);
        iv_amap = $(R.id.iv_amap);
        iv_amap.setOnClickListener(this);
        bn_vedio = $(R.id.bn_vedio);
        bn_vedio.setOnClickListener(this);
        emptyView = $(R.id.empty_view);
        reload = $(R.id.reload);
        emptyView.setVisibility(View.GONE);
        //下拉刷新
        refreshLayout = $(R.id.refreshView);
        // Only a pull from the top reloads, and the spinner is stopped right after reload is
        // requested, so it does not wait for the page to finish.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                //刷新页面
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    wv_vedio.reload();
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // Clears the error flag before reloading, so onPageFinished shows the page again unless
        // the new load also fails.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                loadError = false;
                wv_vedio.reload();
            }
        });
        // JavaScript and file access are on, zoom is off, and LOAD_NO_CACHE makes each load go to
        // the network instead of the cache.
        WebSettings webSettings = wv_vedio.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);//支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        //加载拍照的url
        wv_vedio.loadUrl(getString(R.string.server_url) + "/jsp/mobile/oneKeyShootExec.jsp");
        // The page URL is the server_url string resource plus a fixed JSP path; the client set
        // here handles its navigation, SSL and error callbacks.
        wv_vedio.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed from the page loads in this same WebView, and returning true
                // keeps the system from handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            // A failed host lookup swaps to the empty view at once. Any other error code only
            // shows a toast, and the swap then happens in onPageFinished, because loadError is set
            // below in both cases.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                switch (errorCode) {
                    case ERROR_HOST_LOOKUP:
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        break;
                    default:
                        showToast(errorCode);
                        break;
                }
                loadError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loadError) {
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
        //初始化ViDeO_Camera
        initVCamera();
    }

    //初始化
    private void initVCamera() {
        // Puts the VCamera cache folder testWfjb under the public DCIM directory, then initializes
        // the library and starts its AssertService.
        File dcim = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The path is rewritten only when DeviceUtils.isZte() is true and DCIM does not exist. For
        // example, /sdcard/DCIM becomes /sdcard-ext/DCIM/testWfjb/, while a path without /sdcard/
        // is left unchanged.
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                VCamera.setVideoCachePath(dcim + "/testWfjb/");
            } else {
                VCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/",
                        "/sdcard-ext/") + "/testWfjb/");
            }
        } else {
            VCamera.setVideoCachePath(dcim + "/testWfjb/");

        }

        // Debug mode and the cache path are both set before initialize is called with the
        // fragment's context.
        VCamera.setDebugMode(true);
        VCamera.initialize(getContext());

        getActivity().startService(new Intent(getContext(), AssertService.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_vedio:
                startActivity(new Intent(getContext(),VedioActivity.class));
                break;
            case R.id.iv_amap:
                startActivity(new Intent(getContext(),VioRangeActivity.class));
                break;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }


}
