package com.torlavex.festival.generalservices.xmlutil;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Rewrites one XML vocabulary as another, element by element, through a translation map. An
 * element that the map doesn't name is copied with its attributes; text is copied as it is.
 */
public class BaseXmlTransformer
{
    /**
     * Names an element; toString() gives its XML name.
     */
    public interface ElementTag
    {
    }

    /**
     * Writes the output for a whole input element. It is called with the reader on the element's
     * start tag and returns with the reader on the element's end tag.
     */
    public interface ElementProcessor
    {
        void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException;
    }

    /**
     * How one element is translated: into another element (an empty one when isEmpty; none when
     * the tag is null, keeping the content), or by a processor.
     */
    public static class ElementTranslation
    {
        private final ElementTag from;
        private final ElementTag to;
        private final boolean isEmpty;
        private final ElementProcessor processor;

        public ElementTranslation(ElementTag from, ElementTag to)
        {
            this(from, to, false, null);
        }

        public ElementTranslation(ElementTag from, ElementTag to, boolean isEmpty)
        {
            this(from, to, isEmpty, null);
        }

        public ElementTranslation(ElementTag from, ElementProcessor processor)
        {
            this(from, null, false, processor);
        }

        private ElementTranslation(ElementTag from, ElementTag to, boolean isEmpty, ElementProcessor processor)
        {
            this.from = from;
            this.to = to;
            this.isEmpty = isEmpty;
            this.processor = processor;
        }
    }

    /**
     * The translations by the XML name of the element they translate.
     */
    public static class ElementTranslationMap
    {
        private final Map<String, ElementTranslation> translations = new HashMap<String, ElementTranslation>();

        public ElementTranslationMap(ElementTranslation[] elementTranslations)
        {
            for (ElementTranslation translation : elementTranslations) {
                translations.put(translation.from.toString(), translation);
            }
        }
    }

    private ElementTranslationMap translationMap = new ElementTranslationMap(new ElementTranslation[0]);
    private ElementTag outputWrapperTag;
    private boolean xhtmlCharacterHandling;

    public BaseXmlTransformer()
    {
    }

    public BaseXmlTransformer(ElementTranslationMap translationMap)
    {
        this.translationMap = translationMap;
    }

    protected void setTranslationMap(ElementTranslationMap translationMap)
    {
        this.translationMap = translationMap;
    }

    /**
     * The output is wrapped in this element.
     */
    protected void setOutputWrapperTag(ElementTag outputWrapperTag)
    {
        this.outputWrapperTag = outputWrapperTag;
    }

    /**
     * Characters outside ASCII are written as numeric character references, so that the
     * output reads the same whatever encoding the page that holds it is read in.
     */
    protected void setXHTMLCharacterHandling()
    {
        this.xhtmlCharacterHandling = true;
    }

    /**
     * Translates a whole XML document. Input that is not well-formed XML gives an
     * IllegalArgumentException that names the fault.
     */
    protected String transformInternal(String xml)
    {
        StringWriter result = new StringWriter();
        try {
            XMLStreamReader in = PlatformXmlFactories.newXmlInputFactory().createXMLStreamReader(new StringReader(xml));
            XMLStreamWriter out = PlatformXmlFactories.newXmlOutputFactory().createXMLStreamWriter(result);
            if (outputWrapperTag != null) {
                out.writeStartElement(outputWrapperTag.toString());
            }
            // Whether each open input element wrote an end tag to close.
            Deque<Boolean> openElements = new ArrayDeque<Boolean>();
            while (in.hasNext()) {
                switch (in.next()) {
                case XMLStreamConstants.START_ELEMENT:
                    ElementTranslation translation = translationMap.translations.get(in.getLocalName());
                    if (translation == null) {
                        out.writeStartElement(in.getLocalName());
                        XmlUtils.copyAttributes(in, out);
                        openElements.push(Boolean.TRUE);
                    } else if (translation.processor != null) {
                        translation.processor.transformElement(in, out);
                    } else if (translation.to == null) {
                        openElements.push(Boolean.FALSE);
                    } else if (translation.isEmpty) {
                        out.writeEmptyElement(translation.to.toString());
                        openElements.push(Boolean.FALSE);
                    } else {
                        out.writeStartElement(translation.to.toString());
                        openElements.push(Boolean.TRUE);
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    if (openElements.pop()) {
                        out.writeEndElement();
                    }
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
            if (outputWrapperTag != null) {
                out.writeEndElement();
            }
            out.close();
            in.close();
        } catch (XMLStreamException e) {
            throw new IllegalArgumentException("Malformed XML: " + e.getMessage(), e);
        }
        return xhtmlCharacterHandling ? toCharacterReferences(result.toString()) : result.toString();
    }

    /**
     * Moves the reader, which is inside an element of this name, to that element's end tag.
     */
    protected static void skipToCloseOfElement(XMLStreamReader in, String elementName) throws XMLStreamException
    {
        int depth = 0;
        while (in.hasNext()) {
            int event = in.next();
            if (event == XMLStreamConstants.START_ELEMENT && elementName.equals(in.getLocalName())) {
                depth++;
            } else if (event == XMLStreamConstants.END_ELEMENT && elementName.equals(in.getLocalName()) && depth-- == 0) {
                return;
            }
        }
    }

    private static String toCharacterReferences(String text)
    {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            int codePoint = text.codePointAt(i);
            if (codePoint < 128) {
                result.append((char) codePoint);
            } else {
                result.append("&#").append(codePoint).append(';');
            }
        }
        return result.toString();
    }
}
