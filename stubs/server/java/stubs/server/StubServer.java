/*
 * Stands in for the app server so a client can be run locally. start brings up an FTP server and
 * then an HTTP server under one fresh temp directory; a second call returns at once because http
 * is already set. The app handler splits the body into form pairs, skipping pieces with no name.
 * It then uses reflection to call the public AppMethods method named by the path that takes a Map,
 * reading index 0 of its Object[] result as msg and index 1 as data. An AppMethods.Fail supplies
 * the msg, while any other exception gives a generic message and a stack trace. Photos come from
 * the folder given to AppMethods.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 应用服务器的替身（独立程序）：HTTP 127.0.0.1:8082，根路径 /wfjb。
 * POST /wfjb/app/方法名，表单参数（UTF-8），答 {"code":0,"msg":"...","data":...}，出错 code 为 1；
 * /wfjb/files/ 举报照片，/wfjb/images/bank/ 银行标志（占位图），/wfjb/jsp/mobile/oneKeyShootExec.jsp
 * 列出 FTP 服务（127.0.0.1:2121）收到的视频。数据只放在内存里，进程结束即丢弃。
 */
public class StubServer {
    public static final int PORT = 8082;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/wfjb";
    public static final int FTP_PORT = 2121;
    public static final String FTP_USER = "wfjb";
    public static final String FTP_PASSWORD = "wfjb123";
    public static final String FTP_PATH = "/video";
    /** 代替短信网关：每条验证码写一行 "phone 手机号 code 验证码" */
    public static final File SMS_LOG = new File(System.getProperty("java.io.tmpdir"), "stubserver-sms.log");

    // 1x1 的 PNG，当作银行标志
    private static final byte[] LOGO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final Gson gson = new Gson();
    private static HttpServer http;
    private static File ftpHome;
    private static AppMethods app;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server: " + BASE + " , ftp://127.0.0.1:" + FTP_PORT);
        Thread.currentThread().join();
    }

    public static synchronized void start() throws IOException, FtpException {
        if (http != null) {
            return;
        }
        File dir = Files.createTempDirectory("stubserver").toFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        app = new AppMethods(new File(dir, "photos"));
        ftpHome = new File(dir, "ftp");
        startFtp(new File(dir, "users.properties"));
        server.createContext("/wfjb/app/", StubServer::app);
        server.createContext("/wfjb/files/", StubServer::photo);
        server.createContext("/wfjb/images/bank/", ex -> send(ex, 200, "image/png", LOGO));
        server.createContext("/wfjb/jsp/mobile/oneKeyShootExec.jsp", StubServer::page);
        server.start();
        http = server;
    }

    private static void startFtp(File usersFile) throws IOException, FtpException {
        new File(ftpHome, FTP_PATH).mkdirs();
        usersFile.createNewFile();
        PropertiesUserManagerFactory umf = new PropertiesUserManagerFactory();
        umf.setFile(usersFile);
        UserManager users = umf.createUserManager();
        BaseUser user = new BaseUser();
        user.setName(FTP_USER);
        user.setPassword(FTP_PASSWORD);
        user.setHomeDirectory(ftpHome.getAbsolutePath());
        user.setAuthorities(List.of(new WritePermission()));
        users.save(user);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(FTP_PORT);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        factory.createServer().start();
    }

    // 按方法名调用 AppMethods 中的同名方法
    private static void app(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/wfjb/app/".length());
        Map<String, String> p = new HashMap<>();
        for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Method m = AppMethods.class.getMethod(name, Map.class);
            Object[] r = (Object[]) m.invoke(app, p);
            answer.put("code", 0);
            answer.put("msg", r[0]);
            answer.put("data", r[1]);
        } catch (NoSuchMethodException e) {
            answer.put("code", 1);
            answer.put("msg", "接口不存在");
        } catch (InvocationTargetException | IllegalAccessException e) {
            Throwable cause = e.getCause();
            answer.put("code", 1);
            answer.put("msg", cause instanceof AppMethods.Fail ? cause.getMessage() : "服务器内部错误");
            if (!(cause instanceof AppMethods.Fail)) {
                e.printStackTrace();
            }
        }
        System.out.println("stub server: " + name + " -> " + answer.get("code") + " " + answer.get("msg"));
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void photo(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/wfjb/files/".length());
        File f = new File(app.photos, name);
        if (name.contains("/") || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
        }
    }

    // 一键拍页面：列出 FTP 目录收到的视频
    private static void page(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>一键拍</title></head><body>"
                + "<h3>已收到的视频</h3><ul>");
        List<Path> files;
        try (Stream<Path> s = Files.walk(ftpHome.toPath())) {
            files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            sb.append("<li>").append(f.getFileName()).append(" (").append(Files.size(f)).append(" 字节)</li>");
        }
        sb.append("</ul>").append(files.isEmpty() ? "<p>暂无视频</p>" : "").append("</body></html>");
        send(ex, 200, "text/html;charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static synchronized void sms(String mobile, String code) {
        String line = "phone " + mobile + " code " + code;
        System.out.println("stub server: " + line);
        try {
            Files.write(SMS_LOG.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
