package com.actions.ibluz.client;

/**
 * Splits data into frames of at most 200 bytes. The type byte is 0x14 for the first frame, 0x18
 * for middle frames and 0x1C for the last; data of 200 bytes or less, or none, goes out as a
 * single 0x1C frame.
 */
public class Segment {
    private int key;
    private int arg1;
    private int arg2;
    private byte[] data;
    private int offset;
    private int count;

    public Segment(int key, int arg1, int arg2, byte[] data) {
        super();
        this.key = key;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.data = (data == null) ? new byte[0] : data;
        this.offset = 0;
        this.count = 0;
    }

    /**
     * size is the full frame length, so the header is subtracted.
     */
    public void onAck(int size) {
        offset += size - 16;
        count++;
    }

    public byte[] buildSegment() {
        int length = 16, type = 0, size = 0;
        // Example: 450 bytes go out as 200 (0x14), 200 (0x18) and 50 (0x1C).
        if (offset + 200 >= data.length) {
            type = 0x1C;
            size = data.length - offset;
        } else {
            type = (offset == 0) ? 0x14 : 0x18;
            size = 200;
        }
        length += size;

        if ((length & 3) != 0)
            length += 4 - (length & 3);// padding to 4 times

        byte[] p = new byte[length];
        p[0] = 1;
        p[1] = (byte) 0xFE;
        p[2] = (byte) type;
        // Sequence number, modulo 16.
        p[3] = (byte) (count & 15);

        p[4] = (byte) ((key >> 8) & 0xFF);
        p[5] = (byte) ((key) & 0xFF);
        p[6] = (byte) (length & 0xFF);
        p[7] = (byte) ((length >> 8) & 0xFF);

        // Only the first frame carries arg1 and arg2. Later frames carry the frame count and zero
        // instead.
        ByteCodec.writeInt(p, 8, (offset == 0) ? arg1 : count);

        ByteCodec.writeInt(p, 12, (offset == 0) ? arg2 : 0);

        System.arraycopy(data, offset, p, 16, size);
        return p;
    }

    public boolean isComplete() {
        return count > 0 && offset >= data.length;
    }

}
