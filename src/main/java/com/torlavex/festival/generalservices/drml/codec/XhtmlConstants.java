package com.torlavex.festival.generalservices.drml.codec;

import com.torlavex.festival.generalservices.xmlutil.BaseXmlTransformer;

/**
 * The names of the XHTML elements and attributes that DRML is edited as.
 */
public final class XhtmlConstants
{
    private XhtmlConstants()
    {
    }

    public enum XhtmlElement implements BaseXmlTransformer.ElementTag
    {
        B, P, BR, STRIKE, U, BLOCKQUOTE, UL, LI, SUP, SUB, I, IMG, DIV;

        @Override
        public String toString()
        {
            return name().toLowerCase();
        }
    }

    public enum XhtmlAttribute
    {
        ALT("alt"), TITLE("title"), SRC("src"),
        /** Holds the DRML element that a placeholder image stands for. */
        DRML_FRAGMENT_PRESERVER("data-drml");

        private final String xmlName;

        XhtmlAttribute(String xmlName)
        {
            this.xmlName = xmlName;
        }

        @Override
        public String toString()
        {
            return xmlName;
        }
    }
}
