/*
 * Carries messages both ways between Java and the page's script. BRIDGE_JS defines
 * window.WebViewJavascriptBridge in the page, and the page posts JSON to send. send parses each
 * message on the main thread; it either completes a pending Java callback or runs a registered
 * handler, whose reply is dispatched back. callHandler stores its callback under a fresh id before
 * dispatching, and dispatch evaluates script on the main thread. registerHandler and callHandler
 * write their maps on the caller's thread.
 */
package com.talvotia.student.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebView with a JavaScript bridge. The page calls a handler registered here by name with
 * WebViewJavascriptBridge.callHandler(name, data, callback); the handler's reply goes back to that
 * callback. callHandler here calls a handler the page registered.
 *
 * Page to app, through the "WVJBInterface" object: send(JSON) with {handlerName, data, callbackId}
 * for a call, or {responseId, responseData} for a reply. App to page, by evaluating
 * WebViewJavascriptBridge._handleMessageFromJava(message) with the same two forms.
 */
public class WVJBWebView extends WebView {

    /**
     * The script returns early if the bridge already exists, so injecting it again keeps the
     * page's handlers and pending callbacks. The page's ids look like cb_<n>_<time> and the Java
     * ids like java_cb_<n>, so the two sets of ids don't collide.
     */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){WVJBInterface.send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){if(typeof d=='function'){cb=d;d=null;}var m={handlerName:n,data:d};"
            + "if(cb){m.callbackId='cb_'+(++uid)+'_'+Date.now();callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromJava:function(m){if(m.responseId){var c=callbacks[m.responseId];"
            + "delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
            + "var r=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=handlers[m.handlerName];if(h)h(m.data,r);}};"
            + "var cbs=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(cbs)for(var i=0;i<cbs.length;i++)cbs[i](WebViewJavascriptBridge);"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    /**
     * Handler name to handler; registering a name again replaces the old one.
     */
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    /**
     * Pending replies keyed by callback id. Each is removed when its reply arrives; a call that is
     * never answered stays here.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counter behind the Java callback ids.
     */
    private long uniqueId = 0;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        // JavaScript must be on for the bridge script to run.
        getSettings().setJavaScriptEnabled(true);
        // The name must match WVJBInterface as used in BRIDGE_JS; only methods marked
        // @JavascriptInterface are callable from the page.
        addJavascriptInterface(this, "WVJBInterface");
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            // org.json drops a key put with null, so null data reaches the page as a message
            // without data.
            message.put("data", data);
            if (callback != null) {
                // Ids run java_cb_1, java_cb_2, and so on for the life of this view.
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            // A JSONException here leaves the message partly filled, and it is still sent.
            e.printStackTrace();
        }
        dispatch(message);
    }

    /**
     * A message from the page, the JSON text it posts. Handlers run on the main thread.
     */
    @JavascriptInterface
    public void send(String messageJSON) {
        // JavascriptInterface calls arrive on a WebView background thread, so the work moves to
        // the main thread.
        runOnMain(() -> {
            JSONObject message;
            try {
                message = new JSONObject(messageJSON);
            } catch (JSONException e) {
                Log.e("WVJBWebView", "bad message: " + messageJSON);
                return;
            }
            // A reply carries its value in responseData, a call in data.
            Object data = message.opt(message.has("responseId") ? "responseData" : "data");
            // JSON null becomes Java null, so handlers and callbacks never see JSONObject.NULL.
            if (data == JSONObject.NULL) data = null;
            if (message.has("responseId")) {
                // Removing the callback means it fires at most once; an unknown id is ignored.
                WVJBResponseCallback callback = responseCallbacks.remove(message.optString("responseId"));
                if (callback != null) callback.callback(data);
                return;
            }
            // optString gives "" when handlerName is missing, which finds a handler only if one is
            // registered under "".
            WVJBHandler handler = handlers.get(message.optString("handlerName"));
            if (handler == null) {
                Log.e("WVJBWebView", "no handler for message: " + messageJSON);
                return;
            }
            // Null is the fallback, so a missing callbackId is told apart from an empty one.
            String callbackId = message.optString("callbackId", null);
            // Without a callbackId the page wants no reply.
            handler.request(data, callbackId == null ? null : responseData -> {
                // The reply may be called later and from any thread, because dispatch moves to the
                // main thread.
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", responseData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dispatch(response);
            });
        });
    }

    void injectBridge() {
        // Called from the WebViewClient's callbacks, which run on the main thread that
        // evaluateJavascript needs.
        evaluateJavascript(BRIDGE_JS, null);
    }

    private void dispatch(JSONObject message) {
        // JSONObject's text form is a valid script object literal, e.g.
        // {"responseId":"cb_1_5","responseData":1}, so it is passed straight in as the argument.
        runOnMain(() -> evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + message + ");", null));
    }

    private void runOnMain(Runnable runnable) {
        // Runs at once when already on the main thread, which keeps the order with the caller's
        // other work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public interface WVJBHandler {
        /**
         * callback is null when the page asked for no reply.
         */
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }
}
