package com.talvotia.student;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.Entry.Account;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.ISupportFragment;

import server.StubServer;

/** The tests' one helper: the server stand-in, a logged-in account, the app started, waiting on it. */
public final class TestSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    /** The server stand-in, seeded anew, and a new event bus; call it first, before the app's API class loads. */
    public static StubServer server() {
        // Activities of earlier tests are never destroyed: their subscribers leave with the old bus.
        // A tap that ended an earlier test may have left ButterKnife's debounce closed, and Picasso
        // keeps the first test's application and the images loaded since. So does Glide, whose load
        // under way when a test ended never answers and holds every later load of that image.
        try {
            setStatic(EventBus.class, "defaultInstance", null);
            setStatic(DebouncingOnClickListener.class, "enabled", true);
            setStatic(Picasso.class, "singleton", null);
            setStatic(Glide.class, "glide", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StubServer server = StubServer.get();
        server.reset();
        return server;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds: the app's calls answer on OkHttp's threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets time pass on the main looper's clock, running what comes due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Logs the seeded account in through the app's own call, past the first-run intro. */
    public static void logIn() {
        AccountAPI.login(PHONE, PASSWORD).subscribe();
        waitFor(Account::isLogin);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("firstEnter", false)
                .putLong("loginTime", System.currentTimeMillis())
                .commit();
    }

    /** A private field's value, such as the server stand-in's data ("db"), which the next server() seeds anew. */
    public static Object field(Class<?> type, Object of, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    public static Fragment top(MainActivity activity) {
        return top(activity.getSupportFragmentManager());
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The fragment on top of the stack of a fragment manager: the activity's, or a fragment's children. */
    public static Fragment top(android.support.v4.app.FragmentManager manager) {
        Fragment top = null;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ISupportFragment && fragment.isAdded() && !fragment.isHidden()) {
                top = fragment;
            }
        }
        return top;
    }

    /** Taps the view, then runs the main looper: ButterKnife's debounced listeners take one tap per turn. */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestSupport() {
    }
}
