/*
 * Hosts the tabbed main screen. getContents hands the MyBaseFrameActicity base five tabs, each
 * pairing a label and selector drawable with a fragment class. In onCreate, users who isLogin does
 * not accept make the activity finish. For other users, if any one of the listed camera, audio,
 * storage, location or phone-state permissions is missing, all of them are requested together.
 */
package com.garnenia.tongan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyBaseFrameActicity;
import com.garnenia.fragment.CameraFragment;
import com.garnenia.fragment.HomeFragment;
import com.garnenia.fragment.JbFragment;
import com.garnenia.fragment.MeFragment;
import com.garnenia.fragment.VedioFragment;

import java.util.ArrayList;
import java.util.List;

import jsd.lib.base.TabFragmentFrameActivity;

/**
 * 主界面
 */

public class MainActivity extends MyBaseFrameActicity {

   @Override
    protected void onCreate(Bundle savedInstanceState) {

       // If isLogin returns false the activity finishes without a permission check. super.onCreate
       // still runs afterwards in both branches, as Android requires of every onCreate.
       if (!AppContext.isLogin(this,true)) {
           finish();
       }else{
           // Runs before super.onCreate, so the permission request is issued before the base class
           // sets up the tabs.
           permissionCheck();
       }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
  }

    /**
     * 底部的Tab
     */
    @Override
    public List<TabFragmentFrameActivity.Content> getContents() {
        // Each entry ties a tab label and icon selector to the fragment class shown for it; the
        // list order is the order handed to the base.
        ArrayList<TabFragmentFrameActivity.Content> contents = new ArrayList<TabFragmentFrameActivity.Content>();
        contents.add(new TabFragmentFrameActivity.Content("首页",
                R.drawable.selector_home, HomeFragment.class));
        contents.add(new TabFragmentFrameActivity.Content("查违法",
                R.drawable.selector_home_jb, JbFragment.class));
        contents.add(new TabFragmentFrameActivity.Content("拍违停",
                R.drawable.selector_home_camera, CameraFragment.class));
        contents.add(new TabFragmentFrameActivity.Content("一键拍",
                R.drawable.selector_home_vedio, VedioFragment.class));
        contents.add(new TabFragmentFrameActivity.Content("我的",
                R.drawable.selector_home_me, MeFragment.class));
        return contents;
    }

    /**
     * 要申请的权限
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    //    权限请求码
    private final int PERMISSION_REQUEST_CODE = 1;

    private void permissionCheck() {
        // Runtime permission checks exist only from Android 6.0 (API 23, M); below that,
        // permissions are granted at install and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starts true and turns false as soon as any one permission is missing; it never turns
            // back.
            boolean permissionState = true;
            //循环吧所有权限检查一遍
            for (String permission : permissionManifest) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionState = false;
                }
            }
            //如果没有完全通过则全部用户请求
            if (!permissionState) {
                // Requests the whole array, including permissions already granted, with request
                // code 1.
                ActivityCompat.requestPermissions(this, permissionManifest, PERMISSION_REQUEST_CODE);
            }
        }
    }

}
