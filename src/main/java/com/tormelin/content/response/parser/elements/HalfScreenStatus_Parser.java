package com.tormelin.content.response.parser.elements;

import com.tormelin.beandata.response.HalfScreenStatus;
import com.tormelin.content.response.parser.AbsProtocolParser;
import com.tormelin.netutil.PacketReader;

/** Reads a half-screen status line (the auto-subscribe row's): its state and text. */
public class HalfScreenStatus_Parser extends AbsProtocolParser<HalfScreenStatus> {
    @Override
    public void parse(PacketReader reader, HalfScreenStatus item) {
        item.status = reader.readInt();
        item.remark = reader.readString();
    }
}
