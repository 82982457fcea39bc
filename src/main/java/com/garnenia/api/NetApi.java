/*
 * Implements the app's server calls: each public method names a remote method and the JSON type
 * expected under data, and passes its arguments to request as alternating name and value pairs.
 * request builds a URL-encoded form body on the calling thread, runs syncPost and parse on a
 * three-thread pool, then hands the Result to the listener on the main looper. syncPost gives the
 * body or null, and parse turns null or malformed text into a Result with code -1, so a network or
 * parse failure reaches the listener as a Result rather than an exception. The single instance
 * from getInstance shares its pool and Gson across all calls.
 */
package com.garnenia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garnenia.appcontext.AppContext;
import com.garnenia.bean.Bank;
import com.garnenia.bean.BankCard;
import com.garnenia.bean.FtpInfo;
import com.garnenia.bean.PersonalMsg;
import com.garnenia.bean.RegisterInfo;
import com.garnenia.bean.User;
import com.garnenia.bean.UserShzt;
import com.garnenia.bean.VioRange;
import com.garnenia.bean.VioTraffic;
import com.garnenia.bean.VioTrafficDetail;
import com.garnenia.bean.Yhk;
import com.garnenia.bean.Yzm;
import com.garnenia.tongan.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.utils.LogUtils;

/**
 * 网络接口：参数以表单 POST 到 server_url + "/app/" + 方法名，返回 {"code","msg","data"}，
 * 在后台线程请求，结果交给主线程的 listener；方法本身返回 null
 */
public class NetApi implements Api {
    private static NetApi inStance;
    /**
     * A fixed pool of three workers; a fourth concurrent request waits in the pool's queue until
     * one finishes.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Gson gson = new Gson();

    private NetApi() {
    }

    /**
     * synchronized keeps two threads from each building an instance on first use.
     */
    public static synchronized NetApi getInstance() {
        if (inStance == null) {
            inStance = new NetApi();
        }
        return inStance;
    }

    /**
     * params 为 名,值,名,值...；值为 null 的不发送
     */
    private <T> Result<T> request(final ApiRequestCallBack<T> listener, Context context, String method,
                                  final Type dataType, Object... params) {
        final String url = context.getString(R.string.server_url) + "/app/" + method;
        StringBuilder sb = new StringBuilder();
        // Stepping by two reads params as pairs; the i + 1 bound drops a trailing name that has no
        // value, so an odd-length array loses its last element.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // A null value skips the whole pair, e.g. a missing token leaves token out of the body
            // instead of sending token=null.
            if (params[i + 1] != null) {
                // Only values are encoded and names are appended as given; numbers go through
                // String.valueOf, so jd 24.5 is sent as jd=24.5, and an ampersand goes before
                // every pair but the first.
                sb.append(sb.length() > 0 ? "&" : "").append(params[i]).append("=").append(encode(String.valueOf(params[i + 1])));
            }
        }
        // The body is fixed on the caller's thread before the task is queued, so the worker never
        // reads params.
        final String param = sb.toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result<T> result = parse(syncPost(url, param), dataType);
                // A Handler on the main looper delivers the result, so onResponse may touch views;
                // it runs after request has already returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // onResponse may throw IOException, which is logged here and not
                            // passed on.
                            listener.onResponse(result);
                        } catch (IOException e) {
                            LogUtils.e(e);
                        }
                    }
                });
            }
        });
        // This value is always null; the Result only ever arrives through listener.
        return null;
    }

    private <T> Result<T> parse(String body, Type dataType) {
        // null from syncPost means the connection failed or the status was not 200.
        if (body == null) {
            return new Result<>(-1, "网络请求失败", null);
        }
        try {
            JsonObject json = gson.fromJson(body, JsonObject.class);
            JsonElement data = json.get("data");
            // A missing or JSON-null data gives a null payload rather than an error; otherwise
            // data is read as dataType, so a list type from listOf yields a List of beans.
            T t = data == null || data.isJsonNull() ? null : gson.<T>fromJson(data, dataType);
            // code and msg must both be present; if either is missing, the null dereference is
            // caught below and reported as a parse failure.
            return new Result<>(json.get("code").getAsInt(), json.get("msg").getAsString(), t);
        } catch (RuntimeException e) {
            LogUtils.e(e);
            return new Result<>(-1, "数据解析失败", null);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static Type listOf(Type type) {
        // Builds the runtime type List of type so Gson can read a JSON array into typed beans,
        // e.g. listOf(VioRange.class) for getRangeInfos.
        return TypeToken.getParameterized(List.class, type).getType();
    }

    @Override
    public Result<FtpInfo> getFtpInfo(ApiRequestCallBack<FtpInfo> listener, Context context, String xzqh) {
        return request(listener, context, "getFtpInfo", FtpInfo.class, "xzqh", xzqh);
    }

    @Override
    public Result<Void> uploadVioTraffic(ApiRequestCallBack<Void> listener, Context context, double jd, double wd,
                                         String address, String[] pics) {
        // The token is read from the saved user, so it is null and left out of the form when
        // nobody is logged in; pics must hold at least three entries, and a null entry drops only
        // that picture's pair.
        return request(listener, context, "uploadVioTraffic", Void.class, "token", AppContext.getUserToken(context),
                "jd", jd, "wd", wd, "address", address, "wftp1", pics[0], "wftp2", pics[1], "wftp3", pics[2]);
    }

    @Override
    public Result<List<VioRange>> getRangeInfos(ApiRequestCallBack<List<VioRange>> listener, Context context,
                                                String xzqh) {
        return request(listener, context, "getRangeInfos", listOf(VioRange.class), "xzqh", xzqh);
    }

    @Override
    public Result<Void> addVioTrafficPjnr(ApiRequestCallBack<Void> listener, Context context, String token,
                                          String id, String pjnr, float pjfs) {
        return request(listener, context, "addVioTrafficPjnr", Void.class, "token", token, "id", id,
                "pjnr", pjnr, "pjfs", pjfs);
    }

    @Override
    public Result<User> login(ApiRequestCallBack<User> listener, Context context, String mobile, String password) {
        return request(listener, context, "login", User.class, "mobile", mobile, "password", password);
    }

    @Override
    public Result<Yzm> sendCode(ApiRequestCallBack<Yzm> listener, Context context, String mobile, String lx) {
        return request(listener, context, "sendCode", Yzm.class, "mobile", mobile, "lx", lx);
    }

    @Override
    public Result<Void> registerByApp(ApiRequestCallBack<Void> listener, Context context, RegisterInfo registerInfo) {
        // RegisterInfo 的字段名即参数名
        JsonObject fields = gson.toJsonTree(registerInfo).getAsJsonObject();
        // Gson's default skips null fields, so only fields the caller set become pairs, each name
        // and value in two consecutive slots, and the array size matches that count.
        Object[] params = new Object[fields.size() * 2];
        int i = 0;
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            params[i++] = e.getKey();
            // getAsString works here because every field of RegisterInfo is a String.
            params[i++] = e.getValue().getAsString();
        }
        // The Object array is passed straight through as the varargs pairs.
        return request(listener, context, "registerByApp", Void.class, params);
    }

    @Override
    public Result<Void> updateMobile(ApiRequestCallBack<Void> listener, Context context, String token, String jsjhm,
                                     String yzmId, String yzm, String xsjhm, String xyzmId, String xyzm) {
        return request(listener, context, "updateMobile", Void.class, "token", token, "jsjhm", jsjhm,
                "yzmId", yzmId, "yzm", yzm, "xsjhm", xsjhm, "xyzmId", xyzmId, "xyzm", xyzm);
    }

    @Override
    public Result<Void> updatePassword(ApiRequestCallBack<Void> listener, Context context, String token, String jmm,
                                       String xmm, String cfmm) {
        return request(listener, context, "updatePassword", Void.class, "token", token, "jmm", jmm,
                "xmm", xmm, "cfmm", cfmm);
    }

    @Override
    public Result<Void> forgetPassword(ApiRequestCallBack<Void> listener, Context context, String yzm, String yzmId,
                                       String sjhm, String mm, String cfmm) {
        return request(listener, context, "forgetPassword", Void.class, "yzm", yzm, "yzmId", yzmId,
                "sjhm", sjhm, "mm", mm, "cfmm", cfmm);
    }

    @Override
    public Result<Void> verifyCode(ApiRequestCallBack<Void> listener, Context context, String sjhm, String yzmid,
                                   String yzm) {
        return request(listener, context, "verifyCode", Void.class, "sjhm", sjhm, "yzmid", yzmid, "yzm", yzm);
    }

    @Override
    public Result<UserShzt> verifyUserShzt(ApiRequestCallBack<UserShzt> listener, Context context) {
        // Like uploadVioTraffic, this takes the token from the saved user rather than from a
        // parameter.
        return request(listener, context, "verifyUserShzt", UserShzt.class, "token", AppContext.getUserToken(context));
    }

    @Override
    public Result<List<VioTraffic>> myVioTraffic(ApiRequestCallBack<List<VioTraffic>> listener, Context context,
                                                 String token, String sbId, String zt, String sj, String ksjls, String myjls) {
        return request(listener, context, "myVioTraffic", listOf(VioTraffic.class), "token", token, "sbId", sbId,
                "zt", zt, "sj", sj, "ksjls", ksjls, "myjls", myjls);
    }

    @Override
    public Result<VioTrafficDetail> myVioTrafficDetail(ApiRequestCallBack<VioTrafficDetail> listener, Context context,
                                                       String token, String id) {
        return request(listener, context, "myVioTrafficDetail", VioTrafficDetail.class, "token", token, "id", id);
    }

    @Override
    public Result<PersonalMsg> myPersonalMsg(ApiRequestCallBack<PersonalMsg> listener, Context context, String token,
                                             String khid) {
        return request(listener, context, "myPersonalMsg", PersonalMsg.class, "token", token, "khid", khid);
    }

    @Override
    public Result<BankCard> getBankCard(ApiRequestCallBack<BankCard> listener, Context context, String token,
                                        String yhkh, String zhm) {
        return request(listener, context, "getBankCard", BankCard.class, "token", token, "yhkh", yhkh, "zhm", zhm);
    }

    @Override
    public Result<Void> bindBank(ApiRequestCallBack<Void> listener, Context context, String token, String yhkh, String zhm) {
        return request(listener, context, "bindBank", Void.class, "token", token, "yhkh", yhkh, "zhm", zhm);
    }

    @Override
    public Result<List<Bank>> myBank(ApiRequestCallBack<List<Bank>> listener, Context context, String token,
                                     int ksjls, int myjls) {
        // ksjls and myjls are ints here and pass through String.valueOf, e.g. 0 and 10 become
        // ksjls=0&myjls=10.
        return request(listener, context, "myBank", listOf(Bank.class), "token", token, "ksjls", ksjls, "myjls", myjls);
    }

    @Override
    public Result<Void> deleteBank(ApiRequestCallBack<Void> listener, Context context, String token, String id,
                                   String sjhm, String yzmId, String yzm) {
        return request(listener, context, "deleteBank", Void.class, "token", token, "id", id, "sjhm", sjhm,
                "yzmId", yzmId, "yzm", yzm);
    }

    @Override
    public Result<Yhk> bankCardIsXmccb(ApiRequestCallBack<Yhk> listener, Context context, String yhkh) {
        return request(listener, context, "bankCardIsXmccb", Yhk.class, "yhkh", yhkh);
    }

    /**
     * 表单 POST，返回响应内容，失败返回 null
     */
    @Override
    public String syncPost(String url, String param) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Ten seconds to connect and thirty to read; exceeding either throws an IOException
            // that is caught below and gives null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            // The content type matches the body request builds, which is URL-encoded UTF-8.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(param.getBytes(StandardCharsets.UTF_8));
            // Closing the output ends the request body before the status is read.
            out.close();
            // Any status other than 200 counts as failure, and the response body is then not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks until end of stream, so the whole body is collected in memory
            // whatever its length.
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e(e);
            return null;
        } finally {
            if (conn != null) {
                // disconnect runs on the success and failure paths alike, after the body is read
                // or the error logged.
                conn.disconnect();
            }
        }
    }
}
