/*
 * Holds DRML's element and attribute names as two enums whose toString gives the XML name. The
 * element enum implements ElementTag, so its constants can go straight into BaseXmlTransformer
 * translations and wrapper tags.
 */
package com.torlavex.festival.generalservices.drml;

import com.torlavex.festival.generalservices.xmlutil.BaseXmlTransformer;

/**
 * The names of DRML's elements and attributes.
 */
public final class DrmlConstants
{
    private DrmlConstants()
    {
    }

    public enum DrmlElement implements BaseXmlTransformer.ElementTag
    {
        STRONG("strong"), PARAGRAPH("paragraph"), LINEBREAK("linebreak"), STRIKETHRU("strikethru"),
        UNDERLINE("underline"), BLOCKQUOTE("blockquote"), UNORDEREDLIST("unorderedlist"),
        LISTENTRY("listentry"), SUPERSCRIPT("superscript"), SUBSCRIPT("subscript"),
        EMPHASIS("emphasis"), RESOURCE("resource"), HYPERLINK("hyperlink"),
        /** The root element that holds a whole DRML value. */
        INTERNAL_DRML_WRAPPER("drml");

        private final String xmlName;

        DrmlElement(String xmlName)
        {
            this.xmlName = xmlName;
        }

        /**
         * Code that writes an element uses its toString. DrmlTransformations appends LINEBREAK and
         * gets "<linebreak/>"; without this override it would get "<LINEBREAK/>".
         */
        @Override
        public String toString()
        {
            return xmlName;
        }
    }

    public enum DrmlAttribute
    {
        HREF("href"), SOURCE("source");

        private final String xmlName;

        DrmlAttribute(String xmlName)
        {
            this.xmlName = xmlName;
        }

        /**
         * Attributes are written by toString too, so HREF gives "href".
         */
        @Override
        public String toString()
        {
            return xmlName;
        }
    }
}
