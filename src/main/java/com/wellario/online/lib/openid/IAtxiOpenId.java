/*
 * A single callback that delivers a result as a type, a result code and a text.
 */
package com.wellario.online.lib.openid;

public interface IAtxiOpenId {
    void requestResult(int type, int resultCode, String result);
}
