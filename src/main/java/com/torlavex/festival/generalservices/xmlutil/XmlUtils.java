package com.torlavex.festival.generalservices.xmlutil;

import java.io.StringReader;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Copies XML between StAX readers and writers.
 */
public final class XmlUtils
{
    private XmlUtils()
    {
    }

    /**
     * Writes the attributes of the reader's current start element onto the writer's open
     * element.
     */
    public static void copyAttributes(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException
    {
        for (int i = 0; i < in.getAttributeCount(); i++) {
            out.writeAttribute(in.getAttributeLocalName(i), in.getAttributeValue(i));
        }
    }

    /**
     * Parses an XML fragment with one root element and writes its elements, attributes and text
     * to the writer.
     */
    public static void copyToStream(String xml, XMLStreamWriter out) throws XMLStreamException
    {
        XMLStreamReader in = PlatformXmlFactories.newXmlInputFactory().createXMLStreamReader(new StringReader(xml));
        while (in.hasNext()) {
            switch (in.next()) {
            case XMLStreamConstants.START_ELEMENT:
                out.writeStartElement(in.getLocalName());
                copyAttributes(in, out);
                break;
            case XMLStreamConstants.END_ELEMENT:
                out.writeEndElement();
                break;
            case XMLStreamConstants.CHARACTERS:
            case XMLStreamConstants.CDATA:
            case XMLStreamConstants.SPACE:
                out.writeCharacters(in.getText());
                break;
            default:
                break;
            }
        }
        in.close();
    }
}
