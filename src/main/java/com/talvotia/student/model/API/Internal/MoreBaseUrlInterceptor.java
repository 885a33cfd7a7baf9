package com.talvotia.student.model.API.Internal;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MoreBaseUrlInterceptor implements Interceptor {
    /**
     * The system property server.origin, when set, replaces the scheme, host and port of the
     * app's own URLs (https://api.example, https://cdn.example, https://osscdn.example).
     */
    public static String origin(String url) {
        String origin = System.getProperty("server.origin");
        return origin == null ? url : url.replaceFirst("^https://[^/]+", origin);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldHttpUrl = request.url();
//        通过之前获取的请求构建新的请求
        Request.Builder builder = request.newBuilder();
//        获取请求中的urlname头
        List<String> headerValues = request.headers("urlname");
        // Requests without a urlname header pass through unchanged, and only the first value is
        // read.
        if (headerValues != null && headerValues.size() > 0) {
//            如果有这个header，就先将它移除
            builder.removeHeader("urlname");
//            匹配获得新的BaseUrl
            String headerValue = headerValues.get(0);
            HttpUrl newBaseUrl;
            if ("mdffx".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse(origin("https://api.example/api/v2.0/"));
            } else {
                newBaseUrl = HttpUrl.parse(origin("https://api.example/api/v1.0/"));
            }
            // Query parameters and the endpoint are kept; segment 1 (the version) takes the new
            // base URL's, so api/v1.0/currentUser becomes api/v2.0/currentUser.
            HttpUrl newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .setPathSegment(1, newBaseUrl.pathSegments().get(1))
                    .build();
            // The builder had urlname removed, so the server never sees it.
            Request newRequest = builder
                    .url(newFullUrl)
                    .build();
            return chain.proceed(newRequest);
        } else {
            return chain.proceed(request);
        }
    }
}
