/*
 * Receives the decoded alarm list as AlarmInfo entries in one call.
 */
package com.actions.ibluz.protocol;

import java.util.List;

public interface OnAlarmListListener {
    void onReady(List<AlarmInfo> list);
}
