package com.actions.ibluz.client;

public interface RawDataListener {
    void onRawData(int command, int arg1, int arg2, byte[] data);
}
