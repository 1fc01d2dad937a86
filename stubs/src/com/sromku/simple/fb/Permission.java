// Stand-in for Simple Facebook over the Facebook SDK 3 stand-in (the sign-in service).
package com.sromku.simple.fb;

public enum Permission {
    PUBLIC_PROFILE("public_profile"), USER_FRIENDS("user_friends");

    public enum Type {
        READ, PUBLISH
    }

    private final String value;

    Permission(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
