/*
 * Tests the link handlers and reads their effect back through getLinkEndpoints of the document
 * controller. links() renders an object's internal links as one string, and externalLinks()
 * returns the external list. Refusals are checked through the general error view and its REASON
 * entry.
 */
package com.torlavex.dwa.web.mvc.controller;

import com.torlavex.festival.generalservices.util.Pair;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.widget.WebConstants;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * LinkController's handlers, seen through getLinkEndpoints.
 */
public class LinkControllerTest extends DispatcherTestBase
{
    /** The internal links of an object as "link>other" (outgoing) or "link<other" (incoming). */
    private String links(String object) throws Exception
    {
        post("/documentnode/getLinkEndpoints", "objectGuid", object);
        StringBuilder links = new StringBuilder();
        for (InternalLinkContent link : (List<InternalLinkContent>) model.get("INTERNAL_LINKS")) {
            // The space goes only between entries; for example, object-8's incoming link from
            // object-2 renders as "link-1<object-2".
            links.append(links.length() > 0 ? " " : "").append(link.getLinkGuid()).append(link.isOutgoing() ? '>' : '<')
                    .append(link.getOtherEndGuid());
        }
        return links.toString();
    }

    private List<ExternalLinkContent> externalLinks(String object) throws Exception
    {
        post("/documentnode/getLinkEndpoints", "objectGuid", object);
        return (List<ExternalLinkContent>) model.get("EXTERNAL_LINKS");
    }

    private void assertError(WebConstants.DwaErrorMessage reason)
    {
        assertEquals(WebConstants.ErrorViewDefinition.VIEW_NAME, view);
        assertEquals(reason, model.get("REASON"));
    }

    @Test
    public void createLinkShowsAtBothEnds() throws Exception
    {
        // The new link's guid is not known beforehand, so it is read from object-4's only link,
        // the text before '>'.
        post("/link/createLink", "sourceGuid", "object-4", "targetGuid", "object-21");
        assertEquals(WebConstants.EmptyViewDefinition.VIEW_NAME, view);
        String link = links("object-4").split(">")[0];
        assertEquals(link + ">object-21", links("object-4"));
        assertEquals(link + "<object-4", links("object-21"));
    }

    @Test
    public void aLinkFromAnObjectToItselfIsRefused() throws Exception
    {
        // The refusal leaves object-4 with no internal link at all.
        post("/link/createLink", "sourceGuid", "object-4", "targetGuid", "object-4");
        assertError(WebConstants.DwaErrorMessage.LINKSET_PAIRING_RESTRICTION);
        assertEquals("", links("object-4"));
    }

    @Test
    public void deleteLinkRemovesItFromBothEndsAndAnUnknownLinkIsNotFound() throws Exception
    {
        post("/link/deleteLink", "linkGuid", "link-1");
        // The answer names the deleted link's source and target, and deleting link-1 a second time
        // reports the object as not found.
        Pair<?, ?> ends = (Pair<?, ?>) model.get("SOURCE_TARGET_PAIR");
        assertEquals("object-2 object-8", ends.getFirst() + " " + ends.getSecond());
        assertEquals("", links("object-2") + links("object-8"));
        post("/link/deleteLink", "linkGuid", "link-1");
        assertError(WebConstants.DwaErrorMessage.OBJECT_NOT_FOUND);
    }

    @Test
    public void createExternalLinkAddsOneWithAllItsFields() throws Exception
    {
        // The new link comes after the sample's external-1; a path counts as not a URL, and it
        // gets an id of its own.
        post("/link/createExternalLink", "objectGuid", "object-8", "name", "Spec", "description", "Supplier spec",
                "path", "/specs/brakes.pdf", "outgoing", "true");
        assertEquals(WebConstants.EmptyViewDefinition.VIEW_NAME, view);
        ExternalLinkContent added = externalLinks("object-8").get(1);
        assertEquals("Spec|Supplier spec|/specs/brakes.pdf|false|true", added.getName() + "|" + added.getDescription()
                + "|" + added.getPath() + "|" + added.isUrl() + "|" + added.isOutgoing());
        assertTrue(!added.getId().equals("external-1"));
    }

    @Test
    public void deleteExternalLinkRemovesItAndAnUnknownIdIsNotFound() throws Exception
    {
        post("/link/deleteExternalLink", "objectGuid", "object-8", "externalLinkId", "external-1");
        assertEquals(WebConstants.EmptyViewDefinition.VIEW_NAME, view);
        assertEquals(0, externalLinks("object-8").size());
        // Deleting the same id again fails with EXTERNAL_LINK_NOT_FOUND.
        post("/link/deleteExternalLink", "objectGuid", "object-8", "externalLinkId", "external-1");
        assertError(WebConstants.DwaErrorMessage.EXTERNAL_LINK_NOT_FOUND);
    }
}
