/*
 * Users, codes, reports and cards live only in this object's maps and lists, so they are lost when
 * it is dropped; reports and cards take their ids from one shared counter, and getFtpInfo answers
 * with a fixed local address and StubServer's FTP settings.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * 应用服务器替身的接口：每个公开方法对应一个接口名，参数为表单，返回 {msg, data}；
 * 出错抛 Fail（其消息即答复的 msg）。用户、验证码、举报、银行卡都存在内存里。
 */
public class AppMethods {
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static class User {
        String mobile, mm, xm, sfzhm, lxdz, sfzzm, sfzbm, scsfz, token;
        int shzt;
    }

    static class Code {
        String mobile, code;
    }

    static class Report {
        String id, wfdz, wfsj, pjnr;
        User user;
        double jd, wd;
        int zt;
        float pjfs;
        String[] wftp = new String[3];
    }

    static class Card {
        String id, yhkh, zhm, khh, xzqhmc, bdsj, tb;
        User user;
    }

    // 每采纳一条举报的奖金（元）
    private static final int REWARD = 10;

    final File photos;
    private final Map<String, User> users = new HashMap<>(); // 手机号码 -> 用户
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>(); // 验证码id -> 验证码
    private final List<Report> reports = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    private final List<String[]> banks = new ArrayList<>(); // 卡号前缀|银行编号|开户银行|所属地区|是否厦门建行卡|标志
    private final JsonObject ranges;
    private final Random random = new Random();
    private int nextId = 1;

    AppMethods(File photos) throws IOException {
        this.photos = photos;
        photos.mkdirs();
        try (BufferedReader r = resource("banks.txt")) {
            String line;
            while ((line = r.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    banks.add(line.split("\\|"));
                }
            }
        }
        try (BufferedReader r = resource("ranges.json")) {
            ranges = new Gson().fromJson(r, JsonObject.class);
        }
    }

    private static BufferedReader resource(String name) {
        return new BufferedReader(new InputStreamReader(AppMethods.class.getResourceAsStream(name), StandardCharsets.UTF_8));
    }

    private static Object[] ok(String msg, Object data) {
        return new Object[]{msg, data};
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String need(Map<String, String> p, String name, String msg) {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(msg);
        }
        return v;
    }

    private static int num(Map<String, String> p, String name, int def) {
        String v = p.get(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    private static String now(String pattern, int monthsAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsAgo);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int from = Math.min(num(p, "ksjls", 0), list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + num(p, "myjls", 10), list.size())));
    }

    private User user(Map<String, String> p) {
        User u = tokens.get(p.get("token"));
        if (u == null) {
            throw new Fail("登录已失效，请重新登录");
        }
        return u;
    }

    // 验证码不作废：更换手机号时旧号码的验证码会再校验一次
    private void checkCode(String id, String mobile, String code) {
        Code c = codes.get(id);
        if (c == null || !c.mobile.equals(mobile) || !c.code.equals(code)) {
            throw new Fail("验证码错误");
        }
    }

    // 按最长的卡号前缀查银行
    private String[] bank(String yhkh) {
        String[] found = null;
        for (String[] b : banks) {
            if (yhkh != null && yhkh.startsWith(b[0]) && (found == null || b[0].length() > found[0].length())) {
                found = b;
            }
        }
        return found;
    }

    private String[] knownBank(String yhkh) {
        String[] b = bank(yhkh);
        if (b == null) {
            throw new Fail("无法识别该银行卡");
        }
        return b;
    }

    private void bind(User u, String yhkh, String zhm) {
        String[] b = knownBank(yhkh);
        for (Card c : cards) {
            if (c.user == u && c.yhkh.equals(yhkh)) {
                throw new Fail("该银行卡已绑定");
            }
        }
        Card c = new Card();
        c.id = String.valueOf(nextId++);
        c.user = u;
        c.yhkh = yhkh;
        c.zhm = zhm;
        c.khh = b[2];
        c.xzqhmc = b[3];
        c.tb = b[5];
        c.bdsj = now("yyyy-MM-dd HH:mm:ss", 0);
        cards.add(c);
    }

    public Object[] sendCode(Map<String, String> p) {
        String mobile = need(p, "mobile", "请输入手机号码");
        Code c = new Code();
        c.mobile = mobile;
        c.code = String.format("%06d", random.nextInt(1000000));
        String id = UUID.randomUUID().toString().replace("-", "");
        codes.put(id, c);
        StubServer.sms(mobile, c.code);
        return ok("验证码发送成功", map("id", id));
    }

    public Object[] verifyCode(Map<String, String> p) {
        checkCode(p.get("yzmid"), p.get("sjhm"), p.get("yzm"));
        return ok("验证成功", null);
    }

    public Object[] registerByApp(Map<String, String> p) {
        String sjhm = need(p, "sjhm", "请输入手机号码");
        checkCode(p.get("yzmId"), sjhm, p.get("yzm"));
        if (users.containsKey(sjhm)) {
            throw new Fail("该手机号码已注册");
        }
        if (!need(p, "mm", "请输入密码").equals(p.get("cfmm"))) {
            throw new Fail("两次密码输入不一致");
        }
        User u = new User();
        u.mobile = sjhm;
        u.mm = p.get("mm");
        u.xm = p.get("xm");
        u.sfzhm = p.get("sfzhm");
        u.lxdz = p.get("lxdz");
        u.sfzzm = p.get("sfzzm");
        u.sfzbm = p.get("sfzbm");
        u.scsfz = p.get("scsfz");
        if (p.get("yhkh") != null && !p.get("yhkh").isEmpty()) {
            String[] b = bank(p.get("yhkh"));
            if (b == null || !"1".equals(b[4])) {
                throw new Fail("该卡号不是厦门建设银行卡,请更换");
            }
            bind(u, p.get("yhkh"), p.get("khm"));
        }
        users.put(sjhm, u);
        return ok("注册成功", null);
    }

    public Object[] login(Map<String, String> p) {
        User u = users.get(p.get("mobile"));
        if (u == null || !u.mm.equals(p.get("password"))) {
            throw new Fail("用户名或密码错误");
        }
        tokens.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return ok("登录成功", map("mobile", u.mobile, "token", u.token));
    }

    public Object[] updatePassword(Map<String, String> p) {
        User u = user(p);
        if (!u.mm.equals(p.get("jmm"))) {
            throw new Fail("原密码错误");
        }
        if (!need(p, "xmm", "请输入新密码").equals(p.get("cfmm"))) {
            throw new Fail("两次密码输入不一致");
        }
        u.mm = p.get("xmm");
        return ok("密码修改成功", null);
    }

    public Object[] forgetPassword(Map<String, String> p) {
        String sjhm = p.get("sjhm");
        checkCode(p.get("yzmId"), sjhm, p.get("yzm"));
        User u = users.get(sjhm);
        if (u == null) {
            throw new Fail("该手机号码未注册");
        }
        if (!need(p, "mm", "请输入新密码").equals(p.get("cfmm"))) {
            throw new Fail("两次密码输入不一致");
        }
        u.mm = p.get("mm");
        return ok("密码重置成功", null);
    }

    public Object[] updateMobile(Map<String, String> p) {
        User u = user(p);
        String xsjhm = need(p, "xsjhm", "请输入手机号码");
        if (!u.mobile.equals(p.get("jsjhm"))) {
            throw new Fail("原手机号码错误");
        }
        checkCode(p.get("yzmId"), u.mobile, p.get("yzm"));
        checkCode(p.get("xyzmId"), xsjhm, p.get("xyzm"));
        if (users.containsKey(xsjhm)) {
            throw new Fail("该手机号码已注册");
        }
        users.remove(u.mobile);
        u.mobile = xsjhm;
        users.put(xsjhm, u);
        return ok("手机号码更换成功", null);
    }

    public Object[] verifyUserShzt(Map<String, String> p) {
        return ok("查询成功", map("shzt", user(p).shzt));
    }

    public Object[] myPersonalMsg(Map<String, String> p) {
        User u = user(p);
        String thisMonth = now("yyyy-MM", 0);
        String lastMonth = now("yyyy-MM", 1);
        int all = 0, last = 0, cur = 0, allOk = 0, lastOk = 0, curOk = 0;
        for (Report r : reports) {
            if (r.user != u) {
                continue;
            }
            boolean adopted = r.zt == 2;
            all++;
            allOk += adopted ? 1 : 0;
            if (r.wfsj.startsWith(thisMonth)) {
                cur++;
                curOk += adopted ? 1 : 0;
            } else if (r.wfsj.startsWith(lastMonth)) {
                last++;
                lastOk += adopted ? 1 : 0;
            }
        }
        return ok("查询成功", map("xm", u.xm, "sfzhm", u.sfzhm, "lxdz", u.lxdz, "sjhm", u.mobile,
                "zjbs", String.valueOf(all), "syjbs", String.valueOf(last), "byjbs", String.valueOf(cur),
                "jbcnl", all == 0 ? "0" : String.valueOf((double) allOk / all),
                "zjbjj", String.valueOf(allOk * REWARD), "syjbjj", String.valueOf(lastOk * REWARD),
                "byjbjj", String.valueOf(curOk * REWARD), "shzt", u.shzt));
    }

    public Object[] uploadVioTraffic(Map<String, String> p) throws IOException {
        User u = user(p);
        Report r = new Report();
        r.id = String.valueOf(nextId++);
        for (int i = 0; i < 3; i++) {
            byte[] img = Base64.getMimeDecoder().decode(need(p, "wftp" + (i + 1), "请上传违法图片"));
            String name = "wf" + r.id + "_" + (i + 1) + ".jpg";
            Files.write(new File(photos, name).toPath(), img);
            r.wftp[i] = StubServer.BASE + "/files/" + name;
        }
        r.user = u;
        r.wfdz = p.get("address");
        r.jd = Double.parseDouble(need(p, "jd", "缺少经度"));
        r.wd = Double.parseDouble(need(p, "wd", "缺少纬度"));
        r.wfsj = now("yyyy-MM-dd HH:mm:ss", 0);
        reports.add(r);
        return ok("举报成功", null);
    }

    // 按状态（-1 全部）和时间前缀筛选，新的在前
    public Object[] myVioTraffic(Map<String, String> p) {
        User u = user(p);
        String zt = p.getOrDefault("zt", "-1");
        String sj = p.getOrDefault("sj", "");
        List<Object> list = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            Report r = reports.get(i);
            if (r.user == u && ("-1".equals(zt) || String.valueOf(r.zt).equals(zt)) && r.wfsj.startsWith(sj)) {
                list.add(map("id", r.id, "wftp", r.wftp[0], "wfdz", r.wfdz, "wfsj", r.wfsj, "zt", r.zt));
            }
        }
        return ok("查询成功", page(list, p));
    }

    private Report report(User u, String id) {
        for (Report r : reports) {
            if (r.user == u && r.id.equals(id)) {
                return r;
            }
        }
        throw new Fail("举报记录不存在");
    }

    public Object[] myVioTrafficDetail(Map<String, String> p) {
        Report r = report(user(p), p.get("id"));
        return ok("查询成功", map("id", r.id, "wfdz", r.wfdz, "wfsj", r.wfsj, "zt", String.valueOf(r.zt),
                "wftp", r.wftp, "pjnr", r.pjnr, "pjfs", r.pjfs));
    }

    public Object[] addVioTrafficPjnr(Map<String, String> p) {
        Report r = report(user(p), p.get("id"));
        r.pjnr = need(p, "pjnr", "评价内容不能为空");
        r.pjfs = Float.parseFloat(p.getOrDefault("pjfs", "0"));
        return ok("提交成功", null);
    }

    public Object[] getRangeInfos(Map<String, String> p) {
        Object list = ranges.get(p.getOrDefault("xzqh", ""));
        return ok("查询成功", list != null ? list : new ArrayList<>());
    }

    public Object[] getFtpInfo(Map<String, String> p) {
        return ok("查询成功", map("ip", "127.0.0.1", "port", StubServer.FTP_PORT, "username", StubServer.FTP_USER,
                "password", StubServer.FTP_PASSWORD, "path", StubServer.FTP_PATH));
    }

    public Object[] getBankCard(Map<String, String> p) {
        user(p);
        String[] b = knownBank(p.get("yhkh"));
        return ok("查询成功", map("khyh", b[2], "ssdq", b[3]));
    }

    public Object[] bindBank(Map<String, String> p) {
        bind(user(p), need(p, "yhkh", "请输入银行卡号"), need(p, "zhm", "请输入持卡人信息"));
        return ok("绑定成功", null);
    }

    public Object[] myBank(Map<String, String> p) {
        User u = user(p);
        List<Object> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.user == u) {
                list.add(map("id", c.id, "yhkh", c.yhkh, "zhm", c.zhm, "khh", c.khh, "xzqhmc", c.xzqhmc,
                        "bdsj", c.bdsj, "tb", c.tb));
            }
        }
        return ok("查询成功", page(list, p));
    }

    public Object[] deleteBank(Map<String, String> p) {
        User u = user(p);
        if (!u.mobile.equals(p.get("sjhm"))) {
            throw new Fail("手机号码错误");
        }
        checkCode(p.get("yzmId"), u.mobile, p.get("yzm"));
        for (Card c : cards) {
            if (c.user == u && c.id.equals(p.get("id"))) {
                cards.remove(c);
                return ok("解绑成功", null);
            }
        }
        throw new Fail("银行卡不存在");
    }

    public Object[] bankCardIsXmccb(Map<String, String> p) {
        String[] b = bank(p.get("yhkh"));
        return ok("查询成功", map("isXmccb", b != null ? b[4] : "0", "yhId", b != null ? b[1] : ""));
    }
}
