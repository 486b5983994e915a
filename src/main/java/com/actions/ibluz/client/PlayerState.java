package com.actions.ibluz.client;

public class PlayerState {
    public byte volume;
    public byte channel = 0;
    public byte bass = 0;
    public byte treble = 0;
    public byte balance = 0;
    public byte loudness = 0;
    public byte source;

    public PlayerState() {
    }

    public byte[] toBytes() {
        byte[] data = new byte[8];
        data[0] = this.channel;
        data[1] = this.volume;
        data[2] = this.bass;
        data[3] = this.treble;
        data[4] = this.balance;
        data[5] = this.loudness;
        data[6] = this.source;
        return data;
    }
}
