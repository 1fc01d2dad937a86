// Stand-in for Simple Facebook over the Facebook SDK 3 stand-in (the sign-in service).
package com.sromku.simple.fb.entities;

import android.os.Bundle;

/**
 * Each Builder setter stores one string under its key in a single Bundle; build wraps that same
 * Bundle, so later setter calls also change the built Feed.
 */
public class Feed {
    private final Bundle bundle;

    private Feed(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder setMessage(String message) {
            bundle.putString("message", message);
            return this;
        }

        public Builder setName(String name) {
            bundle.putString("name", name);
            return this;
        }

        public Builder setCaption(String caption) {
            bundle.putString("caption", caption);
            return this;
        }

        public Builder setDescription(String description) {
            bundle.putString("description", description);
            return this;
        }

        public Builder setPicture(String picture) {
            bundle.putString("picture", picture);
            return this;
        }

        public Builder setLink(String link) {
            bundle.putString("link", link);
            return this;
        }

        public Feed build() {
            return new Feed(bundle);
        }
    }
}
