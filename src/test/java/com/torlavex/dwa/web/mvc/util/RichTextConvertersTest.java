/*
 * Converts DRML into the HTML the editor works on, converts edited HTML back into DRML, and checks
 * that a round trip gives back the same DRML inside a drml root.
 */
package com.torlavex.dwa.web.mvc.util;

import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * DRML to the editor's HTML, and back.
 */
public class RichTextConvertersTest
{
    /**
     * Covers inline styles, a line break and a resource, which has no HTML form.
     */
    private static final String RESOURCE_DRML = "<paragraph>Hello <strong>bold</strong><linebreak/>and <emphasis>more</emphasis>"
            + "</paragraph><resource href=\"urn:a\">Spec</resource>";
    /**
     * Covers an escaped ampersand, a non-ASCII letter, a list, superscript and a hyperlink that
     * wraps a nested paragraph.
     */
    private static final String LIST_AND_HYPERLINK_DRML = "<paragraph>Caf\u00e9 &amp; <underline>u</underline></paragraph>"
            + "<unorderedlist><listentry>one</listentry><listentry>two <superscript>2</superscript></listentry></unorderedlist>"
            + "<paragraph>See <hyperlink href=\"http://x/?a=1&amp;b=2\"><paragraph>the</paragraph> site</hyperlink></paragraph>";

    private static String toHtml(String drml)
    {
        // "/dwa" becomes the prefix of the placeholder images' src.
        return new DrmlToEditableHtmlConverter("/dwa").transform(new DrmlValueImpl(drml));
    }

    @Test
    public void drmlBecomesTheEditorsHtmlWithPlaceholderImages()
    {
        // The resource becomes a placeholder img whose alt and title are "name : href" and whose
        // data-drml holds the escaped original element.
        assertEquals("<div><p>Hello <b>bold</b><br/>and <i>more</i></p>"
                + "<img src=\"/dwa/festival/resources/images/editimageplaceholder.gif\" alt=\"Spec : urn:a\" title=\"Spec : urn:a\""
                + " data-drml=\"&lt;resource href=&quot;urn:a&quot;&gt;Spec&lt;/resource&gt;\"></img></div>", toHtml(RESOURCE_DRML));
        String html = toHtml(LIST_AND_HYPERLINK_DRML);
        // The é comes out as a numeric character reference, and the hyperlink's alt joins its
        // nested text as "the site".
        assertTrue(html, html.startsWith("<div><p>Caf&#233; &amp; <u>u</u></p><ul><li>one</li><li>two <sup>2</sup></li></ul>"
                + "<p>See <img src=\"/dwa/festival/resources/images/hyperlinkplaceholder.gif\" alt=\"the site : http://x/?a=1&amp;b=2\""));
    }

    @Test
    public void editedHtmlBecomesDrmlWithThePreservedElements()
    {
        String html = "<div><p><b>Edited</b> text</p><ul><li>x<br/></li></ul>"
                + "<img src=\"a.gif\" alt=\"changed\" data-drml=\"&lt;resource href=&quot;urn:b&quot;/&gt;\"/></div>";
        // The img's src and alt are ignored, and its data-drml is what returns as the resource
        // element.
        assertEquals("<drml><paragraph><strong>Edited</strong> text</paragraph><unorderedlist><listentry>x<linebreak/>"
                + "</listentry></unorderedlist><resource href=\"urn:b\"></resource></drml>",
                new EditedHtmlToDrmlConverter().transform(html).toString());
    }

    @Test
    public void theRoundTripGivesBackTheSameDrml()
    {
        for (String drml : new String[]{RESOURCE_DRML, LIST_AND_HYPERLINK_DRML}) {
            assertEquals("<drml>" + drml + "</drml>", new EditedHtmlToDrmlConverter().transform(toHtml(drml)).toString());
        }
    }

    @Test
    public void malformedInputIsRefusedWithTheXmlFault()
    {
        try {
            // The p is never closed, so parsing fails and the parser's message is carried in an
            // IllegalArgumentException.
            new EditedHtmlToDrmlConverter().transform("<div><p>x</div>");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("must be terminated by the matching end-tag"));
        }
    }
}
