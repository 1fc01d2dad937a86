// Stand-in for the game's native side: a Robolectric shadow of AndroidNDKHelper's native method.
// It prints each message that the game receives and keeps them in order for the run.
package com.online.game.vlph.host;

import com.mitatix.classes.AndroidNDKHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidNDKHelper.class)
public class ShadowAndroidNDKHelper {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected static void CPPNativeCallHandler(String json) {
        System.out.println("game <- " + json);
        received.add(json);
    }
}
