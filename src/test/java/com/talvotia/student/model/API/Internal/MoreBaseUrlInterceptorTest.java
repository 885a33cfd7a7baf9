/*
 * Tests MoreBaseUrlInterceptor against a local JDK HttpServer that records the method, URI and
 * urlname header of each request. Each request goes through a new OkHttpClient that has only this
 * interceptor. The server.origin system property points at the local server for each test's
 * duration. The recorded lines show the urlname header removed before sending and its value
 * choosing the API version in the path.
 */
package com.talvotia.student.model.API.Internal;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MoreBaseUrlInterceptorTest {
    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    private String origin;

    @Before
    public void start() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below into origin.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getFirst gives null when the header is absent, which the assertions expect as the
            // text "null".
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("urlname"));
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
        // Cleared in stop() so it does not carry over into other tests.
        System.setProperty("server.origin", origin);
    }

    @After
    public void stop() {
        System.clearProperty("server.origin");
        server.stop(0);
    }

    private void get(Request.Builder request) throws Exception {
        // execute() is synchronous and the handler records before it responds, so seen is filled
        // when this returns; close() releases the response.
        new OkHttpClient.Builder().addInterceptor(new MoreBaseUrlInterceptor()).build()
                .newCall(request.build()).execute().close();
    }

    @Test
    public void urlnameHeaderGoesToV2CurrentUserAndOtherRequestsPassUnchanged() throws Exception {
        get(new Request.Builder().url(origin + "/api/v1.0/currentUser?token=t").header("urlname", "mdffx"));
        get(new Request.Builder().url(origin + "/api/v1.0/student/login?a=b"));
        // With mdffx, v1.0 currentUser becomes v2.0 and keeps its query; the request without the
        // header is untouched.
        assertEquals("GET /api/v2.0/currentUser?token=t null", seen.get(0));
        assertEquals("GET /api/v1.0/student/login?a=b null", seen.get(1));
    }

    @Test
    public void urlnameKeepsTheEndpointAndTakesTheVersionItNames() throws Exception {
        get(new Request.Builder().url(origin + "/api/v1.0/student/update").header("urlname", "mdffx"));
        get(new Request.Builder().url(origin + "/api/v2.0/student/login").header("urlname", "other"));
        assertEquals("GET /api/v2.0/student/update null", seen.get(0));
        // mdffx moves student/update to v2.0, and the value "other" moves v2.0 login back to v1.0.
        assertEquals("GET /api/v1.0/student/login null", seen.get(1));
    }
}
