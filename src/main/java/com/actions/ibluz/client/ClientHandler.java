/*
 * Runs on the Looper thread of the BluzClient that created it and turns each posted reply into
 * parsed objects for the matching callback stored on that client. In each Message, what is the
 * reply code, arg1 and arg2 are the two parameters, and obj is the payload. Music info, lyric,
 * channel, alarm and ring callbacks are cleared after one delivery. Status, playlist and custom
 * callbacks stay set and receive every matching reply. A reply whose callback is null is dropped.
 */
package com.actions.ibluz.client;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actions.ibluz.protocol.AlarmInfo;
import com.actions.ibluz.protocol.AuxStatus;
import com.actions.ibluz.protocol.ChannelInfo;
import com.actions.ibluz.protocol.MusicInfo;
import com.actions.ibluz.protocol.MusicStatus;
import com.actions.ibluz.protocol.PListInfo;
import com.actions.ibluz.protocol.RadioStatus;
import com.actions.ibluz.protocol.RingInfo;
import com.actions.ibluz.protocol.SystemStatus;

import java.util.ArrayList;
import java.util.List;

class ClientHandler extends Handler {
    final BluzClient client;

    ClientHandler(BluzClient client) {
        this.client = client;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // One index variable serves as the loop counter or byte offset in every case below, and
        // each case uses it from zero.
        int i = 0;
        byte[] raw = (byte[]) msg.obj;
        if (msg.what != 16640) {
            Log.v("BluzClient", "msg what:" + msg.what);
        }
        switch (msg.what) {
            case 16640:
                if (this.client.statusListener != null) {
                    SystemStatus system = new SystemStatus(raw, 0);
                    AuxStatus aux = null;
                    RadioStatus radio = null;
                    MusicStatus music = null;
                    // Bytes after the SystemStatus record form one block whose type is chosen by
                    // system.mode: 3 gives aux, 4 gives radio, and any other mode gives music. A
                    // payload no longer than a SystemStatus record leaves all three as null.
                    if (raw.length > SystemStatus.getSize()) {
                        int offset = SystemStatus.getSize();
                        switch (system.mode) {
                            case 3:
                                aux = new AuxStatus(raw, offset);
                                break;
                            case 4:
                                radio = new RadioStatus(raw, offset);
                                break;
                            default:
                                music = new MusicStatus(raw, offset);
                                break;
                        }
                    }
                    this.client.statusListener.onReady(system, music, radio, aux);
                    break;
                }
                break;
            case 16656:
                if (this.client.musicInfoListener != null) {
                    MusicInfo info = new MusicInfo(raw, 0);
                    this.client.musicInfoListener.onReady(info);
                    this.client.musicInfoListener = null;
                    break;
                }
                break;
            case 16657:
                if (this.client.lyricListener != null) {
                    this.client.lyricListener.onReady(msg.arg1, raw);
                    this.client.lyricListener = null;
                    break;
                }
                break;
            case 16658:
                if (this.client.pListListener != null) {
                    List<PListInfo> entries = new ArrayList<>();
                    // The record size depends on the fieldMask from the last 16642 reply. The
                    // count is the smaller of arg1 and the number of whole records, and null raw
                    // yields an empty list.
                    int flaggedSize = PListInfo.getLength(this.client.fieldMask);
                    int flaggedAvailable = raw == null ? 0 : raw.length / flaggedSize;
                    while (i < msg.arg1 && i < flaggedAvailable) {
                        entries.add(new PListInfo(raw, flaggedSize * i, this.client.fieldMask));
                        i++;
                    }
                    // pListListener is left set, so later 16658 replies reach the same callback.
                    this.client.pListListener.onReady(entries);
                    return;
                }
                return;
            case 16672:
                if (this.client.channelListListener != null) {
                    List<ChannelInfo> entries2 = new ArrayList<>();
                    // The channel count comes from the payload length rather than arg1; records
                    // are read at offsets 0, ChannelInfo.getSize() and so on while the offset is
                    // below raw.length.
                    while (i < raw.length) {
                        entries2.add(new ChannelInfo(raw, i));
                        i += ChannelInfo.getSize();
                    }
                    this.client.channelListListener.onReady(entries2);
                    this.client.channelListListener = null;
                    return;
                }
                return;
            case 16688:
                if (this.client.alarmListListener != null) {
                    List<AlarmInfo> entries3 = new ArrayList<>();
                    // Alarm records are read every 44 bytes, so an 88-byte payload gives alarms at
                    // offsets 0 and 44.
                    while (i < raw.length) {
                        entries3.add(new AlarmInfo(raw, i));
                        i += AlarmInfo.getSize();
                    }
                    this.client.alarmListListener.onReady(entries3);
                    this.client.alarmListListener = null;
                    return;
                }
                return;
            case 16689:
                if (this.client.ringListListener != null) {
                    List<RingInfo> entries4 = new ArrayList<>();
                    // As with folders, this takes the smaller of arg1 and the number of whole
                    // RingInfo records.
                    int trackAvailable = raw == null ? 0 : raw.length / RingInfo.getSize();
                    while (i < msg.arg1 && i < trackAvailable) {
                        entries4.add(new RingInfo(raw, RingInfo.getSize() * i));
                        i++;
                    }
                    this.client.ringListListener.onReady(entries4);
                    this.client.ringListListener = null;
                    return;
                }
                return;
            default:
                // Any code not matched above, including replies to sendCustomCommand, is passed on
                // unparsed with its raw fields.
                if (this.client.customCommandListener != null) {
                    this.client.customCommandListener.onReady(msg.what, msg.arg1, msg.arg2, (byte[]) msg.obj);
                    return;
                }
                return;
        }
    }
}
