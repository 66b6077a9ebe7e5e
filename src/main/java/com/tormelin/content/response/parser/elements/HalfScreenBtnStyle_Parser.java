/*
 * Fills a HalfScreenBtnStyle from the reader in a fixed wire order, so reordering or adding a
 * field shifts every later read in the record.
 */
package com.tormelin.content.response.parser.elements;

import com.tormelin.beandata.response.HalfScreenBtnStyle;
import com.tormelin.content.response.parser.AbsProtocolParser;
import com.tormelin.netutil.PacketReader;

/** Reads a half-screen button: its texts, the action run first (link) and the buy link (href). */
public class HalfScreenBtnStyle_Parser extends AbsProtocolParser<HalfScreenBtnStyle> {
    @Override
    public void parse(PacketReader reader, HalfScreenBtnStyle item) {
        item.title = reader.readString();
        item.price = reader.readString();
        item.unLockStr = reader.readString();
        item.originalPrice = reader.readString();
        item.discount = reader.readString();
        // isDiscount is true only for a byte of exactly 1; any other value reads as false.
        item.isDiscount = reader.readByte() == 1;
        item.remark = reader.readString();
        item.link = reader.readString();
        item.href = reader.readString();
    }
}
