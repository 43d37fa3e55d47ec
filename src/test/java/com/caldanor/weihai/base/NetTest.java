/*
 * Checks the network helper against a local HttpServer that each test starts for itself. Each
 * request is recorded in lastRequest as its path, query and body, and is answered with the status
 * its path ends in. The first test maps four HTTP statuses to the result codes the helper reports.
 * It also checks that a POST whose parameters lack a token still sends the session token. The
 * second test stops the server before logging in, so the login screen takes its error path; the
 * third opens the business screen with a token the backend is expected to reject.
 */
package com.caldanor.weihai.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.main.user.login.LoginPwdActivity;
import com.caldanor.weihai.main.user.whactivity.WHBusinessActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/** MyOkHttpUtils' result codes, its session token and its error path; the stand-in's answer to a stale session. */
public class NetTest extends AppTestBase {
    /**
     * Null until startServer runs. A test that stops the server itself sets it back to null, so
     * stopServer after that test has nothing to stop.
     */
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String lastRequest;

    /** A server that answers the status a path ends in (200 otherwise) and keeps the last request's query and body. */
    private String startServer() throws IOException {
        // Port 0 lets the system choose a free port; the URL returned below reads the chosen port
        // back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // getRawQuery is null when the URL has no query, so a POST with only a body is
            // recorded as path, then ?null, a space and the body text.
            lastRequest = path + "?" + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Example: /wh/s/404 ends in a slash and three digits and is answered 404, while
            // /wh//cust/changePassword gets 200. A length of -1 sends no response body.
            exchange.sendResponseHeaders(path.matches(".*/\\d{3}") ? Integer.parseInt(path.substring(path.length() - 3)) : 200, -1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void resultCodesFollowTheStatusAndACallWithoutTokenCarriesTheSessions() throws IOException {
        // Set before any request is made; the later checks on lastRequest depend on the helper's
        // calls reaching this server.
        System.setProperty("weihai.server", startServer());
        MyApplication.get().setAccessToken("session42");
        // A TreeMap keeps its keys sorted, so the toString below lists the statuses in order
        // whatever order the answers arrive in.
        Map<Integer, Integer> codes = new TreeMap<>();
        for (int status : new int[]{200, 304, 404, 503}) {
            new MyOkHttpUtils(false, MyApplication.get(), "https://whzwfw.sd.gov.cn/wh/s/" + status, null) {
                @Override
                public void onIcityError(Call call, Exception e) {
                    codes.put(status, -1);
                }

                @Override
                public void onIcityResponse(int resultCode, String response) {
                    codes.put(status, resultCode);
                }
            };
        }
        // The loop only starts the four requests; their answers arrive asynchronously and are
        // waited for here.
        waitFor("four answers", () -> codes.size() == 4);
        // Each status must give exactly one code and none may fail, since a failure would be
        // stored as -1. For example, 404 is expected to become 90400.
        assertEquals("{200=90502, 304=90501, 404=90400, 503=90500}", codes.toString());

        // 如 SetPwdActivity 的 /cust/changePassword：参数里没有 access_token
        Map<String, String> params = new HashMap<>();
        params.put("newPassWord", "abc");
        boolean[] answered = new boolean[1];
        new MyOkHttpUtils(true, true, MyApplication.get(), "https://whzwfw.sd.gov.cn/wh//cust/changePassword", params, true, true) {
            @Override
            public void onIcityError(Call call, Exception e) {
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                answered[0] = true;
            }
        };
        waitFor("post answered", () -> answered[0]);
        // ?null followed by a space shows the request had no query string, so access_token and
        // newPassWord were both sent in the body.
        assertTrue(lastRequest, lastRequest.startsWith("/wh//cust/changePassword?null ")
                && lastRequest.contains("access_token=session42") && lastRequest.contains("newPassWord=abc"));
    }

    @Test
    public void aFailedConnectionTakesTheScreensErrorPath() throws IOException {
        System.setProperty("weihai.server", startServer());
        // The port is closed before the login is tried, so the request cannot connect while the
        // property still names that port.
        server.stop(0);
        // Nulled so stopServer does not stop the same server a second time.
        server = null;
        LoginPwdActivity login = launch(LoginPwdActivity.class);
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.bt_commit);
        String error = login.getString(R.string.common_error_server);
        waitFor("error toast", () -> error.equals(lastToast()));
    }

    @Test
    public void myBusinessWithAStaleSessionShowsNotLoggedIn() {
        // The app is told it is logged in, so the 未登录 toast can only come from the answer to this
        // token.
        MyApplication.get().setAccessToken("no-login-bound-this");
        MyApplication.get().setIsLogin(true);
        launch(WHBusinessActivity.class);
        waitFor("未登录", () -> "未登录".equals(lastToast()));
    }
}
