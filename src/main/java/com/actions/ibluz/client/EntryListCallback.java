package com.actions.ibluz.client;

import java.util.List;

public interface EntryListCallback {
    void onResult(List<DataEntry> list);
}
