// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings of the old Firebase
// Remote Config API (firebase-config <= 19.x; the served 21.5.0 lacks setDeveloperModeEnabled).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.developerModeEnabled = builder.developerModeEnabled;
    }

    /**
     * Package-private in this stub, whereas the Firebase class declares isDeveloperModeEnabled
     * public.
     */
    boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled = false;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            this.developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
