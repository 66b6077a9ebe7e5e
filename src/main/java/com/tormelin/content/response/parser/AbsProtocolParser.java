package com.tormelin.content.response.parser;

import com.tormelin.netutil.PacketReader;

/**
 * Reads the fields of one record of type T, in wire order, into an item.
 */
public abstract class AbsProtocolParser<T> {
    public abstract void parse(PacketReader reader, T item);
}
