/*
 * Narrows the first seven EQ values to bytes; a shorter array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.actions.ibluz.protocol;

public class EQParam {
    byte[] region = new byte[7];

    public EQParam(int[] region) {
        for (int i = 0; i < 7; i++) {
            this.region[i] = (byte) region[i];
        }
    }

    public byte[] getRegion() {
        return this.region;
    }
}
