// Stand-in for Simple Facebook over the Facebook SDK 3 stand-in (the sign-in service).
package com.sromku.simple.fb;

import com.facebook.SessionDefaultAudience;

import java.util.ArrayList;
import java.util.List;

public class SimpleFacebookConfiguration {
    final String appId;
    final String namespace;
    final List<String> permissions;

    private SimpleFacebookConfiguration(Builder builder) {
        appId = builder.appId;
        namespace = builder.namespace;
        permissions = builder.permissions;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " namespace=" + namespace + " permissions=" + permissions;
    }

    public static class Builder {
        private String appId;
        private String namespace;
        private final List<String> permissions = new ArrayList<String>();

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            for (Permission permission : permissions)
                this.permissions.add(permission.getValue());
            return this;
        }

        /**
         * This ignores its argument, as setAskForAllPermissionsAtOnce below does, while the
         * library's builder keeps both settings for the login request.
         */
        public Builder setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }

        public Builder setAskForAllPermissionsAtOnce(boolean askForAll) {
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
