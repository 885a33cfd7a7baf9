/*
 * Tests the game tab of the home screen against the stub server: the online list and offline video
 * pages, how both follow the grade picked on the course tab, and the full-screen game page with
 * its JavaScript bridge, file cache and back handling. setUp logs in, grants storage writes,
 * starts the activity and opens the game tab, so every test begins on the online game list. play
 * taps a game cover to open the game page's WebView, and call then drives the page's bridge by
 * sending a handler message and parsing the reply from the script the WebView evaluates.
 */
package com.talvotia.student.module.Game;

import static com.talvotia.student.TestSupport.*;
import static com.talvotia.student.module.Game.GameRulesTest.ids;
import static com.talvotia.student.module.Game.GameRulesTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotia.student.HomeFragment;
import com.talvotia.student.MainActivity;
import com.talvotia.student.R;
import com.talvotia.student.model.API.UserAPI;
import com.talvotia.student.model.Entry.ChangeEvent;
import com.talvotia.student.model.Entry.Game;
import com.talvotia.student.module.Game.View.GamePlayWebView;
import com.talvotia.student.module.User.PersonalFragment;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private StubServer server;
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() {
        server = server();
        logIn();
        // Granting the permission before start is what makes the game page receive
        // isPermissionGranted as true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = start();
        home = (HomeFragment) top(activity);
        // Every test begins with the game tab selected.
        tap(home.getView(), R.id.tab_game);
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Idling with no delay runs the tasks the click posted to the main looper.
        idle(0);
    }

    private GameFragment gameTab() {
        // The tab fragment is looked up by its class name, the tag under which the home screen
        // adds it.
        return (GameFragment) home.getChildFragmentManager().findFragmentByTag(GameFragment.class.getName());
    }

    private RecyclerView rows() {
        // The online page is the game tab's top child fragment, and its inner RecyclerView holds
        // the rows.
        return ((GameNativeFragment) top(gameTab().getChildFragmentManager())).recyclerView.mRecyclerView;
    }

    /** Picasso hands its images over after a delay on the looper clock, so the clock moves on too. */
    private static boolean loaded(ImageView view) {
        idle(50);
        // A drawable that is still the default icon means the cover has not arrived yet.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() != R.mipmap.default_icon;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first search returning the first match; when text is given the match is cast to
        // TextView, so type must be a TextView kind.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private GamePlayWebView play(int row) {
        // Waits for all three games and at least two laid-out rows, so rows 0 and 1 can be tapped.
        waitFor(() -> rows().getAdapter().getItemCount() == 3 && rows().getChildCount() > 1);
        tap(rows().getChildAt(row), R.id.game_cover);
        return ((GamePlayFragment) top(activity)).webView;
    }

    /** Sends the page's call as its bridge script does; returns the reply handed to its callback. */
    private static JSONObject call(GamePlayWebView web, String handler, String data) throws Exception {
        // The last evaluated script is remembered so the wait below ends only when the reply's
        // script replaces it.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        // The message is built in the bridge's JSON shape with a fixed callback id.
        web.send("{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"cb1\"}");
        waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != before);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The reply is the JSON argument between the script's first '(' and last ')', and its
        // responseData field is itself a JSON string, so it is parsed twice.
        return new JSONObject(new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getString("responseData"));
    }

    @Test
    public void tabsSwapAndHidingStopsTheVideo() {
        View tab = gameTab().getView();
        TextView left = tab.findViewById(R.id.left_tab);
        assertEquals("线上游戏", left.getText().toString());

        tap(tab, R.id.right_tab);
        OfflineGamesFragment offline = (OfflineGamesFragment) top(gameTab().getChildFragmentManager());
        // After switching to the right tab, the left tab turns white on its checked background.
        assertEquals(Color.WHITE, left.getCurrentTextColor());
        assertEquals(R.drawable.switch_button_left_checked, shadowOf(left.getBackground()).getCreatedFromResId());
        RecyclerView videos = offline.getRecycleView().mRecyclerView;
        waitFor(() -> videos.getChildCount() > 0);
        tap(videos.getChildAt(0), R.id.media_prepare_icon);
        // A surface is handed to the video's TextureView by hand, which lets the player start at
        // position 0.
        find(videos.getChildAt(0), TextureView.class, null).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        waitFor(() -> offline.getPlayerManager().getPosition() == 0);
        tap(home.getView(), R.id.tab_course);
        // Leaving for the course tab stops the video, and its position resets to -1.
        assertEquals(-1, offline.getPlayerManager().getPosition());
    }

    @Test
    public void gameListFollowsTheGradeAndRefreshes() throws Exception {
        // The course tab starts on 全部 (currentGrade -1): every grade's games, each with its cover.
        waitFor(() -> ids().size() == 3 && rows().getChildCount() > 1 && loaded(rows().getChildAt(0).findViewById(R.id.game_cover)));
        tap(home.getView(), R.id.tab_course);
        tap(top(home.getChildFragmentManager()).getView(), R.id.textview_course_title);
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), TextView.class, "三年级").performClick();
        // Picking the third grade on the course tab narrows the games to ids 1 and 2.
        waitFor(() -> ids().toString().equals("[1, 2]"));

        Game first = Realm.getDefaultInstance().where(Game.class).findFirst();
        // Tapping the already selected game tab reloads the list, which writes new Game objects to
        // Realm, so the first stored object changes.
        tap(home.getView(), R.id.tab_game);
        tap(home.getView(), R.id.tab_game);
        waitFor(() -> Realm.getDefaultInstance().where(Game.class).findFirst() != first);
        Game second = Realm.getDefaultInstance().where(Game.class).findFirst();
        GameNativeFragment list = (GameNativeFragment) top(gameTab().getChildFragmentManager());
        // The refresh listener is private inside SwipeRefreshLayout, so it is read by reflection
        // and called as a user's pull would, which rewrites Realm again.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(list.recyclerView.mSwipeRefreshLayout)).onRefresh();
        waitFor(() -> Realm.getDefaultInstance().where(Game.class).findFirst() != second);

        ChangeEvent<String> event = new ChangeEvent<>();
        // Uploading gives the server a new avatar URL; posting it as a change event must swap the
        // list's avatar for a different image.
        UserAPI.uploadAvatar("ZmFjZQ==").subscribe(url -> event.t = url);
        waitFor(() -> event.t != null);
        waitFor(() -> loaded(list.avatarView));
        Object seeded = list.avatarView.getDrawable();
        EventBus.getDefault().post(event);
        waitFor(() -> loaded(list.avatarView) && list.avatarView.getDrawable() != seeded);
    }

    @Test
    public void rebuiltTabKeepsItsTwoPagesAndBothFollowTheGrade() {
        waitFor(() -> rows().getChildCount() > 1);
        GameFragment tab = gameTab();
        tap(tab.getView(), R.id.right_tab);
        OfflineGamesFragment offline = (OfflineGamesFragment) top(tab.getChildFragmentManager());
        home.getChildFragmentManager().beginTransaction().detach(tab).commitNow();
        home.getChildFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(2, tab.getChildFragmentManager().getFragments().size());
        tap(home.getView(), R.id.tab_course);
        tap(top(home.getChildFragmentManager()).getView(), R.id.textview_course_title);
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), TextView.class, "四年级").performClick();
        waitFor(() -> rows().getAdapter() != null && rows().getAdapter().getItemCount() == 1 && offline.videoEntities.size() == 1);
    }

    @Test
    public void listLeftWhileLoadingTakesNoAnswer() {
        waitFor(() -> rows().getChildCount() > 1);
        // A second tap starts a reload, and the tab is removed before the answer comes.
        home.getView().findViewById(R.id.tab_game).performClick();
        home.getChildFragmentManager().beginTransaction().remove(gameTab()).commitNow();
        long end = System.currentTimeMillis() + 1000;
        // Waits a full second of real time so a late answer would have arrived; no toast may
        // appear from the removed list.
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coverStartsTheGameFullScreen() {
        GamePlayWebView web = play(0);
        GamePlayFragment game = (GamePlayFragment) top(activity);
        // Row 0 is game 1, which loads its index page from the server and turns on the window's
        // full-screen flag.
        assertEquals(1, game.gameId);
        assertTrue(game.getArguments().getBoolean("isPermissionGranted"));
        assertEquals(server.origin + "/JZGame/symmetry/index.html", shadowOf(web).getLastLoadedUrl());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void bridgeHandlersAnswerThePage() throws Exception {
        GamePlayWebView web = play(1);
        // Row 1's game data carries its name, the user and two modes.
        JSONObject game = call(web, "getGameDataFromDB", "null").getJSONObject("gameData");
        assertEquals("小小搬运工 小明 2", game.getString("name") + " " + game.getJSONObject("user").getString("name") + " " + game.getJSONArray("mode").length());
        assertEquals("{\"state\":0,\"career\":\"student\"}", call(web, "getCareerFromDB", "null").toString());
        // Saving a score for mode 1 answers with state 0, rank 1 and the stored highest score, and
        // the personal tab's game count then reads 2.
        assertEquals("{\"gameData\":{\"pass\":true,\"unlock\":true,\"rank\":1,\"highestScore\":150},\"state\":0}",
                call(web, "setGameDataToDB", "{\"gameData\":{\"modeId\":1,\"pass\":true,\"unlock\":true,\"highestScore\":150}}").toString());
        TextView played = home.getChildFragmentManager().findFragmentByTag(PersonalFragment.class.getName()).getView().findViewById(R.id.me_game_count);
        waitFor(() -> played.getText().toString().equals("2\n游戏"));
        JSONObject rank = call(web, "getRankListFromDB", "{\"mode\":1,\"page\":1,\"per_page\":20}").getJSONObject("rankData");
        assertEquals("1 小明 150", rank.getInt("length") + " " + rank.getJSONArray("rankList").getJSONObject(0).getString("name") + " "
                + rank.getJSONArray("rankList").getJSONObject(0).getString("highestScore"));
        // An unknown mode 9 answers with state 1 and an empty object as a string.
        assertEquals("{\"gameData\":\"{}\",\"state\":1}", call(web, "setGameDataToDB", "{\"gameData\":{\"modeId\":9}}").toString());
    }

    @Test
    public void gameFilesAreCachedOnExternalStorage() throws Exception {
        GamePlayWebView web = play(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = server.origin + "/JZGame/public/engine.js";
        // The first request is not intercepted, so the page fetches it from the network while a
        // copy is written under JZGame on external storage; the next request is served from that
        // copy.
        assertNull(client.shouldInterceptRequest(web, url));
        File file = new File(Environment.getExternalStorageDirectory(), "JZGame/public/engine.js");
        waitFor(() -> file.length() > 0);
        assertEquals("window.JZEngine = {version: 1};", text(client.shouldInterceptRequest(web, url)));

        // A path climbing out with .. is not intercepted, and after half a second no file has
        // appeared at the storage root.
        assertNull(client.shouldInterceptRequest(web, server.origin + "/JZGame/public/../../engine.js"));
        idle(500);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "engine.js").exists());
    }

    @Test
    public void backStaysInTheGameAndReturnAppLeaves() {
        GamePlayWebView web = play(0);
        // Back is consumed inside the game, which stays on top.
        activity.onBackPressed();
        assertTrue(top(activity) instanceof GamePlayFragment);
        // The page's returnApp call pops back to home, blanks and destroys the WebView and clears
        // full screen.
        web.send("{\"handlerName\":\"returnApp\",\"data\":null,\"callbackId\":\"cb1\"}");
        idle(0);
        assertSame(home, top(activity));
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On home, a single back only shows the press-twice-to-exit toast and does not finish the
        // activity.
        activity.onBackPressed();
        assertEquals("点击两次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
