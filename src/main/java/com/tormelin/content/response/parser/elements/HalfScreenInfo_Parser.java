/*
 * Reads the panel's separator, then its item list and the optional auto-subscribe status through
 * ProtocolParserFactory, which dispatches to the HalfScreenModel and HalfScreenStatus parsers.
 */
package com.tormelin.content.response.parser.elements;

import com.tormelin.beandata.response.HalfScreenInfo;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.HalfScreenStatus;
import com.tormelin.content.response.parser.AbsProtocolParser;
import com.tormelin.content.response.parser.ProtocolParserFactory;
import com.tormelin.netutil.PacketReader;

/** Reads a 20002 reply's half-screen pay panel (BuyResponse.halfScreenItem) in wire order. */
public class HalfScreenInfo_Parser extends AbsProtocolParser<HalfScreenInfo> {
    @Override
    public void parse(PacketReader reader, HalfScreenInfo item) {
        item.separator = reader.readString();
        // The list comes back empty, never null, even when the count is 0.
        item.halfScreenItemList = ProtocolParserFactory.createArrayParser(HalfScreenModel.class).parse(reader);
        // This is null when the packet marks the status as absent.
        item.autoSubscribeNext = ProtocolParserFactory.createParser(HalfScreenStatus.class).parse(reader);
    }
}
