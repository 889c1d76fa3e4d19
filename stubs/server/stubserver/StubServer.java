/*
 * Stand-in for the app's backend server (the real one cannot be had).
 *
 * StubServer is the transport of the stand-in: an in-memory HTTP server on the
 * JDK's com.sun.net.httpserver that follows API.md (beside this file). It routes by
 * path only (/<name>), accepts GET and POST, merges query-string, form and
 * multipart parameters into one map, always answers HTTP 200 with the JSON
 * envelope, and serves the static pages and the uploads of §4. The endpoint
 * logic is in HomeApi, PersonApi and PublishApi; the state is in Store.
 *
 * For tests: StubServer.start(0) starts it on a free port of 127.0.0.1,
 * port() tells the port, stop() ends it, and the public field store gives
 * the in-memory state. main() runs it standalone (default port 8080).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StubServer {

    /** The in-memory state; tests may read and change it between requests. */
    public final Store store = new Store();

    private final Map<String, Function<Req, Json.Reply>> routes = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(int port) throws IOException {
        new HomeApi(store).register(routes);
        new PersonApi(store).register(routes);
        new PublishApi(store).register(routes);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("stub server on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String name = path.startsWith("/") ? path.substring(1) : path;
            if (name.startsWith("upload/")) {
                serveUpload(ex, name.substring("upload/".length()));
                return;
            }
            String page = page(name);
            if (page != null) {
                send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Json.Reply reply;
            Function<Req, Json.Reply> route = routes.get(name);
            if (route == null) {
                reply = Json.notFound("接口不存在");
            } else {
                Req req = parse(ex);
                synchronized (store) {
                    try {
                        reply = route.apply(req);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        reply = Json.fail("500", "服务器错误");
                    }
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.uploads.get(name);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, Store.imageType(bytes), bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- parsing

    private Req parse(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + port();
        }
        Req req = new Req(host, store);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(query, false, req);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && body.length > 0) {
            String lower = type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), true, req);
            } else if (lower.startsWith("multipart/form-data")) {
                String boundary = headerParam(type, "boundary");
                if (boundary != null) {
                    parseMultipart(body, boundary, req);
                }
            }
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** key=value&... ; plusIsSpace is true for form bodies and false for query strings. */
    static void parseUrlEncoded(String s, boolean plusIsSpace, Req req) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.add(decode(k, plusIsSpace), decode(v, plusIsSpace));
        }
    }

    /** Percent-decodes as UTF-8; a broken %XX sequence is kept as it is. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else if (c < 0x80) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /** A parameter of a header value, e.g. boundary of Content-Type or name of Content-Disposition. */
    static String headerParam(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    /** multipart/form-data: text parts become params (UTF-8), parts with a filename become files. */
    static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlfDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) {
            return;
        }
        pos += delim.length;
        while (true) {
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return;                                   // closing delimiter
            }
            int lineEnd = indexOf(body, new byte[] {'\r', '\n'}, pos);
            if (lineEnd < 0) {
                return;
            }
            int headersEnd = indexOf(body, new byte[] {'\r', '\n', '\r', '\n'}, lineEnd);
            if (headersEnd < 0) {
                return;
            }
            String headers = headersEnd > lineEnd
                    ? new String(body, lineEnd + 2, headersEnd - lineEnd - 2, StandardCharsets.UTF_8) : "";
            int contentStart = headersEnd + 4;
            int next = indexOf(body, crlfDelim, contentStart);
            if (next < 0) {
                return;
            }
            byte[] content = Arrays.copyOfRange(body, contentStart, next);
            String disposition = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                    disposition = line.substring(colon + 1);
                }
            }
            if (disposition != null) {
                String name = headerParam(disposition, "name");
                String filename = headerParam(disposition, "filename");
                if (name != null) {
                    if (filename != null) {
                        if (!(filename.isEmpty() && content.length == 0)) {
                            req.files.put(name, content);
                        }
                    } else {
                        req.add(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next + crlfDelim.length;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- static pages (§4)

    private static String page(String name) {
        switch (name) {
            case "agreement.html":
                return html("用户注册协议",
                        "<p>欢迎注册本众筹平台。注册即表示您同意遵守本协议。</p>"
                        + "<p>1. 用户应提供真实、准确的注册信息，并妥善保管账户与密码。</p>"
                        + "<p>2. 发起人须如实描述项目，按承诺向支持者发放回报。</p>"
                        + "<p>3. 支持者应理解众筹存在风险，项目未成功时按平台规则处理款项。</p>"
                        + "<p>4. 平台有权对违反法律法规或本协议的内容和账户进行处理。</p>");
            case "publishQuestion.html":
                return html("发起项目常见问题",
                        "<h3>如何发起项目？</h3><p>完成个人或企业认证后，在“发起”页填写项目信息、项目详情和回报设置，确认发布即可。</p>"
                        + "<h3>筹款金额和天数有什么要求？</h3><p>筹款金额不少于500元，筹款天数为10至90天。</p>"
                        + "<h3>最多可以设置几个回报？</h3><p>每个项目最多设置9个回报和9条项目详情。</p>");
            case "supporterQuestion.html":
                return html("支持项目常见问题",
                        "<h3>如何支持项目？</h3><p>在项目详情页选择回报档位，填写收货地址并提交订单，使用账户余额支付。</p>"
                        + "<h3>如何充值？</h3><p>在“我的账户”中选择充值，充值到账后即可用于支付。</p>"
                        + "<h3>运费怎么算？</h3><p>运费由发起人在回报中设置，支付时与支持金额一起扣除。</p>");
            case "loginAndRegistProblem.html":
                return html("登录注册常见问题",
                        "<h3>收不到验证码怎么办？</h3><p>请确认手机号为11位并稍后重试。</p>"
                        + "<h3>忘记密码怎么办？</h3><p>在登录页点击“忘记密码”，通过短信验证码重设密码，新密码为8至16位。</p>"
                        + "<h3>如何更换手机号？</h3><p>在“设置”中选择更换手机号，验证新手机号后即可更换。</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }
}
