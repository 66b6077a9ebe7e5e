/*
 * Reads two optional nested records in order, the button and then the status line, each through
 * ProtocolParserFactory.
 */
package com.tormelin.content.response.parser.elements;

import com.tormelin.beandata.response.HalfScreenBtnStyle;
import com.tormelin.beandata.response.HalfScreenStatus;
import com.tormelin.beandata.response.HalfScreenStyle;
import com.tormelin.content.response.parser.AbsProtocolParser;
import com.tormelin.content.response.parser.ProtocolParserFactory;
import com.tormelin.netutil.PacketReader;

/** Reads what a half-screen item shows: its button and its status line. */
public class HalfScreenStyle_Parser extends AbsProtocolParser<HalfScreenStyle> {
    @Override
    public void parse(PacketReader reader, HalfScreenStyle item) {
        // Either field is null when its marker says absent, and the status marker is read only
        // after the whole button record.
        item.halfScreenBtn = ProtocolParserFactory.createParser(HalfScreenBtnStyle.class).parse(reader);
        item.statusInfo = ProtocolParserFactory.createParser(HalfScreenStatus.class).parse(reader);
    }
}
