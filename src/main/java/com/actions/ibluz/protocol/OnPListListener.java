/*
 * Receives a page of decoded play-list entries as PListInfo.
 */
package com.actions.ibluz.protocol;

import java.util.List;

public interface OnPListListener {
    void onReady(List<PListInfo> list);
}
