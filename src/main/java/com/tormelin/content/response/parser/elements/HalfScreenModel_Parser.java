package com.tormelin.content.response.parser.elements;

import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.HalfScreenStyle;
import com.tormelin.content.response.parser.AbsProtocolParser;
import com.tormelin.content.response.parser.ProtocolParserFactory;
import com.tormelin.netutil.PacketReader;

/** Reads one item of the half-screen pay panel: its style and what it shows. */
public class HalfScreenModel_Parser extends AbsProtocolParser<HalfScreenModel> {
    @Override
    public void parse(PacketReader reader, HalfScreenModel item) {
        item.style = reader.readInt();
        item.data = ProtocolParserFactory.createParser(HalfScreenStyle.class).parse(reader);
    }
}
