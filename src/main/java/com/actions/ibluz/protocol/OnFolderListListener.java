/*
 * Receives the decoded folder list as FolderInfo entries.
 */
package com.actions.ibluz.protocol;

import java.util.List;

public interface OnFolderListListener {
    void onReady(List<FolderInfo> list);
}
