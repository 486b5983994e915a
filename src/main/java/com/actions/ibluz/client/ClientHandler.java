package com.actions.ibluz.client;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class ClientHandler extends Handler {
    final BluzClient client;

    ClientHandler(BluzClient client) {
        this.client = client;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        int i = 0;
        byte[] raw = (byte[]) msg.obj;
        if (msg.what != 16640) {
            Log.v("BluzClient", "msg what:" + msg.what);
        }
        switch (msg.what) {
            case 16640:
                if (this.client.packetCallback != null) {
                    SongInfo song = new SongInfo(raw, 0);
                    StatusInfo status = null;
                    ResponseHeader resp = null;
                    TimingConfig timing = null;
                    if (raw.length > SongInfo.getSize()) {
                        int offset = 0 + SongInfo.getSize();
                        switch (song.command) {
                            case 3:
                                status = new StatusInfo(raw, offset);
                                break;
                            case 4:
                                resp = new ResponseHeader(raw, offset);
                                break;
                            default:
                                timing = new TimingConfig(raw, offset);
                                break;
                        }
                    }
                    this.client.packetCallback.onPacket(song, timing, resp, status);
                    break;
                }
                break;
            case 16656:
                if (this.client.deviceInfoCallback != null) {
                    DeviceProfile info = new DeviceProfile(raw, 0);
                    this.client.deviceInfoCallback.onDeviceInfo(info);
                    this.client.deviceInfoCallback = null;
                    break;
                }
                break;
            case 16657:
                if (this.client.dataCallback != null) {
                    this.client.dataCallback.onData(msg.arg1, raw);
                    this.client.dataCallback = null;
                    break;
                }
                break;
            case 16658:
                if (this.client.playlistCallback != null) {
                    List<FlaggedEntry> entries = new ArrayList<>();
                    int flaggedSize = FlaggedEntry.getLength(this.client.pendingCount);
                    int flaggedAvailable = raw == null ? 0 : raw.length / flaggedSize;
                    while (i < msg.arg1 && i < flaggedAvailable) {
                        entries.add(new FlaggedEntry(raw, flaggedSize * i, this.client.pendingCount));
                        i++;
                    }
                    this.client.playlistCallback.onResult(entries);
                    return;
                }
                return;
            case 16672:
                if (this.client.idListCallback != null) {
                    List<IdEntry> entries2 = new ArrayList<>();
                    while (i < raw.length) {
                        entries2.add(new IdEntry(raw, i));
                        i += IdEntry.getSize();
                    }
                    this.client.idListCallback.onResult(entries2);
                    this.client.idListCallback = null;
                    return;
                }
                return;
            case 16688:
                if (this.client.alarmListCallback != null) {
                    List<AlarmInfo> entries3 = new ArrayList<>();
                    while (i < raw.length) {
                        entries3.add(new AlarmInfo(raw, i));
                        i += AlarmInfo.getSize();
                    }
                    this.client.alarmListCallback.onResult(entries3);
                    this.client.alarmListCallback = null;
                    return;
                }
                return;
            case 16689:
                if (this.client.trackListCallback != null) {
                    List<TrackEntry> entries4 = new ArrayList<>();
                    int trackAvailable = raw == null ? 0 : raw.length / TrackEntry.getSize();
                    while (i < msg.arg1 && i < trackAvailable) {
                        entries4.add(new TrackEntry(raw, TrackEntry.getSize() * i));
                        i++;
                    }
                    this.client.trackListCallback.onResult(entries4);
                    this.client.trackListCallback = null;
                    return;
                }
                return;
            default:
                if (this.client.unsolicitedListener != null) {
                    this.client.unsolicitedListener.onRawData(msg.what, msg.arg1, msg.arg2, (byte[]) msg.obj);
                    return;
                }
                return;
        }
    }
}
