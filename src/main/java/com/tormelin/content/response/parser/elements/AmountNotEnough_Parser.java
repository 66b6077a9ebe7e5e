package com.tormelin.content.response.parser.elements;

import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.content.response.parser.AbsProtocolParser;
import com.tormelin.netutil.PacketReader;

/**
 * Reads the not-enough-coins record of a 20002 reply (BuyResponse.forAmountNotEnough) in wire order:
 * the lines shown of the chapter, the separator, the recharge link and its two texts.
 */
public class AmountNotEnough_Parser extends AbsProtocolParser<Response_20002_AmountNotEnough> {
    @Override
    public void parse(PacketReader reader, Response_20002_AmountNotEnough item) {
        item.fewLines = reader.readString();
        item.separator = reader.readString();
        item.chargeUrl = reader.readString();
        item.chargeTip = reader.readString();
        item.chargeDesc = reader.readString();
    }
}
