/*
 * Fills a Response_3708.CardInfo by reading its fields from a PacketReader in one fixed sequence,
 * and that sequence is the wire layout. Adding, dropping or reordering a read shifts every later
 * field onto the wrong bytes. Two nested arrays are read in the middle of the stream by array
 * parsers from ProtocolParserFactory, and they advance the same reader. Flag bytes become booleans
 * by comparing them with 1.
 */
package com.tormelin.content.response.parser.elements;

import com.tormelin.beandata.response.ChargeItemOther;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.content.response.parser.AbsProtocolParser;
import com.tormelin.content.response.parser.ProtocolParserFactory;
import com.tormelin.netutil.PacketReader;

public class CardInfo_Parser extends AbsProtocolParser<Response_3708.CardInfo>
{
	@Override
	public void parse(PacketReader reader, Response_3708.CardInfo item)
	{
		item.cardId = reader.readLong();
		item.title = reader.readString();
		item.shopItemId = reader.readInt();
		item.itemId = reader.readString();
		item.total = reader.readInt();
		item.totalOrgin = reader.readInt();
		item.atOnceGetMoney = reader.readInt();
		item.atOnceGetGift = reader.readInt();
		item.atOnceGetGiftOrgin = reader.readInt();
		item.extPercent = reader.readString();
		item.finalMonthGetGift = reader.readInt();
		item.finalMonthGetGiftOrgin = reader.readInt();
		// One byte: only the value 1 gives true, and any other byte value gives false.
		item.hasBuy = reader.readByte() == 1;
		item.colorStyle = reader.readInt();
		item.canSignDays = reader.readInt();
		item.actLeftTime = reader.readInt();
		// The array parser consumes its elements from this same reader, so isTla below is read
		// from the position where the array ended.
		item.extCardRewards = ProtocolParserFactory.createArrayParser(Response_3708.ExtCardReward.class).parse(reader);
		item.isTla = reader.readByte() == 1;
		item.allItemIdList = ProtocolParserFactory.createArrayParser(ChargeItemOther.class).parse(reader);
		item.code = reader.readInt();
		item.trackPosition = reader.readString();
		item.price = reader.readInt();
		item.remark = reader.readString();
		item.totalStr = reader.readString();
		item.totalOrginStr = reader.readString();
		item.atOnceGetMoneyStr = reader.readString();
		item.atOnceGetGiftStr = reader.readString();
		item.atOnceGetGiftOrginStr = reader.readString();
		item.finalMonthGetGiftStr = reader.readString();
		item.finalMonthGetGiftOrginStr = reader.readString();
		// Same one-byte flag rule as hasBuy. The ternary gives the same result as the plain
		// comparison.
		item.needExpose = reader.readByte() == 1 ? true : false;
		item.costKey = reader.readString();
		item.sensorsData = reader.readString();
		item.eleSensorsData = reader.readString();
		item.rechargeSensorsData = reader.readString();
		item.customData = reader.readString();
		item.sendId = reader.readString();
		item.cornerMark = reader.readString();
		item.atOnceGetFreeCard = reader.readInt();
		item.finalMonthGetFreeCard = reader.readInt();
		item.totalFreeCardStr = reader.readString();
		item.originalTitle = reader.readString();
		// Read as a float, unlike the int and string fields around it, so it uses that type's
		// width in the stream.
		item.originalTitleFloat = reader.readFloat();
		item.cardValidityType = reader.readInt();
	}
}
