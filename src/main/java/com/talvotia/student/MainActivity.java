/*
 * Entry screen that picks the first root fragment from flags saved in the config preferences and
 * from the stored Account. It then keeps watching the Realm Account table and switches between the
 * login and home screens when the user logs in or out. The city data file is downloaded into the
 * cache directory each time the activity is created. Both Rx subscriptions made here are ended in
 * onDestroy.
 */
package com.talvotia.student;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentationMagician;
import android.text.TextUtils;
import android.util.Log;

import com.jaeger.library.StatusBarUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.talvotia.student.base.BaseActivity;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.API.Internal.MoreBaseUrlInterceptor;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.module.Login.LoginFragment;
import com.talvotia.student.module.Login.SetInfoFragment;
import com.talvotia.student.module.Login.SplashFragment;
import com.talvotia.student.utils.DownloadUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class MainActivity extends BaseActivity {
    /**
     * Realm watch on the Account table, kept for the whole activity.
     */
    private Subscription subscription;
    /**
     * Network call that decides the root fragment; stays null when the chosen branch makes none.
     */
    private Subscription rootSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        downloadCityJson();

        Log.v("MainActivity", "onCreate");
        StatusBarUtil.setColor(this, Color.parseColor("#35A7FF"));

        // The root is chosen only on a fresh start; after a restore, Fragmentation brings back the
        // saved stack.
        if (savedInstanceState == null) {
            SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);

            boolean firstEnter = config.getBoolean("firstEnter", true);
            boolean setInfo = config.getBoolean("setInfo", false);
            String token = config.getString("token", "");
            boolean shouldDirectLogin = config.getBoolean("shouldDirectLogin", false);
            // Order of precedence: a first run shows the splash; a token with setInfo still set
            // resumes profile setup; a logged-in account goes home; shouldDirectLogin tries the
            // saved token; anything else clears the stored account and shows login.
            if (firstEnter) {
                loadRootFragment(R.id.fragment_container, SplashFragment.newInstance());

            } else if (!TextUtils.isEmpty(token) && setInfo) {
                loadRootFragment(R.id.fragment_container, SetInfoFragment.newInstance());

            } else if (Account.isLogin()) {
                // A missing loginTime reads as 0, which makes the interval longer than a week and
                // forces a token refresh.
                long loginTime = config.getLong("loginTime", 0);

                long interval = System.currentTimeMillis() - loginTime;
                // One week is 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, so the
                // product does not overflow before it is compared with the long interval.
                if (interval > 7 * 24 * 60 * 60 * 1000) {
                    // Home loads whether the refresh succeeds or fails; the refresh only delays
                    // it.
                    rootSubscription = AccountAPI.updateToken()
                        .subscribe(response -> {
                            this.loadRootFragment(R.id.fragment_container, HomeFragment.newInstance());
                        }, throwable -> {
                            this.loadRootFragment(R.id.fragment_container, HomeFragment.newInstance());
                        });
                } else {
                    loadRootFragment(R.id.fragment_container, HomeFragment.newInstance());
                }
            } else if (shouldDirectLogin) {
                // Fetches the user with the saved token; a non-null user goes home, while null or
                // any error falls back to login.
                rootSubscription = AccountAPI.getUserInfo(config.getString("token", ""))
                    .subscribe(user -> {
                        if (user != null) {
                            loadRootFragment(R.id.fragment_container, HomeFragment.newInstance());
                        } else {
                            loadRootFragment(R.id.fragment_container, LoginFragment.newInstance());
                        }
                    }, throwable -> {
                        loadRootFragment(R.id.fragment_container, LoginFragment.newInstance());
                    });
            } else {
                // Deletes any stored account inside a write transaction, which Realm requires for
                // deletion, on a separate instance that is closed right after.
                Realm realm = Realm.getDefaultInstance();

                Account account = realm.where(Account.class).findFirst();

                realm.beginTransaction();
                if (account != null) {
                    account.deleteFromRealm();
                }
                realm.commitTransaction();
                realm.close();

                loadRootFragment(R.id.fragment_container, LoginFragment.newInstance());
            }
        }

        // findAllAsync emits before the query finishes, so unloaded results are filtered out; each
        // loaded, non-empty result posts the current Account on EventBus. The map,
        // distinctUntilChanged and skip(1) steps keep only changes in logged-in state after the
        // first value, so the root chosen above is not replaced on start. Example: when the app
        // starts logged out, the first false is skipped; a login emits true and home replaces
        // login; a later logout emits false and login replaces home.
        subscription = realm().where(Account.class)
            .findAllAsync()
            .asObservable()
            .filter(RealmResults::isLoaded)
            .doOnNext(accounts -> {
                if(accounts.size() > 0) {
                    EventBus.getDefault().post(Account.current());
                }
            })
            .map(accounts -> accounts.size() > 0)
            .distinctUntilChanged()
            .skip(1)
            .subscribe(logined -> {
                // On login, firstEnter becomes false and loginTime is set to now; the one-week
                // check in onCreate reads loginTime on later starts.
                if (logined) {
                    SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                    SharedPreferences.Editor editor = config.edit();
                    editor.putBoolean("firstEnter", false);
                    editor.putLong("loginTime", System.currentTimeMillis());
                    editor.apply();

                    // If the bottom of the stack is SetInfoFragment, that screen is replaced by
                    // home; otherwise the login screen is. popTo keeps its target (false), and
                    // startWithPop then swaps the target for HomeFragment.
                    ISupportFragment bottomFragment = getBottomFragment(getSupportFragmentManager(), 0);
                    if(bottomFragment != null && bottomFragment instanceof SetInfoFragment) {
                        popTo(SetInfoFragment.class, false, () -> {
                            startWithPop(HomeFragment.newInstance());
                        });
                    } else {
                        popTo(LoginFragment.class, false, () -> {
                            startWithPop(HomeFragment.newInstance());
                        });
                    }
                } else {
                    // Logout pops back to HomeFragment and replaces it with the login screen.
                    popTo(HomeFragment.class, false, () -> {
                        startWithPop(LoginFragment.newInstance());
                    });
                }
            }, Throwable::printStackTrace);
    }

    /**
     * Requests storage access, then downloads the city JSON into the app cache directory whatever
     * the result, because the callback never reads granted. Success only logs the saved path, and
     * progress and failure are not handled.
     */
    private void downloadCityJson() {
        new RxPermissions(this)
            .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(granted -> {
                DownloadUtil
                    .getInstance()
                    .download(MoreBaseUrlInterceptor.origin("https://cdn.example/cityAndroid.json"), getCacheDir().getAbsolutePath(), new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            Log.v("appdownload", path);
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed() {

                        }
                    });
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Realm query observation and any root request started in onCreate.
        subscription.unsubscribe();
        if (rootSubscription != null) rootSubscription.unsubscribe();
    }

    /**
     * Only index 0 returns a fragment: the first active one that implements ISupportFragment. Any
     * other index gives null.
     */
    public static ISupportFragment getBottomFragment(FragmentManager fm, int index) {
        // Returns null when the fragment manager gives no list of active fragments.
        List<Fragment> fragments = FragmentationMagician.getActiveFragments(fm);
        if(fragments == null) {
            return null;
        }

        for(int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if(fragment instanceof ISupportFragment) {
                if (index == 0) {
                    return ((ISupportFragment) fragment);
                }
            }
        }
        return null;
    }
}
