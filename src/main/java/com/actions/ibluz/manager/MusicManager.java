/*
 * Serves playback control, the current track's details, lyrics and paged playlist reads, on top of
 * the shared manager's driver and cached status. Playlist pages are requested one at a time.
 * getPList queues a listener in a sparse array keyed by packed start and count; each reply goes to
 * that key's listener, removes the key and requests the lowest remaining key. A 5 s retry timer
 * resends a page up to twice. The shared manager's status handling calls endList on list end and
 * requestCurrentEntry on a song change. The first entry reply, or a list end with no songs,
 * reports readiness once. After clearPending, this instance sends no further page requests.
 */
package com.actions.ibluz.manager;

import android.util.Log;
import android.util.SparseArray;

import com.actions.ibluz.protocol.MusicInfo;
import com.actions.ibluz.protocol.OnLyricListener;
import com.actions.ibluz.protocol.OnMusicInfoListener;
import com.actions.ibluz.protocol.OnPListListener;
import com.actions.ibluz.protocol.PListInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MusicManager
  implements IMusicManager
{
  final BluzManager manager;
  BluzManagerData.MusicEntry currentEntry;
  BluzManagerData.OnLyricEntryReadyListener lyricListener;
  BluzManagerData.OnMusicEntryChangedListener entryChangedListener;
  /**
   * Keyed by count << 16 | start. requestNextPList takes the smallest key, so queued pages go out
   * ordered by count first and then by start.
   */
  SparseArray pListListeners;
  private Runnable retryRunnable;
  /**
   * Cleared by the first notifyMusicReady, so readiness is reported once per instance.
   */
  private boolean notifyPending;
  private boolean listEnded;
  /**
   * False while a page request is waiting for its reply; the retry timer acts only then.
   */
  boolean pListReady;
  int pendingRequest;
  /**
   * Counts the resends of the current page. Once it exceeds 2, the timer stops resending, and the
   * next getPList treats the queue as stalled and restarts it.
   */
  int retryCount;
  /**
   * Set by clearPending and never reset, so requestPList sends nothing afterwards.
   */
  private boolean cleared;

  MusicManager(BluzManager manager)
  {
    this.manager = manager;
    this.currentEntry = null;
    this.lyricListener = null;
    this.entryChangedListener = null;
    this.pListListeners = new SparseArray();
    this.notifyPending = true;
    this.listEnded = false;
    this.pListReady = true;
    this.retryCount = 0;
    this.cleared = false;
    this.retryRunnable = new Runnable()
    {
      @Override
      public synchronized void run()
      {
        // The timer fires 5 s after each page request. With no reply, it resends at retryCount 0
        // and 1 and logs the give-up at 2, incrementing the count each time. Each resend re-arms
        // the timer, but the give-up does not.
        if (!MusicManager.this.pListReady)
        {
          if (MusicManager.this.retryCount < 2)
          {
            Log.w("BluzManager", "plist no reponse:" + MusicManager.this.pendingRequest);
            MusicManager.this.requestPList(MusicManager.this.pendingRequest);
          }
          else
          {
            Log.w("BluzManager", "plist quit");
          }
          MusicManager.this.retryCount = (1 + MusicManager.this.retryCount);
        }
      }
    };
  }

  private BluzManagerData.MusicEntry toMusicEntry(MusicInfo info)
  {
    BluzManagerData.MusicEntry entry = new BluzManagerData.MusicEntry();
    // The mime and charset bytes index the static tables, so they must be within 0..6 and 0..3.
    entry.mimeType = BluzManager.mimeTypes[info.mimeType];
    entry.name = BluzManager.decodeString(info.name, BluzManager.charsetNames[info.nameCharset]);
    entry.title = BluzManager.decodeString(info.title, BluzManager.charsetNames[info.titleCharset]);
    entry.artist = BluzManager.decodeString(info.artist, BluzManager.charsetNames[info.artistCharset]);
    entry.album = BluzManager.decodeString(info.album, BluzManager.charsetNames[info.albumCharset]);
    entry.genre = BluzManager.decodeString(info.genre, BluzManager.charsetNames[info.genreCharset]);
    return entry;
  }

  /**
   * Unlike toMusicEntry, every text field here is optional: a null byte array leaves that field of
   * the entry at its default.
   */
  private BluzManagerData.PListEntry toPListEntry(PListInfo info)
  {
    BluzManagerData.PListEntry entry = new BluzManagerData.PListEntry();
    entry.index = info.index;
    entry.mimeType = BluzManager.mimeTypes[info.mimeType];
    if (info.name != null)
      entry.name = BluzManager.decodeString(info.name, BluzManager.charsetNames[info.nameCharset]);
    if (info.title != null)
      entry.title = BluzManager.decodeString(info.title, BluzManager.charsetNames[info.titleCharset]);
    if (info.artist != null)
      entry.artist = BluzManager.decodeString(info.artist, BluzManager.charsetNames[info.artistCharset]);
    if (info.album != null)
      entry.album = BluzManager.decodeString(info.album, BluzManager.charsetNames[info.albumCharset]);
    if (info.genre != null)
      entry.genre = BluzManager.decodeString(info.genre, BluzManager.charsetNames[info.genreCharset]);
    return entry;
  }

  private synchronized void requestPList(int request)
  {
    if (!this.cleared)
    {
      this.pListReady = false;
      this.pendingRequest = request;
      this.manager.handler.removeCallbacks(this.retryRunnable);
      this.manager.handler.postDelayed(this.retryRunnable, 5000L);
      // The key splits back into start (low 16 bits) and count (high 16 bits). For example, key
      // 0x000A0014 queries start 20 with count 10.
      this.manager.driver.queryPList(request & 0xFFFF, 0xFFFF & request >> 16, new OnPListListener()
      {
        @Override
        public void onReady(List list)
        {
          // A null reply is ignored and left to the retry timer.
          if (list != null)
          {
            MusicManager.this.pListReady = true;
            MusicManager.this.retryCount = 0;
            // The reply is the answer to this request's key; requests go out one at a time.
            BluzManagerData.OnPListEntryReadyListener listener = (BluzManagerData.OnPListEntryReadyListener)MusicManager.this.pListListeners.get(request);
            if (listener != null)
            {
              ArrayList entries = new ArrayList();
              Iterator iterator = list.iterator();
              while (iterator.hasNext())
              {
                PListInfo info = (PListInfo)iterator.next();
                entries.add(MusicManager.this.toPListEntry(info));
              }
              listener.onReady(entries);
            }
            // The key is removed even when no listener was registered, and then the next queued
            // page is requested.
            MusicManager.this.pListListeners.remove(request);
            MusicManager.this.requestNextPList();
          }
        }
      });
    }
  }

  final void requestNextPList()
  {
    if (this.pListListeners.size() > 0)
      requestPList(this.pListListeners.keyAt(0));
  }

  final void notifyMusicReady()
  {
    if (this.notifyPending)
    {
      Log.v("BluzManager", "music notifyReady, songNum:" + this.manager.songCount);
      this.notifyPending = false;
      this.manager.notifyReady();
    }
  }

  /**
   * Called by the shared manager on a mode change or on release. A reply still in flight then
   * finds no listener and an empty queue, so nothing further is sent.
   */
  public synchronized void clearPending()
  {
    this.cleared = true;
    this.manager.handler.removeCallbacks(this.retryRunnable);
    this.pListListeners.clear();
  }

  public boolean isListEnded()
  {
    return this.listEnded;
  }

  public void endList()
  {
    this.listEnded = true;
    // When songs are present, readiness waits for the current entry reply instead.
    if (this.manager.songCount == 0)
      notifyMusicReady();
  }

  public void requestCurrentEntry()
  {
    this.manager.driver.queryMusicEntry(new OnMusicInfoListener()
    {
      @Override
      public void onReady(MusicInfo info)
      {
        MusicManager.this.currentEntry = MusicManager.this.toMusicEntry(info);
        // The lyric flag and index come from the status reply that triggered this query, not from
        // the entry reply.
        MusicManager.this.currentEntry.lyric = MusicManager.this.manager.hasLyric;
        MusicManager.this.currentEntry.index = MusicManager.this.manager.songIndex;
        if (MusicManager.this.entryChangedListener != null)
          MusicManager.this.entryChangedListener.onChanged(MusicManager.this.currentEntry);
        MusicManager.this.notifyMusicReady();
      }
    });
  }

  public void requestLyric()
  {
    this.manager.driver.queryLyric(new OnLyricListener()
    {
      @Override
      public void onReady(int index, byte[] lyric)
      {
        // A lyric for a song other than the current index is dropped and the listener is kept. A
        // matching lyric is delivered once and the listener is then cleared.
        if ((MusicManager.this.lyricListener != null) && (index == MusicManager.this.manager.songIndex))
        {
          MusicManager.this.lyricListener.onReady(lyric);
          MusicManager.this.lyricListener = null;
        }
      }
    });
  }

  @Override
  public int getCurrentPosition()
  {
    return this.manager.position;
  }

  @Override
  public int getDuration()
  {
    return this.manager.duration;
  }

  @Override
  public void getLyric(BluzManagerData.OnLyricEntryReadyListener listener)
  {
    this.lyricListener = listener;
    requestLyric();
  }

  @Override
  public void getPList(int start, int count, BluzManagerData.OnPListEntryReadyListener listener)
  {
    // Starts a request, with a new retry count, when none is in flight or the last one was given
    // up; otherwise requestNextPList picks it up. A repeated key replaces the earlier listener.
    boolean idle = this.pListListeners.size() == 0 || this.retryCount > 2;
    // For example, start 20 with count 10 gives 0x000A0014. Both values must fit in 16 bits for
    // the split in requestPList to recover them.
    int key = count << 16 | start;
    this.pListListeners.append(key, listener);
    if (idle)
    {
      this.retryCount = 0;
      requestPList(key);
    }
  }

  @Override
  public int getPListSize()
  {
    return this.manager.songCount;
  }

  @Override
  public void next()
  {
    this.manager.driver.musicNext();
  }

  @Override
  public void pause()
  {
    this.manager.driver.musicPause();
  }

  @Override
  public void play()
  {
    this.manager.driver.musicPlay();
  }

  @Override
  public void previous()
  {
    this.manager.driver.musicPrevious();
  }

  @Override
  public void select(int index)
  {
    this.manager.driver.musicSelect(index);
  }

  @Override
  public void setLoopMode(int loopMode)
  {
    this.manager.driver.setLoopMode(loopMode);
  }

  @Override
  public void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener)
  {
    this.entryChangedListener = listener;
  }

  @Override
  public void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener)
  {
    // Setting these to -1 makes the next status reply report play state and loop mode to the new
    // listener.
    this.manager.eqMode = -1;
    this.manager.loopMode = -1;
    this.manager.musicState = -1;
    this.manager.musicUIListener = listener;
  }

  @Override
  public void setPList(short[] list)
  {
    // little endian, two bytes per entry
    byte[] bytes = new byte[list.length * 2];
    int i = 0;
    for (short value : list)
    {
      // For example, 0x1234 is written as 0x34 and then 0x12; negative shorts keep their
      // two's-complement bytes.
      bytes[i++] = ((byte)(0xFF & value));
      bytes[i++] = ((byte)(0xFF & value >> 8));
    }
    this.manager.driver.setPList(bytes);
  }
}
