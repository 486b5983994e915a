/*
 * Receives the decoded radio channel list as ChannelInfo entries.
 */
package com.actions.ibluz.protocol;

import java.util.List;

public interface OnChannelListListener {
    void onReady(List<ChannelInfo> list);
}
