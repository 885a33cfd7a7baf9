/*
 * Robolectric tests of the video module, run against the stub server after a fresh login. They
 * check paged loading of three list models into Realm, items with missing tags, and failed loads.
 * They also check how a MyHolder row binds its tags, and the PlayerManager rules for which row
 * plays. The player tests share one setup: a plain Activity, one AliyunVodPlayer and a
 * PlayerManager over a short list of Entity rows, with rows bound through holder().
 */
package com.talvotia.student.module.video;

import static com.talvotia.student.TestSupport.*;
import static com.talvotia.student.module.video.VideoJobsTest.play;
import static com.talvotia.student.module.video.VideoJobsTest.shown;
import static com.talvotia.student.module.video.VideoJobsTest.surface;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.talvotia.student.R;
import com.talvotia.student.module.video.adapter.VideoAdapter.MyHolder;
import com.talvotia.student.module.video.bean.Entity;
import com.talvotia.student.module.video.bean.GamesVideoEntity;
import com.talvotia.student.module.video.bean.MovieEntity;
import com.talvotia.student.module.video.bean.VideoEntity;
import com.talvotia.student.module.video.control.PlayerManager;
import com.talvotia.student.module.video.viewmodel.DelicateResModel;
import com.talvotia.student.module.video.viewmodel.MovieEntityModel;
import com.talvotia.student.module.video.viewmodel.VideoEntityModel;

import io.realm.Realm;
import io.realm.RealmObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {
    /**
     * Runs before each test. server() comes first so every test gets a fresh stub server, and
     * logIn() then opens a session on it; a server created after login knows no session (see the
     * second test).
     */
    @Before
    public void setUp() {
        server();
        logIn();
    }

    /** Six videos of each list are seeded: page 1 holds five. */
    private static void pages(Func1<Boolean, Observable<Boolean>> load, Class<? extends RealmObject> type) {
        Realm realm = Realm.getDefaultInstance();
        // A true refresh flag asks for page one, which answers true and leaves 5 rows. The next
        // page answers false and adds the sixth row, giving 6. A second refresh answers true again
        // and leaves 5 rather than 11, so page one replaces the cached rows instead of adding to
        // them.
        assertTrue(load.call(true).toBlocking().single());
        assertEquals(5, realm.where(type).findAll().size());
        assertFalse(load.call(false).toBlocking().single());
        assertEquals(6, realm.where(type).findAll().size());
        assertTrue(load.call(true).toBlocking().single());
        assertEquals(5, realm.where(type).findAll().size());
    }

    @Test
    public void modelsCountPagesFromOneAndPageOneReplacesTheCachedRows() {
        DelicateResModel delicate = new DelicateResModel();
        // Each model writes to its own Realm class, so the same 5, 6, 5 sequence is checked for
        // each list in turn.
        pages(refresh -> delicate.loadData("3", "1", refresh), VideoEntity.class);
        MovieEntityModel movie = new MovieEntityModel();
        pages(refresh -> movie.loadData("4", "1", refresh), MovieEntity.class);
        VideoEntityModel games = new VideoEntityModel();
        pages(refresh -> games.loadGamesData("2", "1", refresh, 3), GamesVideoEntity.class);
    }

    @Test
    public void itemsWithoutTagsAreStoredWithNoneAndAFailedWriteClosesItsRealm() throws Exception {
        // Reads the stub server's private "db" field through the field helper and strips "tags"
        // from every seeded video, so all three models receive items without tags.
        JSONArray videos = ((JSONObject) field(StubServer.class, StubServer.get(), "db")).getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            videos.getJSONObject(i).remove("tags");
        }
        DelicateResModel delicate = new DelicateResModel();
        MovieEntityModel movie = new MovieEntityModel();
        VideoEntityModel games = new VideoEntityModel();
        // The Observables are kept and subscribed twice, here and again after the server is
        // replaced; each toBlocking().single() runs its load anew.
        List<Observable<Boolean>> loads = Arrays.asList(delicate.loadData("3", "1", true),
                movie.loadData("4", "1", true), games.loadGamesData("2", "1", true, 3));
        for (Observable<Boolean> load : loads) {
            assertTrue(load.toBlocking().single());
        }
        Realm realm = Realm.getDefaultInstance();
        // A missing tags value is stored as the JSON text of an empty array.
        assertEquals("[]", realm.where(VideoEntity.class).findAll().get(0).tags);
        assertEquals("[]", realm.where(MovieEntity.class).findAll().get(0).tags);
        assertEquals("[]", realm.where(GamesVideoEntity.class).findAll().get(0).tags);

        // A new server has forgotten the session: its replies carry no data.
        server();
        // The Realm opened just above is already counted. If the count after the failed loads
        // matches this one, no failed load left a Realm open.
        int open = Realm.getGlobalInstanceCount(null);
        for (Observable<Boolean> load : loads) {
            // onErrorReturn turns the failure into null, so assertNull shows that each load
            // errored rather than returning true or false.
            assertNull(load.onErrorReturn(e -> null).toBlocking().single());
        }
        assertEquals(open, Realm.getGlobalInstanceCount(null));
    }

    /**
     * The name equals the video id, so the bound name view shows which row a holder was last bound
     * to.
     */
    private static Entity entity(String vid, String tags) {
        Entity entity = new Entity();
        entity.aliyun_video_id = vid;
        entity.name = vid;
        entity.image = "https://osscdn.example/image/video/301.png";
        entity.tags = tags;
        return entity;
    }

    /**
     * Inflates the row layout without a parent. The tag is the row's index in rows, which matches
     * what getPosition reports once that row plays: 0 for the first row, 1 for the second.
     */
    private static MyHolder holder(Activity activity, PlayerManager manager, AliyunVodPlayer player, List<Entity> rows, int at) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_multi_item, null);
        MyHolder holder = new MyHolder(activity, view, manager, player, true);
        holder.setTag(at);
        holder.bindData(rows.get(at));
        return holder;
    }

    @Test
    public void tagsComeFromTheirJsonTextAndTextThatIsNoArrayKeepsTheOldOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliyunVodPlayer player = new AliyunVodPlayer(activity);
        List<Entity> rows = Arrays.asList(entity("vid-302", "[\"精品\",\"实验\"]"), entity("vid-303", "精品"));
        MyHolder holder = holder(activity, new PlayerManager(activity, player, rows), player, rows, 0);
        ListAdapter tags = ((GridView) holder.itemView.findViewById(R.id.grid_view)).getAdapter();
        // The JSON array text of two tags gives a tag adapter with two items, in array order.
        assertEquals(2, tags.getCount());
        assertEquals("实验", tags.getItem(1));

        // Rebinding with tag text that is not a JSON array keeps the same adapter object, while
        // the name still updates to vid-303.
        holder.bindData(rows.get(1));
        assertSame(tags, ((GridView) holder.itemView.findViewById(R.id.grid_view)).getAdapter());
        assertEquals("vid-303", ((TextView) holder.itemView.findViewById(R.id.name)).getText());
    }

    @Test
    public void oneRowPlaysAtATimeAndTheExitFlagSkipsOneStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliyunVodPlayer player = new AliyunVodPlayer(activity);
        List<Entity> rows = Arrays.asList(entity("vid-301", "[]"), entity("vid-302", "[]"));
        PlayerManager manager = new PlayerManager(activity, player, rows);
        MyHolder first = holder(activity, manager, player, rows, 0), second = holder(activity, manager, player, rows, 1);
        play(first.itemView, player);
        // The play helper from VideoJobsTest leaves row 0 playing.
        assertEquals(0, manager.getPosition());

        // The same row again is played anew, not stopped first.
        manager.start(first, new SurfaceTexture(0));
        waitFor(player::isPlaying);
        assertEquals(0, manager.getPosition());
        // While a row plays, its cover container is hidden.
        assertEquals(View.GONE, shown(first.itemView, R.id.media_cover_container));

        // Starting another row moves the position to 1 and brings back the first row's cover.
        manager.start(second, new SurfaceTexture(0));
        assertEquals(1, manager.getPosition());
        assertEquals(View.VISIBLE, shown(first.itemView, R.id.media_cover_container));
        waitFor(player::isPlaying);

        // With the exit flag set, the first start is ignored and the position stays 1. The second
        // start goes through, so the flag skips exactly one start.
        manager.setExitMain(true);
        manager.start(first, new SurfaceTexture(0));
        assertEquals(1, manager.getPosition());
        manager.start(first, new SurfaceTexture(0));
        assertEquals(0, manager.getPosition());
        waitFor(player::isPlaying);

        // stop resets the position to -1, halts the player and shows the cover again.
        manager.stop();
        assertEquals(-1, manager.getPosition());
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, shown(first.itemView, R.id.media_cover_container));
    }

    @Test
    public void aStoppedRowDropsItsSurfaceAndTimerAndAFailedAuthStopsItsRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliyunVodPlayer player = new AliyunVodPlayer(activity);
        List<Entity> rows = Arrays.asList(entity("vid-301", "[]"), entity("vid-302", "[]"), entity("vid-999", "[]"));
        PlayerManager manager = new PlayerManager(activity, player, rows);
        MyHolder first = holder(activity, manager, player, rows, 0), second = holder(activity, manager, player, rows, 1);
        play(first.itemView, player);
        play(second.itemView, player);
        // Once the second row has started, the first row no longer holds a TextureView as the
        // first child of its container.
        assertFalse(((ViewGroup) first.itemView.findViewById(R.id.relativelayout)).getChildAt(0) instanceof TextureView);
        // Its private progress timer Handler has no pending message with what 0 left.
        assertFalse(((Handler) field(MyHolder.class, first, "progressUpdateTimer")).hasMessages(0));

        // The server knows no video vid-999.
        MyHolder unknown = holder(activity, manager, player, rows, 2);
        // Clicks the row's prepare icon and then provides its surface through the surface helper,
        // as a user starting that row would.
        unknown.itemView.findViewById(R.id.media_prepare_icon).performClick();
        surface(unknown.itemView);
        // The failed auth for vid-999 ends with the manager at -1 and the row's cover showing.
        waitFor(() -> manager.getPosition() == -1);
        assertEquals(View.VISIBLE, shown(unknown.itemView, R.id.media_cover_container));
    }
}
