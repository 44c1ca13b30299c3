package com.torlavex.dwa.web.mvc.util;

import com.torlavex.festival.generalservices.drml.DrmlConstants;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.drml.codec.XhtmlConstants;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.generalservices.xmlutil.BaseXmlTransformer;
import com.torlavex.festival.generalservices.xmlutil.XmlUtils;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Converts HTML edited in the rich text editor back to DRML.
 * <p/>
 * Placeholder images carry the original DRML fragment in an attribute,
 * which is copied back to the output unchanged.
 */
public class EditedHtmlToDrmlConverter extends BaseXmlTransformer {

    /**
     * This is the reverse of DrmlToEditableHtmlConverter's map. An img is taken to be a
     * placeholder created by that converter.
     */
    private static BaseXmlTransformer.ElementTranslationMap translationMap =
            new BaseXmlTransformer.ElementTranslationMap(new BaseXmlTransformer.ElementTranslation[]{
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.B, DrmlConstants.DrmlElement.STRONG), // b=>strong
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.P, DrmlConstants.DrmlElement.PARAGRAPH), // p=>paragraph
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.BR, DrmlConstants.DrmlElement.LINEBREAK, true), // br=>linebreak
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.STRIKE, DrmlConstants.DrmlElement.STRIKETHRU), // strike
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.U, DrmlConstants.DrmlElement.UNDERLINE), // underline
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.BLOCKQUOTE, DrmlConstants.DrmlElement.BLOCKQUOTE), // blockquote
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.UL, DrmlConstants.DrmlElement.UNORDEREDLIST), // ul
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.LI, DrmlConstants.DrmlElement.LISTENTRY), // li
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.SUP, DrmlConstants.DrmlElement.SUPERSCRIPT), // sup
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.SUB, DrmlConstants.DrmlElement.SUBSCRIPT), // sub
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.I, DrmlConstants.DrmlElement.EMPHASIS), // i

                    // round trip:
                    // the placeholder image keeps the original drml tag in an attribute, which is written back to the output.
                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.IMG, new ImageToDrmlTagConverter()),

                    new BaseXmlTransformer.ElementTranslation(XhtmlConstants.XhtmlElement.DIV, (BaseXmlTransformer.ElementTag) null)});

    /**
     * Supplies the tag that wraps the whole DRML output.
     */
    private static enum LocalDrmlTags implements BaseXmlTransformer.ElementTag {
        drml
    }

    /**
     * The div wrapped around the editor HTML is dropped through its null tag, and the result is
     * wrapped in drml instead.
     */
    public EditedHtmlToDrmlConverter() {
        super(translationMap);
        super.setOutputWrapperTag(LocalDrmlTags.drml); }

    public DrmlValue transform(String html) {
        String drmlStr = transformInternal(html);

        DrmlValue drml = new DrmlValueImpl(drmlStr);

        return drml;
    }

    /**
     * Simple copy method for data previously stored.
     */
    private static class ImageToDrmlTagConverter implements BaseXmlTransformer.ElementProcessor {
        /**
         * Expect current element to be IMG
         *
         * @param in
         * @param out
         * @throws javax.xml.stream.XMLStreamException
         *
         */
        public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException {
            // This is the serialized resource or hyperlink element written by
            // DrmlToEditableHtmlConverter. It is copied back unchanged, so alt or title edits made
            // in the editor are not kept.
            String preservedDrml = in.getAttributeValue(null, XhtmlConstants.XhtmlAttribute.DRML_FRAGMENT_PRESERVER.toString());

            XmlUtils.copyToStream(preservedDrml, out);

            // Moves the reader past the img's end tag so its contents are not translated a second
            // time.
            skipToCloseOfElement(in, XhtmlConstants.XhtmlElement.IMG.toString());
        }
    }
}
