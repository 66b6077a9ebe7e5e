/*
 * Builds a packet by hand in the layout the card parser reads, then checks that the parser takes
 * the fields in order, fills defaults for fields the record leaves out, and returns null for a
 * card flagged absent. Strings are written as a length followed by UTF-8 bytes.
 */
package com.tormelin.content.response.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.beandata.response.Response_3708;
import com.tormelin.netutil.PacketReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardInfoPacketTest {

    private static void str(DataOutputStream out, String s) throws IOException {
        // DataOutputStream writes the four-byte length big-endian before the bytes; an empty
        // string is just a zero length.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    @Test
    public void cardRecordIsReadInParserOrderAndClosed() throws IOException {
        // The first fields of CardInfo_Parser, in its order; the rest of the record is left out.
        ByteArrayOutputStream rec = new ByteArrayOutputStream();
        DataOutputStream r = new DataOutputStream(rec);
        r.writeLong(77L);
        str(r, "Monthly card");
        r.writeInt(5);
        str(r, "card_month");
        r.writeInt(300);

        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(packet);
        p.writeInt(10000);
        str(p, "");
        p.writeInt(1);                  // the card is present
        // Each present card is framed by its record's byte length, 8 + 16 + 4 + 14 + 4 = 46 here,
        // and reading is expected to go on at the next flag even though the record holds only some
        // of the fields.
        p.writeInt(rec.size());
        p.write(rec.toByteArray());
        p.writeInt(0);                  // a second card, absent
        p.writeInt(42);                 // the value after the cards

        PacketReader reader = new PacketReader(packet.toByteArray());
        assertTrue(reader.a());
        Response_3708.CardInfo card = ProtocolParserFactory.createParser(Response_3708.CardInfo.class).parse(reader);
        assertEquals(77L, card.cardId);
        assertEquals("Monthly card", card.title);
        assertEquals(5, card.shopItemId);
        assertEquals("card_month", card.itemId);
        assertEquals(300, card.total);
        // hasBuy, trackPosition and extCardRewards lie past the record's end and are expected at
        // their defaults.
        assertFalse(card.hasBuy);
        assertEquals("", card.trackPosition);
        assertTrue(card.extCardRewards.isEmpty());
        assertNull(ProtocolParserFactory.createParser(Response_3708.CardInfo.class).parse(reader));
        assertEquals(42, reader.p());
    }
}
