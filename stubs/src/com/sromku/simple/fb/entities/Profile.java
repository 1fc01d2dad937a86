// Stand-in for Simple Facebook over the Facebook SDK 3 stand-in (the sign-in service).
package com.sromku.simple.fb.entities;

import org.json.JSONObject;

public class Profile {
    private final JSONObject json;

    public Profile(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getEmail() {
        return json.optString("email");
    }
}
