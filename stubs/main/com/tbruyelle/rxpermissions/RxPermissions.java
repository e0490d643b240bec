// Stand-in for the RxPermissions library (not served by any registry here): only the members this app calls.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.AsyncSubject;

/**
 * Asks Android for runtime permissions and gives the answers as RxJava 1 Observables. The request
 * is made when the Observable is subscribed to, on the main thread.
 *
 * <p>Permissions already granted (ContextCompat.checkSelfPermission) are answered at once. The
 * others are asked for in one request through a small headless support Fragment added to the
 * Activity, so that the request goes through the FragmentActivity
 * (ActivityCompat.requestPermissions) and the answer comes back to this object through the
 * Activity's onRequestPermissionsResult. An Activity that is not a FragmentActivity cannot take
 * the answer back, so for it the ungranted permissions are answered as denied without asking.
 */
public class RxPermissions {

    private static final String FRAGMENT_TAG = "com.tbruyelle.rxpermissions.RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(new Func1<List<Permission>, Boolean>() {
            @Override
            public Boolean call(List<Permission> answers) {
                for (Permission p : answers) {
                    if (!p.granted) {
                        return false;
                    }
                }
                return !answers.isEmpty();
            }
        });
    }

    /** One Permission per name, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Func0<Observable<Permission>>() {
            @Override
            public Observable<Permission> call() {
                return ask(permissions);
            }
        });
    }

    private Observable<Permission> ask(final String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return Observable.error(new IllegalArgumentException("RxPermissions.request needs at least one permission"));
        }
        final List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (!isGranted(name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
            return Observable.from(answers(activity, permissions, new String[0], new int[0]));
        }
        AsyncSubject<List<Permission>> result = AsyncSubject.create();
        PermissionsFragment fragment = fragment((FragmentActivity) activity);
        fragment.ask(missing.toArray(new String[0]), permissions, result);
        return result.flatMap(new Func1<List<Permission>, Observable<Permission>>() {
            @Override
            public Observable<Permission> call(List<Permission> list) {
                return Observable.from(list);
            }
        });
    }

    private boolean isGranted(String permission) {
        return isGranted(activity, permission);
    }

    private static boolean isGranted(Activity activity, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The answer for each permission in asked order; the ones not in askedNames are checked now. */
    static List<Permission> answers(Activity activity, String[] all, String[] askedNames, int[] askedResults) {
        List<Permission> list = new ArrayList<>();
        for (String name : all) {
            boolean granted = isGranted(activity, name);
            for (int i = 0; i < askedNames.length && i < askedResults.length; i++) {
                if (askedNames[i].equals(name)) {
                    granted = askedResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
            list.add(new Permission(name, granted, rationale));
        }
        return list;
    }

    private static PermissionsFragment fragment(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment existing = manager.findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof PermissionsFragment) {
            return (PermissionsFragment) existing;
        }
        PermissionsFragment fragment = new PermissionsFragment();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    /** Headless fragment that makes the request and receives the answer. */
    public static class PermissionsFragment extends Fragment {

        private final SparseArray<Pending> pending = new SparseArray<>();
        private int nextCode = 1;

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        void ask(String[] missing, String[] all, AsyncSubject<List<Permission>> result) {
            int code = nextCode;
            nextCode = nextCode % 0xff + 1;
            pending.put(code, new Pending(all, result));
            requestPermissions(missing, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Pending p = pending.get(requestCode);
            if (p == null) {
                return;
            }
            pending.remove(requestCode);
            p.result.onNext(answers(getActivity(), p.all, permissions, grantResults));
            p.result.onCompleted();
        }
    }

    private static final class Pending {
        final String[] all;
        final AsyncSubject<List<Permission>> result;

        Pending(String[] all, AsyncSubject<List<Permission>> result) {
            this.all = all;
            this.result = result;
        }
    }
}
