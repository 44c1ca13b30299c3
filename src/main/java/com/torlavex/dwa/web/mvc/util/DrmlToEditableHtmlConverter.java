package com.torlavex.dwa.web.mvc.util;

import com.torlavex.festival.generalservices.drml.DrmlConstants;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.drml.codec.XhtmlConstants;
import com.torlavex.festival.generalservices.xmlutil.BaseXmlTransformer;
import com.torlavex.festival.generalservices.xmlutil.PlatformXmlFactories;
import com.torlavex.festival.generalservices.xmlutil.XmlUtils;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * <p/>
 * Converts from DRML to XHTML/HTML suitable for the rich text editor.
 * <p/>
 * For the purposes of the round trip of DRML -> HTML -> DRML
 * some items will need to be hidden in the editor on the HTML side
 * but will need to be retained when going back to DRML.
 * <p/>
 * The strategy taken is to retain all the DRML in each resource placeholder
 * tag. The XHTML attributes ALT and TITLE are used to display the element's
 * text and its resource reference.
 * <p/>
 * A suitable resource placeholder image is then displayed in the editor instead of
 * the actual resource.
 * </p>
 */
public class DrmlToEditableHtmlConverter extends BaseXmlTransformer {

    /**
     * Each DRML element maps to its editor element. EditedHtmlToDrmlConverter holds the reverse
     * map, so an entry added here needs its counterpart there or it will not survive the round
     * trip.
     */
    private BaseXmlTransformer.ElementTranslationMap translationMap =
            new BaseXmlTransformer.ElementTranslationMap(new BaseXmlTransformer.ElementTranslation[]{
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.STRONG, XhtmlConstants.XhtmlElement.B), // strong=>b
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.PARAGRAPH, XhtmlConstants.XhtmlElement.P), // paragraph=>p
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.LINEBREAK, XhtmlConstants.XhtmlElement.BR, true), // linebreak=>br
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.STRIKETHRU, XhtmlConstants.XhtmlElement.STRIKE), // strikethru=>strike
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.UNDERLINE, XhtmlConstants.XhtmlElement.U), // underline=>u
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.BLOCKQUOTE, XhtmlConstants.XhtmlElement.BLOCKQUOTE),
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.UNORDEREDLIST, XhtmlConstants.XhtmlElement.UL),
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.LISTENTRY, XhtmlConstants.XhtmlElement.LI),
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.SUPERSCRIPT, XhtmlConstants.XhtmlElement.SUP),
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.SUBSCRIPT, XhtmlConstants.XhtmlElement.SUB),
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.EMPHASIS, XhtmlConstants.XhtmlElement.I),

                    // resources and hyperlinks become placeholder images
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.RESOURCE, new ResourceElementProcessor()),
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.HYPERLINK, new HyperlinkElementProcessor()),

                    // Our container, pass through, and out the other side...
                    new BaseXmlTransformer.ElementTranslation(DrmlConstants.DrmlElement.INTERNAL_DRML_WRAPPER, (BaseXmlTransformer.ElementTag) null)});
    /**
     * This prefixes the placeholder image URLs so they resolve under the web application's context
     * path.
     */
    private final String requestContextPath;

    /**
     * The output is wrapped in a div. The reverse converter maps DIV to no tag, so the wrapper
     * does not reach the DRML.
     */
    public DrmlToEditableHtmlConverter(String requestContextPath) {
        super.setTranslationMap(translationMap);
        super.setOutputWrapperTag(XhtmlConstants.XhtmlElement.DIV);
        super.setXHTMLCharacterHandling();
        this.requestContextPath = requestContextPath;
    }

    /**
     * The wrapper gives the parser a single root even when the value has several top-level nodes
     * or bare text. The translation map passes the wrapper through without writing a tag.
     */
    public String transform(DrmlValue drml) {
        String drmlStr =
                '<' + DrmlConstants.DrmlElement.INTERNAL_DRML_WRAPPER.toString() + '>' +
                        drml.toString() +
                        "</" + DrmlConstants.DrmlElement.INTERNAL_DRML_WRAPPER.toString() + '>';

        String htmlStr = transformInternal(drmlStr);

        return htmlStr;
    }

    /**
     * Data from the DRML is collected into a substring for later pickup by the converter
     * from HTML back to DRML.
     * <p/>
     * The requirement is that the span of the xml element be copied directly from input
     * to output, so if the input is: <resource href="urn:example" />
     * the output should be <resource href="urn:example" />.
     * <p/>
     * On return the input cursor on the "in" XMLStreamReader is at the closing tag
     * of the element.
     *
     * @param in
     * @param out
     * @throws XMLStreamException
     */
    private static void addPlaceholderImageAttributes(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException {
        // Call this while the reader is on the start tag of the resource or hyperlink and right
        // after out started the img. It writes attributes onto that img and consumes the element's
        // whole subtree.
        String transformingElementTag = in.getLocalName();
        // try both href and source off of the original drml tag.
        String resourceUrn = in.getAttributeValue(null, DrmlConstants.DrmlAttribute.HREF.toString());
        // href wins when present and non-empty. Otherwise source is used, and an empty string when
        // neither exists.
        if ((null == resourceUrn) || (0 == resourceUrn.length())) {
            resourceUrn = in.getAttributeValue(null, DrmlConstants.DrmlAttribute.SOURCE.toString());
            if (null == resourceUrn) {
                resourceUrn = ""; // NPE squelch
            }
        }

        // collect text from the contents of the original drml tag.
        // Traversal based on substructure to handle text and text with paragraphs.
        StringBuilder plainTextCollector = new StringBuilder();
        // The element is rebuilt in a separate writer rather than copied as raw text. Only local
        // names are written, and events other than elements and text, such as comments, are
        // dropped.
        XMLOutputFactory xof = PlatformXmlFactories.newXmlOutputFactory();
        StringWriter xmlCollector = new StringWriter();
        XMLStreamWriter xmlWriter = xof.createXMLStreamWriter(xmlCollector);
        xmlWriter.writeStartElement(transformingElementTag);
        XmlUtils.copyAttributes(in, xmlWriter);
        // depth counts open child elements. The END_ELEMENT seen at depth 0 is the element's own
        // closing tag, and the loop stops with the reader on it, as callers expect.
        int depth = 0;
        boolean done = false;
        int event;
        while (!done && (XMLStreamConstants.END_DOCUMENT != (event = in.next()))) {
            switch (event) {
                case (XMLStreamConstants.START_ELEMENT): {
                    depth++;
                    String elemName = in.getLocalName();
                    xmlWriter.writeStartElement(elemName);
                    XmlUtils.copyAttributes(in, xmlWriter);
                    break;
                }
                case (XMLStreamConstants.END_ELEMENT): {
                    if (0 >= depth) {
                        done = true;
                        break;
                    }
                    depth--;
                    xmlWriter.writeEndElement();
                    break;
                }
                // Text goes both into the alt/title string and into the preserved copy. Nested
                // text is joined without separators:
                // "<paragraph>a</paragraph><paragraph>b</paragraph>" gives "ab".
                case (XMLStreamConstants.CHARACTERS):
                case (XMLStreamConstants.SPACE): {
                    String text = in.getText();
                    plainTextCollector.append(text);
                    xmlWriter.writeCharacters(text);
                    break;
                }
                default:
                    break;
            }
        }
        // Add text in the following format:
        // "text" + " " + ":" + " " + "urn"
        if (plainTextCollector.length() > 0) {
            // Text "Spec" with urn "urn:x" gives "Spec : urn:x". Text alone gives "Spec", and the
            // urn alone gives "urn:x".
            if (resourceUrn.length() > 0) {
                plainTextCollector.append(" ").append(":").append(" ");
            }
        }
        plainTextCollector.append(resourceUrn);

        // This closes the copied outer element. The flush must come before reading xmlCollector,
        // or buffered output would be missing.
        xmlWriter.writeEndElement();
        String plainText = plainTextCollector.toString();
        xmlWriter.flush();
        xmlWriter.close();
        String xmlText = xmlCollector.toString();
        // set text in element's alt text
        out.writeAttribute(XhtmlConstants.XhtmlAttribute.ALT.toString(), plainText);
        // set text in element's title text
        out.writeAttribute(XhtmlConstants.XhtmlAttribute.TITLE.toString(), plainText);
        // set xml data text in element's drml fragment preserver text
        out.writeAttribute(XhtmlConstants.XhtmlAttribute.DRML_FRAGMENT_PRESERVER.toString(), xmlText);
    }

    /**
     * Replaces a DRML resource with an editor placeholder image that carries the original element.
     */
    private class ResourceElementProcessor implements BaseXmlTransformer.ElementProcessor {
        /**
         * Transform resource tag into image with attached metadata
         *
         * @throw javax.xml.stream.XMLStreamException
         */
        public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException {
            // Create <img> with @src @title @alt
            out.writeStartElement(XhtmlConstants.XhtmlElement.IMG.toString());
            // Add src
            String imageLocation = requestContextPath + "/festival/resources/images/editimageplaceholder.gif";
            // src must be written before addPlaceholderImageAttributes, since StAX accepts
            // attributes only before any content of the img.
            out.writeAttribute(XhtmlConstants.XhtmlAttribute.SRC.toString(), imageLocation);

            addPlaceholderImageAttributes(in, out);

            out.writeEndElement();
        }
    }

    /**
     * Same as ResourceElementProcessor but with the hyperlink placeholder image.
     */
    private class HyperlinkElementProcessor implements BaseXmlTransformer.ElementProcessor {
        /**
         * Transform hyperlink tag into image with attached metadata
         *
         * @throw javax.xml.stream.XMLStreamException
         */
        public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException {
            // Create <img> with @src @title @alt
            out.writeStartElement(XhtmlConstants.XhtmlElement.IMG.toString());
            // Add src
            String placeholderImageLocation = requestContextPath + "/festival/resources/images/hyperlinkplaceholder.gif";
            out.writeAttribute(XhtmlConstants.XhtmlAttribute.SRC.toString(), placeholderImageLocation);

            // Add alt, title and preserved DRML attributes
            addPlaceholderImageAttributes(in, out);

            out.writeEndElement();
        }
    }

}
