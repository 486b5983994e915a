package com.actions.ibluz.client;

public class AlarmRepeat {
    byte[] days = new byte[7];

    public AlarmRepeat(int[] wdays) {
        for (int i = 0; i < 7; i++) {
            this.days[i] = (byte) wdays[i];
        }
    }

    public byte[] getDays() {
        return this.days;
    }
}
