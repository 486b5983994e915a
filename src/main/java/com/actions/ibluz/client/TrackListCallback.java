package com.actions.ibluz.client;

import java.util.List;

public interface TrackListCallback {
    void onResult(List<TrackEntry> list);
}
