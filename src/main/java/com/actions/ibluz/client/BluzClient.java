/*
 * Sends commands to a device over a BluzByteChannel and routes its replies to caller callbacks.
 * Each public method maps to a numeric command code and passes it to a Transceiver thread with up
 * to two int arguments and an optional byte payload. Replies come back through onCommand: codes
 * 16642, 16643 and 16690 are handled at once in dispatchMessage, and every other code is posted to
 * a ClientHandler. Query methods store their callback in a field just before sending, and the
 * matching reply reads that field. fieldMask, taken from the 16642 reply to queryFeatures, is
 * later read by ClientHandler to parse playlist replies.
 */
package com.actions.ibluz.client;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actions.ibluz.channel.BluzByteChannel;
import com.actions.ibluz.protocol.AlarmInfo;
import com.actions.ibluz.protocol.EQParam;
import com.actions.ibluz.protocol.FolderInfo;
import com.actions.ibluz.protocol.OnAlarmListListener;
import com.actions.ibluz.protocol.OnChannelListListener;
import com.actions.ibluz.protocol.OnCommandListener;
import com.actions.ibluz.protocol.OnFolderListListener;
import com.actions.ibluz.protocol.OnLyricListener;
import com.actions.ibluz.protocol.OnMusicInfoListener;
import com.actions.ibluz.protocol.OnPListListener;
import com.actions.ibluz.protocol.OnRingListListener;
import com.actions.ibluz.protocol.OnStatusListener;
import com.actions.ibluz.protocol.SystemTime;

import java.util.ArrayList;
import java.util.List;

public class BluzClient implements DataListener {
    /**
     * These callback fields are package-private so ClientHandler can read and clear them on its
     * own thread. A second query of the same kind sent before the first reply arrives replaces the
     * first callback.
     */
    OnAlarmListListener alarmListListener = null;
    OnChannelListListener channelListListener = null;
    OnRingListListener ringListListener = null;
    private OnFolderListListener folderListListener = null;
    OnStatusListener statusListener = null;
    OnMusicInfoListener musicInfoListener = null;
    OnLyricListener lyricListener = null;
    OnPListListener pListListener = null;
    OnCommandListener customCommandListener = null;
    private OnCommandListener featureListener = null;
    private Transceiver thread = null;
    // field mask from the last 16642 reply, used to size playlist entries
    int fieldMask = -1;
    private Handler handler = null;

    public BluzClient(BluzByteChannel connection) {
        this.thread = new Transceiver(connection);
        this.thread.start();
        this.thread.setListener(this);
        // The Transceiver is already running at this point, so any control reply that reaches
        // onCommand before the handler exists finds it null and is dropped with a warning.
        initHandler();
    }

    /**
     * Integer.MIN_VALUE fills each unused argument slot, and every helper below uses it to mark an
     * absent argument.
     */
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

    /**
     * Only 16642, 16643 and 16690 arrive here, because onCommand posts every other code to the
     * handler. They run on whichever thread called onCommand, so the default branch only logs.
     */
    private void dispatchMessage(int command, int arg1, int arg2, byte[] data) {
        switch (command) {
            case 16642:
                // featureListener is not cleared, so each later 16642 reply also updates fieldMask
                // and reaches it. With no listener set, the reply is ignored and fieldMask keeps
                // its old value.
                if (this.featureListener != null) {
                    this.fieldMask = arg1;
                    this.featureListener.onReady(command, arg1, arg2, data);
                    break;
                }
                break;
            case 16643:
            case 16690:
                // Taken and cleared under the lock, so a callback set meanwhile stays for its reply.
                OnFolderListListener folderListener;
                synchronized (this) {
                    folderListener = this.folderListListener;
                    this.folderListListener = null;
                }
                if (folderListener != null) {
                    List<FolderInfo> entries = new ArrayList();
                    // The entry count is the smaller of arg1 and the number of whole records in
                    // data. For example, arg1 = 5 with data holding 3 whole records builds 3
                    // entries, and null data gives an empty list.
                    int available = data == null ? 0 : data.length / FolderInfo.getSize();
                    for (int i = 0; i < arg1 && i < available; i++) {
                        entries.add(new FolderInfo(data, FolderInfo.getSize() * i));
                    }
                    folderListener.onReady(entries);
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
        return !(msg == 16643 || msg == 16690 || msg == 16642);
    }

    @SuppressLint({"HandlerLeak"})
    private void initHandler() {
        // ClientHandler uses Handler's no-argument constructor, so it binds to the Looper of the
        // thread building this client, and that thread must have a Looper, such as the main
        // thread.
        this.handler = new ClientHandler(this);
    }

    public void radioScan() {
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
                // Modes without a fixed code become 20480 plus their low byte. For example, mode 5
                // gives 20485, and mode 260 gives 260 & 0xff = 4, so 20484.
                cmd = (mode & 0xff) + 20480;
                break;
        }
        sendCommand(cmd);
    }

    public void sendCustomCommand(int command, int param, int count, byte[] data) {
        sendPacket(command, param, count, data);
    }

    public void queryPList(int start, int count, OnPListListener callback) {
        // ClientHandler does not clear pListListener, so it receives every later 16658 reply.
        // Entries are sized from fieldMask, which stays -1 until a 16642 reply has been handled.
        this.pListListener = callback;
        sendWithArgs(20754, start, count);
    }

    public void setAlarm(int index, boolean on, AlarmInfo info) {
        byte[] data = null;
        if (info != null) {
            data = info.toBytes();
        }
        // arg2 carries the on flag as 1 or 0, and a null info sends no payload.
        sendPacket(21296, index, on ? 1 : 0, data);
    }

    public void setEQParam(EQParam param) {
        // 21248 is a settings command whose first argument picks the setting: 0 for system time, 1
        // for volume, 2 for EQ mode and 3 for EQ parameters.
        sendWithData(21248, 3, param.getRegion());
    }

    public void queryAlarmList(OnAlarmListListener callback) {
        this.alarmListListener = callback;
        sendCommand(20784);
    }

    public void queryFeatures(OnCommandListener listener) {
        this.featureListener = listener;
        sendCommand(20738);
    }

    /**
     * The lock pairs with the one in dispatchMessage. This method and queryRingFolderList share
     * folderListListener, so whichever ran last receives the next 16643 or 16690 reply, and the
     * callback is cleared then.
     */
    public synchronized void queryMusicFolderList(OnFolderListListener callback) {
        this.folderListListener = callback;
        sendCommand(20739);
    }

    public void queryLyric(OnLyricListener callback) {
        this.lyricListener = callback;
        sendCommand(20753);
    }

    public void queryMusicEntry(OnMusicInfoListener callback) {
        this.musicInfoListener = callback;
        sendCommand(20752);
    }

    public void queryRadioChannelList(OnChannelListListener callback) {
        this.channelListListener = callback;
        sendCommand(20768);
    }

    public void queryRingList(OnRingListListener callback) {
        this.ringListListener = callback;
        sendCommand(20785);
    }

    public void queryStatus(OnStatusListener callback) {
        this.statusListener = callback;
        sendCommand(20736);
    }

    public void setSystemTime(SystemTime time) {
        sendWithData(21248, 0, time.toBytes());
    }

    public void setTransferMode(boolean enabled) {
        this.thread.setSegmenting(enabled);
    }

    public void setPList(byte[] payload) {
        sendDataOnly(21266, payload);
    }

    public void musicPlay() {
        sendCommand(17196);
    }

    public void setVolume(int volume) {
        sendWithArgs(21248, 1, volume);
    }

    @Override // com.actions.ibluz.client.DataListener
    public void onCommand(int cmd, int param, int flags, byte[] payload) {
        if (isControlCommand(cmd)) {
            if (this.handler != null) {
                // ClientHandler relies on this packing: what holds the command, arg1 and arg2 hold
                // the two parameters, and obj holds the payload.
                Message msg = this.handler.obtainMessage(cmd, param, flags, payload);
                this.handler.sendMessage(msg);
                return;
            }
            Log.w("BluzClient", "Handler not ready yet");
            return;
        }
        dispatchMessage(cmd, param, flags, payload);
    }

    public void setOnCustomCommandListener(OnCommandListener listener) {
        this.customCommandListener = listener;
    }

    public synchronized void queryRingFolderList(OnFolderListListener callback) {
        this.folderListListener = callback;
        sendWithArg(20786, -1);
    }

    public void musicPause() {
        sendCommand(17197);
    }

    public void answerDialog(int answer) {
        // Command 21250 uses its first argument to choose between a dialog answer (0) and a dialog
        // value (1).
        sendWithArgs(21250, 0, answer);
    }

    public void musicNext() {
        sendCommand(17187);
    }

    public void sendDialogValue(int value) {
        sendWithArgs(21250, 1, value);
    }

    public void musicPrevious() {
        sendCommand(17188);
    }

    public void setEQMode(int mode) {
        sendWithArgs(21248, 2, mode);
    }

    public void radioCancelScan() {
        sendCommand(17191);
    }

    public void removeAlarm(int index) {
        sendWithArg(21297, index);
    }

    public void release() {
        sendWithArg(21249, 0);
    }

    public void setRadioBand(int band) {
        sendWithArg(21281, band);
    }

    public void alarmOff() {
        sendCommand(17163);
    }

    public void radioSelect(int channel) {
        sendWithArg(21280, channel);
    }

    public void auxMute() {
        sendCommand(17164);
    }

    public void musicSelect(int index) {
        sendWithArg(21265, index);
    }

    public void switchMute() {
        sendCommand(17165);
    }

    public void setLoopMode(int loopMode) {
        sendWithArgs(21264, 0, loopMode);
    }

    public void radioSwitchMute() {
        sendCommand(17166);
    }

    public void alarmSnooze() {
        sendCommand(17163);
    }
}
