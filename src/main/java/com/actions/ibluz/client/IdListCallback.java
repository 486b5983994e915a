package com.actions.ibluz.client;

import java.util.List;

public interface IdListCallback {
    void onResult(List<IdEntry> list);
}
