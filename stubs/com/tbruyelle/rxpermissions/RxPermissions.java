// Stand-in for RxPermissions (RxJava 1 line): on subscription it asks, through a headless fragment,
// for the permissions not yet granted, and emits once: true only when all of them are granted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return Observable.just(true);
            }
            // Below Android M, a permission that the manifest declares is granted at install, so
            // the missing ones here are undeclared; this stub then emits false, whereas the real
            // RxPermissions emits true for every permission below M.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return Observable.just(false);
            }
            return fragment().request(missing.toArray(new String[0]));
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    public static class PermissionsFragment extends Fragment {
        private final SparseArray<AsyncSubject<Boolean>> pending = new SparseArray<>();
        private int lastCode;

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        Observable<Boolean> request(String[] permissions) {
            AsyncSubject<Boolean> subject = AsyncSubject.create();
            lastCode = (lastCode + 1) % 255;
            pending.put(lastCode, subject);
            requestPermissions(permissions, lastCode);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            AsyncSubject<Boolean> subject = pending.get(requestCode);
            if (subject == null) {
                return;
            }
            pending.remove(requestCode);
            boolean granted = grantResults.length == permissions.length && permissions.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            subject.onNext(granted);
            subject.onCompleted();
        }
    }
}
