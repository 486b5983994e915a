/*
 * Mirrors the device's radio channel list and forwards tuning commands. The constructor requests
 * the list at once. Each reply rebuilds the list in place, reports readiness to the shared manager
 * on the first reply, and completes a waiting scan listener. The shared manager's status handling
 * tracks a scan and requests the list again when scanning ends, so the scan listener receives the
 * refreshed channels.
 */
package com.actions.ibluz.manager;

import com.actions.ibluz.protocol.ChannelInfo;
import com.actions.ibluz.protocol.OnChannelListListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RadioManager
  implements IRadioManager
{
  final BluzManager manager;
  ArrayList channelList;
  /**
   * True until the first channel reply; isReady, and so whether getRadioManager posts readiness at
   * once, depends on it.
   */
  boolean listPending;
  BluzManagerData.OnScanCompletionListener scanListener;

  public RadioManager(BluzManager manager)
  {
    this.manager = manager;
    this.channelList = new ArrayList();
    this.scanListener = null;
    this.listPending = true;
    requestChannelList();
  }

  public boolean isReady()
  {
    return !this.listPending;
  }

  public void requestChannelList()
  {
    this.manager.driver.queryRadioChannelList(new OnChannelListListener()
    {
      @Override
      public void onReady(List list)
      {
        RadioManager.this.channelList.clear();
        Iterator iterator = list.iterator();
        while (iterator.hasNext())
        {
          ChannelInfo info = (ChannelInfo)iterator.next();
          BluzManagerData.RadioEntry entry = new BluzManagerData.RadioEntry();
          entry.channel = info.channel;
          RadioManager.this.channelList.add(entry);
        }
        if (RadioManager.this.listPending)
        {
          RadioManager.this.manager.notifyReady();
          RadioManager.this.listPending = false;
        }
        // The first list reply after scan() completes the listener, which is then cleared so it
        // fires only once.
        if (RadioManager.this.scanListener != null)
        {
          RadioManager.this.scanListener.onCompletion(RadioManager.this.channelList);
          RadioManager.this.scanListener = null;
        }
      }
    });
  }

  @Override
  public void cancelScan()
  {
    this.manager.driver.radioCancelScan();
  }

  @Override
  public int getCurrentChannel()
  {
    return this.manager.radioChannel;
  }

  @Override
  public List getList()
  {
    return this.channelList;
  }

  @Override
  public void scan(BluzManagerData.OnScanCompletionListener listener)
  {
    // Setting scanState to 1 lets the status handling detect when scanning starts and then ends.
    this.manager.scanState = 1;
    this.scanListener = listener;
    this.manager.driver.radioScan();
  }

  @Override
  public void select(int channel)
  {
    this.manager.driver.radioSelect(channel);
  }

  @Override
  public void setBand(int band)
  {
    this.manager.driver.setRadioBand(band);
    // Clears the local list and channel at once; no new list is requested here.
    this.channelList.clear();
    this.manager.radioChannel = 0;
  }

  @Override
  public void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener)
  {
    this.manager.radioChannel = 0;
    // Setting band and state to -1 makes the next status reply report them to the new listener.
    this.manager.radioState = -1;
    this.manager.radioBand = -1;
    this.manager.radioUIListener = listener;
  }

  @Override
  public void switchMute()
  {
    this.manager.driver.radioSwitchMute();
  }
}
