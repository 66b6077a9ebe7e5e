/*
 * Maps each record class to its field parser in a static table and hands out small parser objects:
 * createParser for one optional object and createArrayParser for a list. Both go through
 * readRecord, which calls the reader's u before each record and v after it, whether or not a
 * parser exists for the class. Element parsers call back into this class for their nested fields,
 * so reading recurses down the record tree, one record type at a time.
 */
package com.tormelin.content.response.parser;

import com.tormelin.beandata.response.HalfScreenBtnStyle;
import com.tormelin.beandata.response.HalfScreenInfo;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.HalfScreenStatus;
import com.tormelin.beandata.response.HalfScreenStyle;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.content.response.parser.elements.AmountNotEnough_Parser;
import com.tormelin.content.response.parser.elements.HalfScreenBtnStyle_Parser;
import com.tormelin.content.response.parser.elements.HalfScreenInfo_Parser;
import com.tormelin.content.response.parser.elements.HalfScreenModel_Parser;
import com.tormelin.content.response.parser.elements.HalfScreenStatus_Parser;
import com.tormelin.content.response.parser.elements.HalfScreenStyle_Parser;
import com.tormelin.content.response.parser.elements.CardInfo_Parser;
import com.tormelin.netutil.PacketReader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads nested objects and lists of a packet (format in PacketReader): an object is int 1 and its
 * record (int 0: absent), a list is an int count and that many records. A record of a type that
 * has no parser here (its layout is not known) is skipped and gives null; in a list it is left out.
 */
public final class ProtocolParserFactory {

    public interface ObjectParser<T> {
        T parse(PacketReader reader);
    }

    public interface ArrayParser<T> {
        ArrayList<T> parse(PacketReader reader);
    }

    /**
     * The table is filled once in the static block and only read afterwards; a class that is not
     * listed yields null records.
     */
    private static final HashMap<Class<?>, AbsProtocolParser<?>> PARSERS = new HashMap<>();

    static {
        PARSERS.put(Response_3708.CardInfo.class, new CardInfo_Parser());
        PARSERS.put(Response_20002_AmountNotEnough.class, new AmountNotEnough_Parser());
        PARSERS.put(HalfScreenInfo.class, new HalfScreenInfo_Parser());
        PARSERS.put(HalfScreenModel.class, new HalfScreenModel_Parser());
        PARSERS.put(HalfScreenStyle.class, new HalfScreenStyle_Parser());
        PARSERS.put(HalfScreenBtnStyle.class, new HalfScreenBtnStyle_Parser());
        PARSERS.put(HalfScreenStatus.class, new HalfScreenStatus_Parser());
    }

    private ProtocolParserFactory() {
    }

    public static <T> ObjectParser<T> createParser(final Class<T> cls) {
        // A marker above 0 leads to a record, and 0 or less returns null with nothing more read.
        return reader -> reader.p() > 0 ? readRecord(reader, cls) : null;
    }

    public static <T> ArrayParser<T> createArrayParser(final Class<T> cls) {
        return reader -> {
            ArrayList<T> list = new ArrayList<>();
            int count = reader.p();
            // Every record in one list has the same class, so either all records are kept or none
            // are. For a class with no parser, a count of 3 gives a list of size 0.
            for (int i = 0; i < count; i++) {
                T item = readRecord(reader, cls);
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T readRecord(PacketReader reader, Class<T> cls) {
        // The cast relies on each table entry pairing a class with a parser of that same type.
        AbsProtocolParser<T> parser = (AbsProtocolParser<T>) PARSERS.get(cls);
        T item = null;
        reader.u();
        if (parser != null) {
            try {
                // Each record type needs a no-argument constructor. Without one the reflective
                // call fails, and the failure is raised as IllegalStateException rather than
                // treated as a parse failure.
                item = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no default constructor: " + cls, e);
            }
            parser.parse(reader, item);
        }
        reader.v();
        return item;
    }
}
