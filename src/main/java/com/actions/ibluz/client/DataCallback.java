package com.actions.ibluz.client;

public interface DataCallback {
    void onData(int arg, byte[] data);
}
