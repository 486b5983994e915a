package com.actions.ibluz.client;

import java.util.List;

public interface PlaylistCallback {
    void onResult(List<FlaggedEntry> list);
}
