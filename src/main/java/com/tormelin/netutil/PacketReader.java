package com.tormelin.netutil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Reads a binary reply of the backend (a request without showjson=1). The format is defined here
 * and the replacement server (stubs/server, stubserver.Packet) writes exactly this:
 *
 * <pre>
 * All numbers are big-endian.
 * int     4 bytes, two's complement             p() / readInt()
 * long    8 bytes, two's complement             q() / readLong()
 * byte    1 byte                                k() / readByte()
 * float   4 bytes, IEEE 754 single              o() / readFloat()
 * string  int byte count n, then n bytes UTF-8  s() / readString()   (n <= 0: "")
 * record  int byte count n of the record body,  u() opens, v() closes: v() moves to the end of
 *         then the body                          the record, past fields the reader does not know
 * packet  header: int resultState, string errMsg (f(), e(), a() = resultState is 10000),
 *         then the body: the values in the order the bean's parseData reads them.
 * A nested object is written as int 1 then its record (int 0: absent); a list as int count then
 * count records. Reading past the end of the open record (or of the packet) gives 0 or "" and
 * moves nothing, so a writer may leave out trailing fields of a record.
 * </pre>
 */
public class PacketReader {
    private final byte[] data;
    private int pos;
    private int end;
    private final ArrayDeque<Integer> ends = new ArrayDeque<>();
    private final int resultState;
    private final String errMsg;

    public PacketReader(byte[] data) {
        this.data = data == null ? new byte[0] : data;
        end = this.data.length;
        resultState = p();
        errMsg = s();
    }

    /** resultState of the header. */
    public int f() {
        return resultState;
    }

    /** errMsg of the header. */
    public String e() {
        return errMsg;
    }

    /** True when the header says success (10000). */
    public boolean a() {
        return resultState == 10000;
    }

    private boolean has(int n) {
        return pos + n <= end;
    }

    public int p() {
        if (!has(4)) {
            return 0;
        }
        int v = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
        pos += 4;
        return v;
    }

    public long q() {
        if (!has(8)) {
            return 0L;
        }
        long hi = p() & 0xffffffffL;
        return (hi << 32) | (p() & 0xffffffffL);
    }

    public byte k() {
        return has(1) ? data[pos++] : 0;
    }

    public float o() {
        return has(4) ? Float.intBitsToFloat(p()) : 0f;
    }

    public String s() {
        if (!has(4)) {
            return "";
        }
        int start = pos;
        int n = p();
        if (n <= 0) {
            return "";
        }
        if (!has(n)) {
            pos = start;
            return "";
        }
        String v = new String(data, pos, n, StandardCharsets.UTF_8);
        pos += n;
        return v;
    }

    /** Opens a record: reads its byte count; reads stop at its end until v(). */
    public void u() {
        int n = p();
        ends.push(end);
        end = Math.min(end, pos + Math.max(n, 0));
    }

    /** Closes the record opened last and moves to its end. */
    public void v() {
        if (ends.isEmpty()) {
            return;
        }
        pos = Math.max(pos, end);
        end = ends.pop();
    }

    public int readInt() {
        return p();
    }

    public long readLong() {
        return q();
    }

    public byte readByte() {
        return k();
    }

    public float readFloat() {
        return o();
    }

    public String readString() {
        return s();
    }
}
