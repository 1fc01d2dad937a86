/*
 * Callback that receives a request code, a result code and a data string.
 */
package com.wellario.online.lib;

public interface IAtxiOnline {
    void requestResult(int request, int result, String data);
}
