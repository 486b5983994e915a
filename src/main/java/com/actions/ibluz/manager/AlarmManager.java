/*
 * Keeps a local mirror of the device's alarms, ring tones and ring folders, and pushes alarm edits
 * and alarm controls to the device. The constructor sends three asynchronous queries through the
 * shared driver. Each reply refills the matching list in place, so a list returned by a getter
 * changes contents later rather than being replaced. Alarms are converted between the public entry
 * form and the native structure, with the repeat flags packed into a bitmask. The first non-null
 * alarm reply tells the owning manager that the alarm side is ready. Edits go to the device first
 * and are then mirrored locally.
 */
package com.actions.ibluz.manager;

import com.actions.ibluz.protocol.AlarmInfo;
import com.actions.ibluz.protocol.FolderInfo;
import com.actions.ibluz.protocol.OnAlarmListListener;
import com.actions.ibluz.protocol.OnFolderListListener;
import com.actions.ibluz.protocol.OnRingListListener;
import com.actions.ibluz.protocol.RingInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AlarmManager
  implements IAlarmManager
{
  final BluzManager manager;
  /**
   * Holds converted AlarmEntry objects, not native AlarmInfo. getList returns this same object, so
   * callers see later replies and local edits.
   */
  ArrayList alarmList;
  ArrayList ringList;
  ArrayList ringFolderList;
  /**
   * Stays true until the first non-null alarm reply arrives. isReady, and so the owning manager's
   * decision to post readiness at once, depends on it.
   */
  boolean loadPending;

  public AlarmManager(BluzManager manager)
  {
    this.manager = manager;
    this.alarmList = new ArrayList();
    this.ringList = new ArrayList();
    this.ringFolderList = new ArrayList();
    this.loadPending = true;
    requestRingFolders();
    requestRingList();
    requestAlarmList();
  }

  private AlarmInfo toNativeAlarm(BluzManagerData.AlarmEntry entry)
  {
    AlarmInfo info = new AlarmInfo();
    info.title = entry.title.getBytes();
    info.index = (byte)entry.index;
    info.state = (byte)(entry.state ? 1 : 0);
    info.hour = (byte)entry.hour;
    info.minute = (byte)entry.minute;
    info.repeat = 0;
    // Flag i sets bit i. For example, repeat {true,false,true} yields 1 | 4 = 5.
    for (int i = 0; i < entry.repeat.length; i++)
      if (entry.repeat[i])
        info.repeat |= 1 << i;
    info.ringType = (byte)entry.ringType;
    info.ringId = entry.ringId;
    return info;
  }

  /**
   * Reverses toNativeAlarm. The title is decoded as UTF-8 up to the first zero byte, and bit i is
   * read back into flag i, so a repeat of 5 gives {true,false,true,...}.
   */
  private BluzManagerData.AlarmEntry fromNativeAlarm(AlarmInfo info)
  {
    BluzManagerData.AlarmEntry entry = new BluzManagerData.AlarmEntry();
    entry.title = BluzManager.bytesToString(info.title);
    entry.index = info.index;
    entry.state = (info.state != 0);
    entry.hour = info.hour;
    entry.minute = info.minute;
    for (int i = 0; i < entry.repeat.length; i++)
      entry.repeat[i] = ((info.repeat & 1 << i) != 0);
    entry.ringId = info.ringId;
    entry.ringType = info.ringType;
    return entry;
  }

  private BluzManagerData.RingEntry toRingEntry(RingInfo ring)
  {
    BluzManagerData.RingEntry entry = new BluzManagerData.RingEntry();
    entry.source = ring.source;
    // The charset byte indexes charsetNames, so it must lie in 0..3.
    entry.name = BluzManager.decodeString(ring.name, BluzManager.charsetNames[ring.charset]);
    return entry;
  }

  private void requestRingFolders()
  {
    this.manager.driver.queryRingFolderList(new OnFolderListListener()
    {
      @Override
      public void onReady(List list)
      {
        // A null reply leaves the previous folder list untouched.
        if (list != null)
        {
          AlarmManager.this.ringFolderList.clear();
          Iterator iterator = list.iterator();
          while (iterator.hasNext())
          {
            FolderInfo folder = (FolderInfo)iterator.next();
            AlarmManager.this.ringFolderList.add(AlarmManager.this.manager.toFolderEntry(folder));
          }
        }
      }
    });
  }

  private void requestAlarmList()
  {
    this.manager.driver.queryAlarmList(new OnAlarmListListener()
    {
      @Override
      public void onReady(List list)
      {
        // Unlike the folder reply, this clears the alarm list even when the reply is null, which
        // leaves it empty.
        AlarmManager.this.alarmList.clear();
        if (list != null)
        {
          Iterator iterator = list.iterator();
          while (iterator.hasNext())
          {
            AlarmInfo alarm = (AlarmInfo)iterator.next();
            AlarmManager.this.alarmList.add(AlarmManager.this.fromNativeAlarm(alarm));
          }
          // Readiness is signalled once, on the first non-null alarm reply. The ring and folder
          // replies are not waited for, so those lists may still be empty at that point.
          if (AlarmManager.this.loadPending)
          {
            AlarmManager.this.manager.notifyReady();
            AlarmManager.this.loadPending = false;
          }
        }
      }
    });
  }

  private void requestRingList()
  {
    this.manager.driver.queryRingList(new OnRingListListener()
    {
      @Override
      public void onReady(List list)
      {
        AlarmManager.this.ringList.clear();
        if (list != null)
        {
          // ids are counted per source, starting at 1
          int[] counts = new int[8];
          Iterator iterator = list.iterator();
          while (iterator.hasNext())
          {
            RingInfo ring = (RingInfo)iterator.next();
            BluzManagerData.RingEntry ringEntry = AlarmManager.this.toRingEntry(ring);
            int source = ringEntry.source;
            // Sources 0, 1, 0 in that order receive ids 1, 1, 2. The source value must be in 0..7
            // to index counts.
            counts[source] = (1 + counts[source]);
            ringEntry.id = counts[ringEntry.source];
            AlarmManager.this.ringList.add(ringEntry);
          }
        }
      }
    });
  }

  public boolean isReady()
  {
    return !this.loadPending;
  }

  @Override
  public List getList()
  {
    return this.alarmList;
  }

  @Override
  public List getRingFolderList()
  {
    return this.ringFolderList;
  }

  @Override
  public List getRingList()
  {
    return this.ringList;
  }

  @Override
  public void off()
  {
    this.manager.driver.alarmOff();
  }

  @Override
  public void remove(BluzManagerData.AlarmEntry entry)
  {
    // The device removes by entry.index, while the local list removes by equals on the entry
    // object.
    this.manager.driver.removeAlarm(entry.index);
    this.alarmList.remove(entry);
  }

  @Override
  public void removeAll()
  {
    // Passes -1 in place of an index for the remove-all request, then empties the local list to
    // match.
    this.manager.driver.removeAlarm(-1);
    this.alarmList.clear();
  }

  @Override
  public void set(BluzManagerData.AlarmEntry entry)
  {
    // Sends the index and enabled flag alongside the packed alarm. A new entry is appended locally
    // only if it is not already present, so setting an existing entry again edits it without
    // creating a duplicate.
    this.manager.driver.setAlarm(entry.index, entry.state, toNativeAlarm(entry));
    if (!this.alarmList.contains(entry))
      this.alarmList.add(entry);
  }

  @Override
  public void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener)
  {
    // The listener is stored on the shared manager, whose status handling calls it when the
    // reported alarm state changes.
    this.manager.alarmUIListener = listener;
  }

  @Override
  public void snooze()
  {
    this.manager.driver.alarmSnooze();
  }
}
