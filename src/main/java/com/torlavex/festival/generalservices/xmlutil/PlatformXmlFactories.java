/*
 * Makes a new StAX factory on each call; the transformer and the copy helpers use these factories
 * to read and write XML.
 */
package com.torlavex.festival.generalservices.xmlutil;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;

/**
 * The StAX factories that the platform reads and writes XML with.
 */
public final class PlatformXmlFactories
{
    private PlatformXmlFactories()
    {
    }

    public static XMLInputFactory newXmlInputFactory()
    {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // Coalescing joins adjacent text and CDATA into one event, so each text run is copied in
        // one getText() call.
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        return factory;
    }

    public static XMLOutputFactory newXmlOutputFactory()
    {
        return XMLOutputFactory.newInstance();
    }
}
