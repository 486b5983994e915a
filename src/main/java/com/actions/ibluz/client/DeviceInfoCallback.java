package com.actions.ibluz.client;

public interface DeviceInfoCallback {
    void onDeviceInfo(DeviceProfile deviceProfile);
}
