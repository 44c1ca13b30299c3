/*
 * Tests each edit handler of the document controller and then reads the document back with getPage
 * to check that the change shows up. The helpers post again themselves, overwriting the base
 * class's view and model, so each test reads any edit's own answer before it calls page(),
 * recalculationNeeded() or a later edit. Every test starts on fresh sample data, so edits do not
 * carry from one test to the next.
 */
package com.torlavex.dwa.web.mvc.controller;

import com.torlavex.festival.rmservices.vo.view.ViewElement;
import com.torlavex.festival.rmservices.vo.view.ViewFragment;
import com.torlavex.festival.rmservices.vo.view.ViewResults;
import com.torlavex.festival.widget.WebConstants;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The edit handlers of DocumentNodeController: each change shows in the next page.
 */
public class DocumentNodeEditTest extends DispatcherTestBase
{
    private String page(String document) throws Exception
    {
        // fetchCount 30 exceeds the rows of the sample documents, so the string covers the whole
        // document.
        post("/documentnode/getPage", "documentGuid", document, "startIndex", "0", "fetchCount", "30");
        return rows(((ViewResults) model.get("VIEW_RESULTS")).getRows());
    }

    private boolean recalculationNeeded() throws Exception
    {
        // One row is enough here, because only the results' recalculation flag of document-1's
        // default view is read.
        post("/documentnode/getPage", "documentGuid", "document-1", "startIndex", "0", "fetchCount", "1");
        return ((ViewResults) model.get("VIEW_RESULTS")).isRecalculationNeeded();
    }

    private String fragment(String key)
    {
        // Reads the named fragment from the model of the last post.
        return rows(((ViewFragment) model.get(key)).getRows());
    }

    @Test
    public void createObjectAddsAnEmptySiblingOrFirstChild() throws Exception
    {
        // AFTER adds a top-level sibling after object-20's subtree; the lowercase "below" below
        // also works and adds a first child at level 2.
        post("/documentnode/createObject", "objectGuid", "object-20", "placement", "AFTER");
        assertEquals(WebConstants.CreateObjectViewDefinition.VIEW_NAME, view);
        String after = model.get("NEW_OBJECT_GUID").toString();
        post("/documentnode/createObject", "objectGuid", "object-20", "viewGuid", "view-3", "placement", "below");
        String below = model.get("NEW_OBJECT_GUID").toString();
        assertEquals(below + ":2", fragment("VIEW_FRAGMENT"));
        // The BELOW child comes before object-21, and the AFTER sibling comes last at level 1, so
        // the created sibling is row 3.
        assertEquals("object-20:1 " + below + ":2 object-21:2 " + after + ":1", page("document-2"));
        ViewElement created = ((ViewResults) model.get("VIEW_RESULTS")).getRows().get(3);
        assertFalse(created.isHeading());
        assertEquals("", created.getText());
    }

    @Test
    public void softDeleteHidesTheObjectWithItsDescendantsAndUndeleteShowsThemAgain() throws Exception
    {
        post("/documentnode/softDeleteObject", "objectGuid", "object-3");
        assertEquals("object-3", model.get("DELETED_OBJECT_GUID").toString());
        // The fragment holds only object-2, the row before the hidden one; the page drops from 12
        // to 10 rows because object-4 is hidden with object-3.
        assertEquals("object-2:2", fragment("VIEW_FRAGMENT"));
        assertEquals(10, page("document-1").split(" ").length);
        post("/documentnode/undeleteObject", "objectGuid", "object-3", "viewGuid", "view-1");
        // Undeleting answers the preceding row together with the restored subtree.
        assertEquals("object-2:2 object-3:2 object-4:3", fragment("VIEW_FRAGMENT"));
        assertTrue(page("document-1").startsWith("object-1:1 object-2:2 object-3:2 object-4:3 object-5:1"));
    }

    @Test
    public void moveObjectMovesTheSubtreeAndAnswersBothPlaces() throws Exception
    {
        // object-7 moves with its three descendants and keeps levels 3 to 6 as the first children
        // of object-3, ahead of object-4; the source fragment is empty.
        post("/documentnode/moveObject", "objectGuid", "object-7", "targetGuid", "object-3", "placement", "BELOW");
        assertEquals(WebConstants.MoveObjectViewDefinition.VIEW_NAME, view);
        assertEquals("", fragment("SOURCE_VIEW_FRAGMENT"));
        assertEquals("object-7:3 object-8:4 object-9:5 object-10:6 object-4:3", fragment("TARGET_VIEW_FRAGMENT"));
        assertEquals("object-1:1 object-2:2 object-3:2 object-7:3 object-8:4 object-9:5 object-10:6 object-4:3 object-5:1 "
                + "object-6:2 object-11:2 object-12:3", page("document-1"));
    }

    @Test
    public void copyObjectCopiesUnderNewGuidsWithDescendantsOnlyWhenAsked() throws Exception
    {
        // With descendants the copy lands at level 1 after object-20's subtree, and its one child
        // gets a new guid instead of object-12.
        post("/documentnode/copyObject", "objectGuid", "object-11", "targetGuid", "object-20", "placement", "AFTER",
                "includeDescendants", "true");
        String copy = model.get("COPIED_OBJECT_GUID").toString();
        String[] rows = page("document-2").split(" ");
        assertEquals("object-20:1 object-21:2 " + copy + ":1", String.join(" ", Arrays.copyOf(rows, 3)));
        assertEquals(4, rows.length);
        assertTrue(rows[3].endsWith(":2") && !rows[3].startsWith("object-12:"));
        // "yes" does not count as asking for descendants: the copy of object-11 comes alone, at
        // level 2, after object-12.
        post("/documentnode/copyObject", "objectGuid", "object-11", "targetGuid", "object-11", "placement", "AFTER",
                "includeDescendants", "yes");
        String bare = model.get("COPIED_OBJECT_GUID").toString();
        assertTrue(page("document-1").endsWith("object-11:2 object-12:3 " + bare + ":2"));
    }

    @Test
    public void anEditMarksTheViewsAndRecalculateViewClearsTheMarkOfItsView() throws Exception
    {
        // The store starts with no view marked; one edit marks the default view, and recalculating
        // view-2 leaves that mark in place.
        assertFalse(recalculationNeeded());
        post("/documentnode/createObject", "objectGuid", "object-1", "placement", "BEFORE");
        assertTrue(recalculationNeeded());
        post("/documentnode/recalculateView", "documentGuid", "document-1", "viewGuid", "view-2");
        assertTrue(recalculationNeeded());
        // Without a viewGuid, the default view is recalculated, which clears its mark.
        post("/documentnode/recalculateView", "documentGuid", "document-1");
        assertEquals(WebConstants.EmptyViewDefinition.VIEW_NAME, view);
        assertFalse(recalculationNeeded());
    }

    @Test
    public void refusedEditsAnswerTheErrorViewAndLeaveTheStoreAsItWas() throws Exception
    {
        String before = page("document-1");
        // Unknown objects, an INSIDE placement, deleting the document itself, and moving or
        // copying object-5 onto itself, one of its descendants or an unknown target.
        String[][] refused = {
            {"/documentnode/createObject", "objectGuid", "object-99", "placement", "BELOW"},
            {"/documentnode/createObject", "objectGuid", "object-1", "placement", "INSIDE"},
            {"/documentnode/softDeleteObject", "objectGuid", "document-1"},
            {"/documentnode/undeleteObject", "objectGuid", "object-99"},
            {"/documentnode/moveObject", "objectGuid", "object-5", "targetGuid", "object-8", "placement", "BELOW"},
            {"/documentnode/moveObject", "objectGuid", "object-5", "targetGuid", "object-5", "placement", "AFTER"},
            {"/documentnode/moveObject", "objectGuid", "object-5", "targetGuid", "object-99", "placement", "AFTER"},
            {"/documentnode/copyObject", "objectGuid", "object-5", "targetGuid", "object-5", "placement", "BELOW"},
            {"/documentnode/copyObject", "objectGuid", "object-5", "targetGuid", "object-6", "placement", "AFTER"},
        };
        for (String[] request : refused) {
            post(request[0], Arrays.copyOfRange(request, 1, request.length));
            // The URL is the assertion message, so a failure names the refused request.
            assertEquals(request[0], WebConstants.ErrorViewDefinition.VIEW_NAME, view);
            assertEquals(WebConstants.DwaErrorMessage.MVC_ERROR, model.get("REASON"));
        }
        // None of the refused edits changed a row or marked a view.
        assertEquals(before, page("document-1"));
        assertFalse(recalculationNeeded());
    }
}
