package com.wellario.online.lib;

public interface IAtxiOnline {
    void requestResult(int languageId, int type, String results);
}
