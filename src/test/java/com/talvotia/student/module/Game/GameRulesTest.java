/*
 * Checks the game play WebView and the game API against the stub server. Page messages reach
 * handlers registered by name, and replies come back as JavaScript that the WebView evaluates. The
 * WebView client serves some requests from files under external storage, keeps others off, and
 * does not keep a download that was cut short. The API encodes requests, fills the Realm Game
 * table and reshapes the server's JSON. Each test gets a new GamePlayWebView, built after server()
 * and logIn(). Async calls are reduced by await to one value or error, which callers tell apart
 * with instanceof Throwable.
 */
package com.talvotia.student.module.Game;

import static com.talvotia.student.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.talvotia.student.model.API.GameAPI;
import com.talvotia.student.model.Entry.Game;
import com.talvotia.student.module.Game.View.GamePlayWebView;

import io.realm.Realm;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * A new instance each test; shadowOf(web) exposes its WebViewClient and the last JavaScript it
     * evaluated, which is where bridge replies show up.
     */
    private GamePlayWebView web;

    @Before
    public void setUp() {
        server();
        logIn();
        web = new GamePlayWebView(RuntimeEnvironment.getApplication());
    }

    /**
     * Subscribes and polls with waitFor until onNext or onError has filled the one-slot array,
     * then returns that slot. A stream that emits only null, or nothing at all, never ends the
     * wait. If several values arrive, the one returned is whichever sits in the slot when waitFor
     * sees it non-null.
     */
    private static Object await(Observable<?> observable) {
        Object[] result = new Object[1];
        observable.subscribe(value -> result[0] = value, error -> result[0] = error);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * Lists the id of every Game row in the default Realm, in query order, so a test can see
     * whether a reply replaced the table or added to it.
     */
    static List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (Game game : Realm.getDefaultInstance().where(Game.class).findAll()) ids.add(game.id);
        return ids;
    }

    /**
     * Robolectric records each evaluateJavascript string; the bridge's replies and its injected
     * script are read back from here.
     */
    private String lastJs() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /**
     * Creates any missing parent directories, then overwrites the file under external storage,
     * where the WebView client looks for game files.
     */
    private static void file(String path, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /**
     * A dynamic proxy that answers only getUrl (the given Uri) and getRequestHeaders (an empty
     * map). Every other method returns null, which throws NullPointerException for a method with a
     * primitive return type.
     */
    private static WebResourceRequest mock(Uri url) {
        return (WebResourceRequest) Proxy.newProxyInstance(GameRulesTest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? url : method.getName().equals("getRequestHeaders") ? new HashMap<>() : null);
    }

    static String text(WebResourceResponse response) {
        // With the "\\A" delimiter, the first token is the whole stream. An empty stream makes
        // next() throw NoSuchElementException.
        return new Scanner(response.getData()).useDelimiter("\\A").next();
    }

    @Test
    public void bridgeHandsPageMessagesToHandlersAndRepliesToTheirCallback() throws Exception {
        // Slot 0 takes the data the handler received and slot 1 takes its callback, so the later
        // sends can check that both arrive as null.
        Object[] got = new Object[2];
        web.registerHandler("echo", (data, callback) -> {
            got[0] = data;
            got[1] = callback;
            if (callback != null) callback.callback("{\"state\":0}");
        });
        // A message is a JSON object with handlerName, data and an optional callbackId; data
        // arrives already parsed as a JSONObject.
        web.send("{\"handlerName\":\"echo\",\"data\":{\"mode\":2},\"callbackId\":\"cb_1_1\"}");
        assertEquals(2, ((JSONObject) got[0]).getInt("mode"));
        // The callback's string goes back escaped inside responseData, keyed by a responseId that
        // equals the message's callbackId "cb_1_1".
        assertEquals("WebViewJavascriptBridge._handleMessageFromJava({\"responseId\":\"cb_1_1\",\"responseData\":\"{\\\"state\\\":0}\"});", lastJs());

        // No callbackId: the handler gets no callback; null data comes as null. Unknown names and bad JSON are dropped.
        web.send("{\"handlerName\":\"echo\",\"data\":null}");
        assertNull(got[0]);
        assertNull(got[1]);
        String before = lastJs();
        web.send("{\"handlerName\":\"nobody\",\"data\":1,\"callbackId\":\"cb_2\"}");
        web.send("not json");
        // assertSame checks object identity, so it proves that neither the unknown handler nor the
        // unparsable message evaluated any new JavaScript.
        assertSame(before, lastJs());

        // The page's script goes in when a page has loaded.
        web.init(false);
        // Robolectric loads no page, so onPageFinished is called by hand; that call is what
        // injects the bridge script.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertTrue(lastJs().contains("window.WebViewJavascriptBridge={"));
    }

    @Test
    public void onlyFilesInsideTheGameDirectoryCount() throws Exception {
        // isInsideGameDir is private, so it is called through reflection.
        Method inside = GamePlayWebView.class.getDeclaredMethod("isInsideGameDir", File.class);
        inside.setAccessible(true);
        File root = Environment.getExternalStorageDirectory();
        assertEquals(true, inside.invoke(web, new File(root, "JZGame/public/a.js")));
        // The path is normalised before the check, so "x/.." stays inside, while "../" in the next
        // case leaves the directory.
        assertEquals(true, inside.invoke(web, new File(root, "JZGame/x/../public/a.js")));
        assertEquals(false, inside.invoke(web, new File(root, "JZGame/../a.js")));
        // A sibling whose name only starts with "JZGame" is outside, so the check compares
        // directories rather than string prefixes. The directory itself, on the next line, does
        // not count either.
        assertEquals(false, inside.invoke(web, new File(root, "JZGameOther/a.js")));
        assertEquals(false, inside.invoke(web, new File(root, "JZGame")));
    }

    @Test
    public void cachedFilesMapFromJZGameOnAndTakeTheirKindsMimeType() throws Exception {
        // init(true) is the case with the permission; init(false) below is the case without it.
        web.init(true);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Each pair holds a path relative to JZGame and the MIME type its extension and directory
        // must map to.
        String[][] cases = {
                {"public/game.js", "application/javascript"}, {"assets/font/a.ttf", "font/ttf"}, {"assets/font/a.otf", "font/otf"},
                {"assets/image/public/a.png", "image/png"}, {"assets/media/public/a.mp3", "audio/mp3"}};
        for (String[] c : cases) {
            file("JZGame/" + c[0], c[0]);
            WebResourceResponse response = client.shouldInterceptRequest(web, "https://any.host/games/JZGame/" + c[0]);
            assertEquals(c[1], response.getMimeType());
            // Each file holds its own relative path as text, so the body proves which file was
            // served.
            assertEquals(c[0], text(response));
        }
        // The WebView's own form of the call is answered from the same file.
        WebResourceRequest request = mock(Uri.parse("https://any.host/JZGame/public/game.js"));
        assertEquals("public/game.js", text(client.shouldInterceptRequest(web, request)));

        // Other kinds and other directories are left to the WebView, and so is everything without the permission.
        file("JZGame/assets/font/a.woff", "woff");
        file("JZGame/assets/image/a.png", "png");
        assertNull(client.shouldInterceptRequest(web, "https://any.host/JZGame/assets/font/a.woff"));
        assertNull(client.shouldInterceptRequest(web, "https://any.host/JZGame/assets/image/a.png"));
        web.init(false);
        // After init(false), even an existing public JS file is left to the WebView.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://any.host/JZGame/public/game.js"));
    }

    @Test
    public void aCutDownloadIsNotKeptAsTheCachedFile() throws Exception {
        web.init(true);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Port 0 binds any free port, so nothing else is listening on this URL.
        try (ServerSocket server = new ServerSocket(0)) {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/JZGame/public/cut.js";
            // The file is not cached yet, so the request is left to the WebView. The accept below
            // then waits for the fetch that this interception is expected to open against the
            // socket.
            assertNull(client.shouldInterceptRequest(web, url));
            try (Socket socket = server.accept()) {
                // The reply declares 100 bytes but sends 8 and closes the socket, so the body is
                // truncated.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nwindow.J".getBytes());
            }
            // Gives the fetch time to fail before the file is looked for again.
            Thread.sleep(500);
            // Still null, so the partial body was not stored where the next request would find it.
            assertNull(client.shouldInterceptRequest(web, url));
        }
    }

    @Test
    public void gameApiSendsTheFieldsTheServerReadsAndReshapesItsReplies() throws Exception {
        // grade goes out only when positive; the Game table is replaced by each reply.
        await(GameAPI.getGameList(4));
        // With grade 4 only game 3 comes back; with grade 0, on the next call, no grade is sent
        // and all three games replace the single row.
        assertEquals("[3]", ids().toString());
        await(GameAPI.getGameList(0));
        assertEquals("[1, 2, 3]", ids().toString());

        JSONObject info = (JSONObject) await(GameAPI.getGameInfo("1"));
        assertEquals(0, info.getInt("state"));
        JSONObject data = info.getJSONObject("gameData");
        assertEquals(1, data.getInt("id"));
        JSONArray modes = data.getJSONArray("mode");
        assertEquals(3, modes.length());
        // The first of the three modes, after the API has reshaped the server's fields into
        // highestScore, pass, unlock and rank.
        assertEquals("{\"highestScore\":80,\"pass\":true,\"unlock\":true,\"rank\":2}", modes.getJSONObject(0).toString());

        // modeId goes out as difficulty, highestScore as highest_score.
        JSONObject mode = new JSONObject().put("modeId", 3).put("pass", false).put("unlock", true).put("highestScore", 30);
        assertEquals("{\"gameData\":{\"pass\":false,\"unlock\":true,\"rank\":1,\"highestScore\":30},\"state\":0}",
                await(GameAPI.setGamaInfo(1, mode)).toString());
        // Mode 3 is the third entry (index 2), so the score saved above reads back from there.
        assertEquals(30, ((JSONObject) await(GameAPI.getGameInfo("1"))).getJSONObject("gameData").getJSONArray("mode")
                .getJSONObject(2).getInt("highestScore"));

        // mode, page and per_page pick the ranking page; scores come back as strings.
        JSONObject rank = ((JSONObject) await(GameAPI.getGameRanking(1, 1, 2, 1))).getJSONObject("rankData");
        assertEquals(1, rank.getInt("length"));
        // The score comes back as the string "80", and the avatar is an absolute URL on the stub
        // server's origin.
        assertEquals(new JSONObject().put("rank", 2).put("name", "小明").put("headImage", StubServer.get().origin + "/image/avatar/default.png")
                .put("school", "东城区实验小学").put("highestScore", "80").toString(), rank.getJSONArray("rankList").getJSONObject(0).toString());

        // An unknown game id ends in an error rather than an empty object.
        assertTrue(await(GameAPI.getGameInfo("99")) instanceof Throwable);

        // A reply without data (the server forgot the session) fails the list and leaves no Realm open.
        server();
        // The global Realm instance count, taken before and after the failing call, shows that the
        // failure path closes the instance it opened.
        int open = Realm.getGlobalInstanceCount(null);
        assertTrue(await(GameAPI.getGameList(0)) instanceof Throwable);
        assertEquals(open, Realm.getGlobalInstanceCount(null));
    }
}
