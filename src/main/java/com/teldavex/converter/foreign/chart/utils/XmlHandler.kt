/*
 * Turns an XML feed string into a list of News objects with a SAX handler. parse feeds the
 * string's UTF-8 bytes to a parser with a fresh handler. startElement clears the text buffer and
 * opens a News at each item, characters collects text, and endElement copies that text into the
 * open item's fields and stores the item when it closes.
 */
package com.teldavex.converter.foreign.chart.utils

import com.base.helper.log
import com.teldavex.converter.foreign.chart.entity.News
import java.io.ByteArrayInputStream
import java.io.StringReader
import java.util.ArrayList
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler

class XmlHandler : DefaultHandler() {

    /**
     * Stays null until the first item starts, so title or link elements before it are skipped.
     */
    var item: News? = null
    var arrResult = ArrayList<News>()
    var string = StringBuilder()

    private val ITEM = "item"
    private val TITLE = "title"
    private val LINK = "link"
    private val TIME = "pubDate"
    private val DESC = "description"

    companion object {
        fun parse(string: String): ArrayList<News> {
            val data = ArrayList<News>()
            try {
                val response =
                    ByteArrayInputStream(string.toByteArray(charset("UTF-8")))
                val factory = SAXParserFactory.newInstance()
                val saxParser = factory.newSAXParser()
                val xmlHandler = XmlHandler()
                saxParser.parse(response, xmlHandler)
                // Reached only if parsing completes; on any exception the returned list stays
                // empty rather than partly filled.
                data.addAll(xmlHandler.getResult())
            } catch (e: Exception) {
                log("error news: $e")
            }
            return data
        }
    }

    fun getResult(): ArrayList<News> {
        return arrResult
    }

    // External entities are never loaded; they resolve to empty content.
    override fun resolveEntity(publicId: String?, systemId: String?): InputSource? {
        return InputSource(StringReader(""))
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
        super.startElement(uri, localName, qName, attributes)
        // Clearing at every opening tag means the buffer holds only the text after the latest
        // start tag, joined across split characters calls.
        string = StringBuilder()
        if (qName == ITEM) {
            item = News()
        }
    }

    @Throws(SAXException::class)
    override fun characters(ch: CharArray?, start: Int, length: Int) {
        super.characters(ch, start, length)
        string.append(ch, start, length)
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String?, localName: String?, qName: String?) {
        super.endElement(uri, localName, qName)
        if (item != null) {
            when {
                qName == LINK -> item!!.link = string.toString()
                qName == TITLE -> item!!.title = string.toString()
                qName == TIME -> item!!.time = string.toString()
                qName == DESC -> item!!.desc = string.toString()
                // Each new item start makes a fresh News, so stored entries are not overwritten.
                qName == ITEM -> arrResult.add(item!!)
            }
        }
    }
}
