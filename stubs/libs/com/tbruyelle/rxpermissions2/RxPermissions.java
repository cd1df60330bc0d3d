// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks Android for runtime permissions through the Activity and emits the
// answer once, as an Observable.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final int REQUEST_CODE = 0x52;
    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits true only if every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) if (!p.granted) return false;
            return true;
        }).toObservable();
    }

    /** Emits one combined answer: granted if all are; rationale if any denied one may still be asked. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            boolean granted = true, rationale = false;
            StringBuilder names = new StringBuilder();
            for (Permission p : list) {
                granted &= p.granted;
                rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
                names.append(names.length() == 0 ? "" : ", ").append(p.name);
            }
            return new Permission(names.toString(), granted, rationale);
        }).toObservable();
    }

    /**
     * This stub checks the permissions and adds the asking fragment as soon as this method runs,
     * whereas the library waits until the Observable is subscribed.
     */
    private Observable<Permission> requestEach(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        if (missing.isEmpty()) {
            List<Permission> all = new ArrayList<>();
            for (String p : permissions) all.add(new Permission(p, true, false));
            return Observable.fromIterable(all);
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "RxPermissions").commitAllowingStateLoss();
        return fragment.subject;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Permission> subject = PublishSubject.create();
        String[] permissions;

        @Override
        @SuppressWarnings("deprecation")
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE) return;
            for (int i = 0; i < names.length; i++) {
                boolean granted = results[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(names[i], granted, !granted && shouldShowRequestPermissionRationale(names[i])));
            }
            subject.onComplete();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
