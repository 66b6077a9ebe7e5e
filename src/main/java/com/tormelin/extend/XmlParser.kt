package com.tormelin.extend

import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document

/** Parses an XML response into a DOM document. */
object XmlParser {

    @JvmStatic
    fun parse(inputStream: InputStream): Document =
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream)
}
