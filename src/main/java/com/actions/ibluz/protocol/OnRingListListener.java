/*
 * Receives the decoded ring list as RingInfo entries.
 */
package com.actions.ibluz.protocol;

import java.util.List;

public interface OnRingListListener {
    void onReady(List<RingInfo> list);
}
