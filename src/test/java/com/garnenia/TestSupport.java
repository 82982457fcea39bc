/*
 * Shared helpers for the Robolectric tests. They start or reuse StubServer, poll the main looper
 * until a condition holds, read SMS codes from the server's log, and create a registered,
 * logged-in user. They also drive views with clicks, typed text, touch drags and the latest toast.
 * Server calls go through NetApi.syncPost and are parsed with Gson: post fails the test on any
 * non-zero code, while answer returns the reply as it is. newUser saves the logged-in user under
 * wfjb_user, so tests call it before opening screens that need a session.
 */
package com.garnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnenia.api.NetApi;
import com.garnenia.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import jsd.lib.utils.MD5Util;
import jsd.lib.utils.SpUtils;
import stubs.server.StubServer;

/**
 * 测试共用：服务器替身、等待主线程、验证码、新用户，以及界面上的几个常用操作
 */
public class TestSupport {
    /**
     * Base address of StubServer. Every /app/ method and the shot page are built on it.
     */
    public static final String URL = StubServer.BASE;
    /**
     * Image data that report URL-encodes and sends as each of the three photos.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    // 8082 上已有服务应答就不再起（各个 Robolectric 沙箱共用一个）。
    // 应用内广播的 LocalBroadcastManager 是进程里的单例，前面测试的界面没有销毁，其接收器也换掉
    public static synchronized void startServer() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The broadcast reset above happens on every call, even when the server already answers.
        if (answers()) {
            return;
        }
        try {
            StubServer.start();
        } catch (Exception e) {
            // If the start fails but the server answers now, another sandbox started it first, so
            // the failure is ignored.
            if (!answers()) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Probes the shot page with a 500 ms connect timeout. Any exception or any non-200 status
     * counts as not answering.
     */
    private static boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(URL + "/jsp/mobile/oneKeyShootExec.jsp").openConnection();
            c.setConnectTimeout(500);
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Up to 300 rounds of idle, check and 50 ms sleep, about 15 seconds in all. Idling first lets
     * posted callbacks update the views before each check.
     */
    public static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
        fail("超时");
    }

    /**
     * An interruption fails the test rather than being swallowed.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            fail();
        }
    }

    // 服务器替身在短信网关处写的日志：phone 手机号 code 验证码
    private static List<String> codes(String mobile) {
        // Each line is split on single spaces and kept only if it has exactly four fields and the
        // mobile in field 1. Field 3 is the code, and codes are kept in log order. A missing or
        // unreadable log gives an empty list.
        List<String> codes = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(StubServer.SMS_LOG.toPath(), StandardCharsets.UTF_8)) {
                String[] s = line.split(" ");
                if (s.length == 4 && s[1].equals(mobile)) {
                    codes.add(s[3]);
                }
            }
        } catch (Exception e) {
            // 还没有发过验证码
        }
        return codes;
    }

    /**
     * Returns the last code logged for the mobile, or null if none was logged.
     */
    public static String smsCode(String mobile) {
        List<String> codes = codes(mobile);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    // 做 send（点获取验证码），等新验证码发出、答复回到主线程，返回该验证码
    public static String codeAfter(String mobile, Runnable send) {
        // Counting first means an older code for the same mobile can't satisfy the wait.
        int n = codes(mobile).size();
        send.run();
        waitFor(() -> codes(mobile).size() > n);
        // The log line can appear before the app's reply is handled. The extra 300 ms and the idle
        // let that reply reach the main thread.
        sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return smsCode(mobile);
    }

    /**
     * Builds eleven digits: 1, then one of 3, 5, 7 or 8, then a zero-padded nine-digit number. For
     * example, second digit 3 and nextInt 42 give 13000000042.
     */
    public static String newMobile() {
        Random r = new Random();
        return "1" + "3578".charAt(r.nextInt(4)) + String.format("%09d", r.nextInt(1000000000));
    }

    /**
     * Sends a code with lx=1, registers with the code read from the SMS log, then logs in. The MD5
     * of 123456 is used as the password and the confirmation.
     */
    public static User newUser(Context context) {
        startServer();
        String mobile = newMobile();
        String mm = MD5Util.encodeByMD5("123456");
        // The id in sendCode's data is passed back as yzmId, together with the code that
        // StubServer logged for this mobile.
        String yzmId = post("sendCode", "mobile=" + mobile + "&lx=1").getAsJsonObject("data").get("id").getAsString();
        post("registerByApp", "xm=" + enc("张三") + "&sfzhm=350212199001011236&lxdz=" + enc("厦门市同安区")
                + "&sjhm=" + mobile + "&yzmId=" + yzmId + "&yzm=" + smsCode(mobile) + "&mm=" + mm + "&cfmm=" + mm);
        JsonObject r = post("login", "mobile=" + mobile + "&password=" + mm);
        User user = new Gson().fromJson(r.get("data"), User.class);
        // The mobile is set from the generated number, which the me tab test compares with the
        // shown phone number.
        user.setMobile(mobile);
        // Saved under wfjb_user, the key that the logout test checks is cleared.
        SpUtils.saveObj2SP(context, user, "wfjb_user");
        return user;
    }

    /**
     * Uses answer instead of post, so a refused login returns false instead of failing the test.
     */
    public static boolean canLogin(String mobile, String password) {
        return answer("login", "mobile=" + mobile + "&password=" + MD5Util.encodeByMD5(password)).get("code").getAsInt() == 0;
    }

    // 以该用户身份举报一次，返回举报的 id
    public static String report(User user) {
        String pic = enc(PNG);
        post("uploadVioTraffic", "token=" + user.getToken() + "&jd=118.15&wd=24.73&address=" + enc("同安区环城西路88号")
                + "&wftp1=" + pic + "&wftp2=" + pic + "&wftp3=" + pic);
        // After the upload, the list is read with state -1, empty time, start 0 and one row. The
        // first row's id is taken as the report just made.
        return post("myVioTraffic", "token=" + user.getToken() + "&zt=-1&sj=&ksjls=0&myjls=1")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
    }

    /**
     * Binds the card number with a fixed holder name. A refusal fails the test.
     */
    public static void bindCard(User user, String yhkh) {
        post("bindBank", "token=" + user.getToken() + "&yhkh=" + yhkh + "&zhm=" + enc("张三"));
    }

    private static JsonObject answer(String method, String param) {
        // The whole response body is parsed as one JSON object carrying code, msg and data.
        return new Gson().fromJson(NetApi.getInstance().syncPost(URL + "/app/" + method, param), JsonObject.class);
    }

    private static JsonObject post(String method, String param) {
        JsonObject r = answer(method, param);
        // msg is read only on failure, and the method name is prefixed to the failure message.
        if (r.get("code").getAsInt() != 0) {
            fail(method + ": " + r.get("msg").getAsString());
        }
        return r;
    }

    /**
     * UTF-8 form encoding, needed for the Chinese text and the image data in the parameters.
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // 断网做 s（ApiFactory 交给 DbApi，请求都没有答复），再恢复网络
    public static <T> T offline(Supplier<T> s) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            return s.get();
        } finally {
            // Restoring in finally means a supplier that throws can't leave later code with no
            // network.
            shadowOf(cm).setActiveNetworkInfo(info);
        }
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible.
     */
    public static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    // 打开 from 最近启动的界面（须为 c）
    public static <T extends Activity> T openNext(Activity from, Class<T> c) {
        // Takes the next intent from from's started queue. The class check fails the test if
        // another screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return open(c, intent);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // 主界面某个 Tab 的 Fragment 里的视图，Fragment 还没建好时为 null
    public static View tabView(FragmentActivity main, String tag, int id) {
        // Looks up the fragment by its tab tag, so the view must belong to that tab's fragment.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || f.getView() == null ? null : f.getView().findViewById(id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    // 在下拉刷新控件上拖动 dy 像素：正数下拉，负数上拉
    public static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 5 px from the top and an upward one 5 px from the bottom. The
        // gesture then moves half way, moves all the way, and is released there. For example, dy
        // -400 on an 800 px layout goes 795, 595, 395, 395.
        float y = dy > 0 ? 5 : layout.getHeight() - 5;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y + dy / 2, y + dy, y + dy};
        for (int i = 0; i < 4; i++) {
            // x stays at 50 and every event shares time t. Each event is recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
