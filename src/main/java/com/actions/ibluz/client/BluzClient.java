package com.actions.ibluz.client;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actions.ibluz.channel.BluzByteChannel;

import java.util.ArrayList;
import java.util.List;

public class BluzClient implements Transport.DataListener {
    AlarmListCallback alarmListCallback = null;
    IdListCallback idListCallback = null;
    TrackListCallback trackListCallback = null;
    private EntryListCallback entryListCallback = null;
    PacketCallback packetCallback = null;
    DeviceInfoCallback deviceInfoCallback = null;
    DataCallback dataCallback = null;
    PlaylistCallback playlistCallback = null;
    RawDataListener unsolicitedListener = null;
    private RawDataListener rawListener = null;
    private Transceiver thread = null;
    // field mask from the last 16642 reply, used to size playlist entries
    int pendingCount = -1;
    private Handler handler = null;

    public BluzClient(BluzByteChannel connection) {
        this.thread = new Transceiver(connection);
        this.thread.start();
        this.thread.setListener(this);
        initHandler();
    }

    private void sendWithArg(int command, int arg) {
        sendPacket(command, arg, Integer.MIN_VALUE, null);
    }

    private void sendWithArgs(int command, int arg1, int arg2) {
        sendPacket(command, arg1, arg2, null);
    }

    private void sendWithData(int command, int arg, byte[] data) {
        sendPacket(command, arg, Integer.MIN_VALUE, data);
    }

    private void sendDataOnly(int command, byte[] data) {
        sendPacket(command, Integer.MIN_VALUE, Integer.MIN_VALUE, data);
    }

    private void sendPacket(int command, int arg1, int arg2, byte[] data) {
        this.thread.sendCommand(command, arg1, arg2, data);
    }

    private void dispatchMessage(int command, int arg1, int arg2, byte[] data) {
        switch (command) {
            case 16642:
                if (this.rawListener != null) {
                    this.pendingCount = arg1;
                    this.rawListener.onRawData(command, arg1, arg2, data);
                    break;
                }
                break;
            case 16643:
            case 16690:
                if (this.entryListCallback != null) {
                    List<DataEntry> entries = new ArrayList();
                    int available = data == null ? 0 : data.length / DataEntry.getSize();
                    for (int i = 0; i < arg1 && i < available; i++) {
                        entries.add(new DataEntry(data, DataEntry.getSize() * i));
                    }
                    this.entryListCallback.onResult(entries);
                    this.entryListCallback = null;
                    break;
                }
                break;
            default:
                Log.w("BluzClient", "invalid command in non main thread:" + command);
                break;
        }
    }

    private void sendCommand(int command) {
        sendPacket(command, Integer.MIN_VALUE, Integer.MIN_VALUE, null);
    }

    // everything except these replies is handled on the main thread
    private boolean isControlCommand(int msg) {
        return (msg == 16643 || msg == 16690 || msg == 16642) ? false : true;
    }

    @SuppressLint({"HandlerLeak"})
    private void initHandler() {
        this.handler = new ClientHandler(this);
    }

    public void startScan() {
        sendCommand(17170);
    }

    public void setMode(int mode) {
        int cmd;
        switch (mode) {
            case 0:
                cmd = 20490;
                break;
            case 1:
                cmd = 20495;
                break;
            case 2:
                cmd = 20496;
                break;
            case 3:
                cmd = 20492;
                break;
            case 4:
                cmd = 20493;
                break;
            case 8:
                cmd = 20494;
                break;
            case 9:
                cmd = 20498;
                break;
            case 10:
                cmd = 20497;
                break;
            default:
                cmd = (mode & 0xff) + 20480;
                break;
        }
        sendCommand(cmd);
    }

    public void send(int command, int param, int count, byte[] data) {
        sendPacket(command, param, count, data);
    }

    public void getPlaylist(int start, int count, PlaylistCallback callback) {
        this.playlistCallback = callback;
        sendWithArgs(20754, start, count);
    }

    public void setAlarm(int index, boolean on, AlarmInfo info) {
        byte[] data = null;
        if (info != null) {
            data = info.toBytes();
        }
        sendPacket(21296, index, on ? 1 : 0, data);
    }

    public void setAlarmDays(AlarmRepeat repeat) {
        sendWithData(21248, 3, repeat.getDays());
    }

    public void setAlarmListCallback(AlarmListCallback callback) {
        this.alarmListCallback = callback;
        sendCommand(20784);
    }

    public void setRawListener(RawDataListener listener) {
        this.rawListener = listener;
        sendCommand(20738);
    }

    public void setEntryListCallback(EntryListCallback callback) {
        this.entryListCallback = callback;
        sendCommand(20739);
    }

    public void setDataCallback(DataCallback callback) {
        this.dataCallback = callback;
        sendCommand(20753);
    }

    public void setDeviceInfoCallback(DeviceInfoCallback callback) {
        this.deviceInfoCallback = callback;
        sendCommand(20752);
    }

    public void setIdListCallback(IdListCallback callback) {
        this.idListCallback = callback;
        sendCommand(20768);
    }

    public void setTrackListCallback(TrackListCallback callback) {
        this.trackListCallback = callback;
        sendCommand(20785);
    }

    public void setPacketCallback(PacketCallback callback) {
        this.packetCallback = callback;
        sendCommand(20736);
    }

    public void setPlayerState(PlayerState state) {
        sendWithData(21248, 0, state.toBytes());
    }

    public void setEnabled(boolean enabled) {
        this.thread.setSegmenting(enabled);
    }

    public void writeBytes(byte[] payload) {
        sendDataOnly(21266, payload);
    }

    public void startPlayback() {
        sendCommand(17196);
    }

    public void setPlaybackMode(int playMode) {
        sendWithArgs(21248, 1, playMode);
    }

    @Override // com.actions.ibluz.client.Transport.DataListener
    public void onCommand(int cmd, int param, int flags, byte[] payload) {
        if (isControlCommand(cmd)) {
            if (this.handler != null) {
                Message msg = this.handler.obtainMessage(cmd, param, flags, payload);
                this.handler.sendMessage(msg);
                return;
            }
            Log.w("BluzClient", "Handler not ready yet");
            return;
        }
        dispatchMessage(cmd, param, flags, payload);
    }

    public void setUnsolicitedListener(RawDataListener listener) {
        this.unsolicitedListener = listener;
    }

    public void requestEntries(EntryListCallback callback) {
        this.entryListCallback = callback;
        sendWithArg(20786, -1);
    }

    public void stopPlayback() {
        sendCommand(17197);
    }

    public void setDisplayMode(int scheme) {
        sendWithArgs(21250, 0, scheme);
    }

    public void nextTrack() {
        sendCommand(17187);
    }

    public void setBrightness(int level) {
        sendWithArgs(21250, 1, level);
    }

    public void previousTrack() {
        sendCommand(17188);
    }

    public void setPowerMode(int mode) {
        sendWithArgs(21248, 2, mode);
    }

    public void toggleShuffle() {
        sendCommand(17191);
    }

    public void setRepeatMode(int mode) {
        sendWithArg(21297, mode);
    }

    public void requestInfo() {
        sendWithArg(21249, 0);
    }

    public void setEqualizer(int effect) {
        sendWithArg(21281, effect);
    }

    public void volumeUp() {
        sendCommand(17163);
    }

    public void setSource(int source) {
        sendWithArg(21280, source);
    }

    public void volumeDown() {
        sendCommand(17164);
    }

    public void setLanguage(int lang) {
        sendWithArg(21265, lang);
    }

    public void toggleMute() {
        sendCommand(17165);
    }

    public void setBacklightTimeout(int timeout) {
        sendWithArgs(21264, 0, timeout);
    }

    public void mute() {
        sendCommand(17166);
    }

    public void refreshVolume() {
        sendCommand(17163);
    }
}
