package com.actions.ibluz.client;

import java.util.List;

public interface AlarmListCallback {
    void onResult(List<AlarmInfo> list);
}
