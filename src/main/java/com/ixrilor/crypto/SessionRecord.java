/*
 * Plain mutable record of public fields: byte flags, a sequence number, an index, a timestamp, a
 * token, and two fixed byte buffers of 50 and 48 bytes, all starting at zero, with no behaviour of
 * its own.
 */
package com.ixrilor.crypto;

public final class SessionRecord {
    public byte flagA = 0x00;
    public byte flagB = 0x00;
    public byte flagC = 0x00;
    public byte flagD = 0x00;
    public byte flagE = 0x00;
    public short sequenceNumber = 0x00;
    /**
     * The 50-byte buffer.
     */
    public byte[] buffer = new byte[50];
    public short index = 0x00;
    public byte flagI = 0x00;
    public long timestamp = 0L;
    /**
     * The 48-byte buffer.
     */
    public byte[] extraBuffer = new byte[48];
    public byte flagL = 0x00;
    public byte flagM = 0x00;
    public byte flagN = 0x00;
    public long token = 0L;
    public byte statusFlag = 0x00;
}
