// Stand-in for TedPermission (com.gun0912.tedpermission): asks for the missing permissions through
// Android's own runtime request (a headless fragment on the FragmentActivity) and tells the
// listener. It shows no go-to-settings dialog of its own, so the settings-button text is unused.
package com.gun0912.tedpermission;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TedPermission extends TedPermissionBase {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setGotoSettingButtonText(int stringRes) {
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** Granted at once when nothing is missing; otherwise the system dialog asks. */
        public void check() {
            // Unlike TedPermission, which throws when no listener or no permissions were set, this
            // stub reports an empty permission list as granted at once and skips a missing
            // listener.
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(context, permission)) missing.add(permission);
            }
            if (missing.isEmpty()) {
                if (listener != null) listener.onPermissionGranted();
                return;
            }
            // TedPermission asks through its own activity from any Context; this stub asks only
            // from a FragmentActivity and otherwise reports every missing permission as denied
            // without asking.
            if (!(context instanceof FragmentActivity)) {
                if (listener != null) listener.onPermissionDenied(missing);
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.listener = listener;
            fragment.permissions = missing.toArray(new String[0]);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "TedPermissionRequest").commitAllowingStateLoss();
        }
    }

    /** Holds one request; it removes itself once answered. */
    public static class RequestFragment extends Fragment {
        PermissionListener listener;
        String[] permissions;
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            markRequested(requireContext(), permissions);
            launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> grants) {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (!Boolean.TRUE.equals(grants.get(permission))) denied.add(permission);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) return;
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
