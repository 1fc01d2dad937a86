// Stand-in for Simple Facebook over the Facebook SDK 3 stand-in (the sign-in service).
package com.sromku.simple.fb.listeners;

public interface OnActionListener {
    void onException(Throwable throwable);

    void onFail(String reason);

    void onThinking();
}
