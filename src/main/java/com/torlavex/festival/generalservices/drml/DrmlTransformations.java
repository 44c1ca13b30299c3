package com.torlavex.festival.generalservices.drml;

import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;

/**
 * Turns other forms of text into DRML.
 */
public final class DrmlTransformations
{
    private DrmlTransformations()
    {
    }

    /**
     * Plain text becomes DRML text: markup characters are escaped and each line break becomes a
     * linebreak element. Null gives an empty value.
     */
    public static DrmlValue transformPlainTextToDrmlValue(String plainText)
    {
        StringBuilder drml = new StringBuilder();
        String text = plainText == null ? "" : plainText.replace("\r\n", "\n").replace('\r', '\n');
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': drml.append("&amp;"); break;
            case '<': drml.append("&lt;"); break;
            case '>': drml.append("&gt;"); break;
            case '\n': drml.append('<').append(DrmlConstants.DrmlElement.LINEBREAK).append("/>"); break;
            default: drml.append(c);
            }
        }
        return new DrmlValueImpl(drml.toString());
    }
}
