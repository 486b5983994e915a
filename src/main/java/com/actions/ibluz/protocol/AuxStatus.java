/*
 * Holds the aux state from the one byte at offset; reserved stays zeroed.
 */
package com.actions.ibluz.protocol;

public class AuxStatus {
    public byte[] reserved = new byte[3];
    public byte state;

    public AuxStatus(byte[] raw, int offset) {
        this.state = raw[offset];
    }

    public AuxStatus() {
    }
}
