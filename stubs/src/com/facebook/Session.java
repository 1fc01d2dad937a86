// Stand-in for the Facebook SDK 3 (the sign-in service); see Request for where its data lives. An open session of the signed-in user.
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private final String accessToken;
    private final List<String> permissions;

    public Session(String accessToken, List<String> permissions) {
        this.accessToken = accessToken;
        this.permissions = new ArrayList<String>(permissions);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /** The user grants what is asked. */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }
}
