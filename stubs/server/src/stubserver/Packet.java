/*
 * Stand-in for the app's backend (which can't be had): writes a binary reply in the format that
 * com.tormelin.netutil.PacketReader defines and reads (big-endian; string = int byte count + UTF-8;
 * record = int byte count + body; header = int resultState, string errMsg).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

final class Packet {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ArrayDeque<ByteArrayOutputStream> open = new ArrayDeque<>();

    Packet(int resultState, String errMsg) {
        i(resultState).s(errMsg);
    }

    private ByteArrayOutputStream cur() {
        return open.isEmpty() ? out : open.peek();
    }

    Packet i(int v) {
        ByteArrayOutputStream o = cur();
        o.write(v >>> 24); o.write(v >>> 16); o.write(v >>> 8); o.write(v);
        return this;
    }

    Packet l(long v) {
        return i((int) (v >>> 32)).i((int) v);
    }

    Packet b(int v) {
        cur().write(v);
        return this;
    }

    Packet f(float v) {
        return i(Float.floatToIntBits(v));
    }

    Packet s(String v) {
        byte[] bytes = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
        i(bytes.length);
        cur().write(bytes, 0, bytes.length);
        return this;
    }

    /** Opens a record; its byte count is written when end() closes it. */
    Packet begin() {
        open.push(new ByteArrayOutputStream());
        return this;
    }

    Packet end() {
        byte[] body = open.pop().toByteArray();
        i(body.length);
        cur().write(body, 0, body.length);
        return this;
    }

    byte[] bytes() {
        while (!open.isEmpty()) {
            end();
        }
        return out.toByteArray();
    }
}
