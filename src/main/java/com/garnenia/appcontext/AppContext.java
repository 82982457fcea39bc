/*
 * Keeps login state and FTP details for the whole app: the logged-in User lives in shared
 * preferences under one key, which isLogin, getUserToken and logOut all read or clear, while the
 * FTP info sits in a static field filled by an asynchronous server call. getFtpInfo() returns null
 * until getFtpInfo(Context) has had a successful reply.
 */
package com.garnenia.appcontext;

import android.content.Context;
import android.content.Intent;

import com.garnenia.api.ApiFactory;
import com.garnenia.bean.FtpInfo;
import com.garnenia.bean.User;
import com.garnenia.tongan.LoginActivity;

import jsd.lib.base.BaseApplication;
import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.utils.SpUtils;

/**
 * 应用：登录用户和 FTP 服务器信息
 */
public class AppContext extends BaseApplication {

    private static final String USER_KEY = "wfjb_user";

    /**
     * Null until a reply with code 0 arrives; it is kept in memory only, so a new process starts
     * without it.
     */
    private static FtpInfo ftpInfo;

    //是否已登录，未登录且 toLogin 为 true 时打开登录界面
    public static boolean isLogin(Context context, boolean toLogin) {
        // The instanceof check treats a missing entry, or a stored object of another type, as
        // logged out.
        boolean login = SpUtils.getObjFromSp(context, USER_KEY) instanceof User;
        if (!login && toLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return login;
    }

    //登录用户的 token，未登录时为 null
    public static String getUserToken(Context context) {
        Object user = SpUtils.getObjFromSp(context, USER_KEY);
        return user instanceof User ? ((User) user).getToken() : null;
    }

    //退出登录：清除用户，关闭打开的界面，回到登录界面
    public static void logOut(Context context) {
        SpUtils.remove(context, USER_KEY);
        ((BaseApplication) context.getApplicationContext()).getActivityManager().finishAllActivity();
        // Login is started after the tracked screens are told to finish, so it is what the user
        // sees next.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    //向服务器取 FTP 信息，保存给视频上传用
    public static void getFtpInfo(Context context) {
        ApiFactory.getApi(context).getFtpInfo(new ApiRequestCallBack<FtpInfo>() {
            @Override
            public void onResponse(Result<FtpInfo> result) {
                // Only code 0 counts as success; a failed reply leaves any earlier ftpInfo in
                // place.
                if (result.isSuccess(0)) {
                    ftpInfo = result.getData();
                }
            }
        }, context, "350212");
    }

    public static FtpInfo getFtpInfo() {
        return ftpInfo;
    }
}
