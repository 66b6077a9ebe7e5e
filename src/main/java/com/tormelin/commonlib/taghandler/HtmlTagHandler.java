/*
 * Dispatches Html.fromHtml tag callbacks to per-tag handlers and gives those handlers the
 * attributes of the element being opened.
 */
package com.tormelin.commonlib.taghandler;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tag handler for Html.fromHtml that passes each registered tag to its own handler.
 */
public class HtmlTagHandler implements Html.TagHandler {
    /**
     * Keys are lower-cased, so lookup ignores case; registering a tag again replaces its handler.
     */
    private final Map<String, Html.TagHandler> handlers = new HashMap<>();

    public void registerHandler(String tag, Html.TagHandler handler) {
        handlers.put(tag.toLowerCase(Locale.ROOT), handler);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tags with no registered handler are left to the parser's default handling.
        Html.TagHandler handler = handlers.get(tag.toLowerCase(Locale.ROOT));
        if (handler != null) {
            handler.handleTag(opening, tag, output, xmlReader);
        }
    }

    /** The attributes of the element the HTML parser is opening, or null. */
    static Attributes attributes(XMLReader xmlReader) {
        try {
            // Reads private parser fields by reflection; a reader without these fields, or any
            // other failure, returns null.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            return (Attributes) attsField.get(element);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
