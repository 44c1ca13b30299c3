/*
 * Tests the read handlers of the document controller by posting through the dispatcher and then
 * reading the view name, model entries and JSON body that the base class keeps from the last
 * answer. Rows are compared as "guid:level" strings built by rows(). Because the base class
 * discards the context after each test method, an edit made inside one test, like the soft delete
 * in the target test, never reaches another test. Each assertion reads the fields right after its
 * own post, since the next post overwrites them.
 */
package com.torlavex.dwa.web.mvc.controller;

import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.FindResult;
import com.torlavex.festival.rmservices.vo.view.HeadingDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewElement;
import com.torlavex.festival.rmservices.vo.view.ViewResults;
import com.torlavex.festival.widget.WebConstants;

import java.util.List;
import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The read handlers of DocumentNodeController on the sample data.
 */
public class DocumentNodeControllerTest extends DispatcherTestBase
{
    /**
     * The twelve rows of document-1 in its default view, in order, each as guid:level.
     */
    private static final String LIVE_ROWS = "object-1:1 object-2:2 object-3:2 object-4:3 object-5:1 object-6:2 object-7:3 "
            + "object-8:4 object-9:5 object-10:6 object-11:2 object-12:3";

    private ViewResults viewResults()
    {
        // Reads the last answer's model, so a post must come first; before any post, model is
        // still null and this throws.
        return (ViewResults) model.get("VIEW_RESULTS");
    }

    @Test
    public void getPageAnswersTheRowsOfTheLiveDocumentInViewOrder() throws Exception
    {
        // A fetchCount of 20 exceeds the twelve rows, so this one page holds the whole document.
        post("/documentnode/getPage", "documentGuid", "document-1", "startIndex", "0", "fetchCount", "20");
        assertEquals(WebConstants.PageViewDefinition.VIEW_NAME, view);
        assertEquals("Braking System", model.get("DOCUMENT_NAME"));
        // Compared through toString because only its text is fixed here; the live document reports
        // 2, while baseline-1 reports 1 in the next test.
        assertEquals("2", model.get("BASELINE_INDEX").toString());
        assertEquals(1, model.get("PRIMARY_INDEX"));
        assertEquals(LIVE_ROWS, rows(viewResults().getRows()));
        // Index 7 is object-8, the eighth entry of LIVE_ROWS, which has two discussions.
        assertEquals(2, viewResults().getRows().get(7).getDiscussionCount());
        assertTrue(((ObjectOperationPermissions) model.get("DOCUMENT_PERMISSIONS")).isModifiable());
        assertEquals("urn:torlavex:document-1", model.get("DOCUMENT_URN").toString());
        // The same answer is also written as JSON, so the document guid shows in the response
        // body.
        assertTrue(json.contains("\"DOCUMENT_GUID\":\"document-1\""));
    }

    @Test
    public void aBaselinePageShowsItsNameFrozenRowsAndDiscussionsPrunedToItsIndex() throws Exception
    {
        // In view-2, startIndex 1 with fetchCount 3 gives the second to fourth rows of that view's
        // order, which differs from the default order.
        post("/documentnode/getPage", "documentGuid", "baseline-1", "viewGuid", "view-2", "startIndex", "1",
                "fetchCount", "3", "reloadViewStructure", "false");
        assertEquals("Braking System [Release 1]", model.get("DOCUMENT_NAME"));
        assertEquals("1", model.get("BASELINE_INDEX").toString());
        assertEquals(0, model.get("PRIMARY_INDEX"));
        // RELOAD_VIEWS comes back true even though reloadViewStructure was sent as false.
        assertEquals(true, model.get("RELOAD_VIEWS"));
        assertFalse(((ObjectOperationPermissions) model.get("DOCUMENT_PERMISSIONS")).isModifiable());
        // The total counts the baseline's ten rows, not the three that were fetched.
        assertEquals(10, viewResults().getTotalCount());
        assertEquals("object-10:6 object-5:1 object-3:2", rows(viewResults().getRows()));

        // Row 7 of the baseline's default view: by default its discussions are pruned to the
        // baseline's index, giving 1, while beforeOnly=false gives all 2 and leaves BASELINE_INDEX
        // at 1.
        post("/documentnode/getPage", "documentGuid", "baseline-1", "startIndex", "7", "fetchCount", "1");
        assertEquals(1, viewResults().getRows().get(0).getDiscussionCount());
        post("/documentnode/getPage", "documentGuid", "baseline-1", "startIndex", "7", "fetchCount", "1",
                "beforeOnly", "false");
        assertEquals("1", model.get("BASELINE_INDEX").toString());
        assertEquals(2, viewResults().getRows().get(0).getDiscussionCount());
    }

    @Test
    public void getPageStartsAtATargetAndTreatsAHiddenTargetAsTheCodeSays() throws Exception
    {
        // With a targetGuid the page begins at object-7, the seventh row, even though startIndex
        // is 0.
        post("/documentnode/getPage", "documentGuid", "document-1", "targetGuid", "object-7", "startIndex", "0",
                "fetchCount", "2");
        assertEquals("object-7:3 object-8:4", rows(viewResults().getRows()));

        // Hiding object-3 also hides its child object-4, which is then used as a hidden target.
        post("/documentnode/softDeleteObject", "objectGuid", "object-3");
        post("/documentnode/getPage", "documentGuid", "document-1", "targetGuid", "object-4", "startIndex", "0",
                "fetchCount", "2");
        // Without a fallback, a hidden target gives the page error view with the soft-deleted
        // message key.
        assertEquals(WebConstants.PageErrorViewDefinition.VIEW_NAME, view);
        assertEquals(WebConstants.DwaErrorMessage.TARGET_OBJECT_SOFT_DELETED, model.get("GLOBALISATION_KEY"));
        // With firstPageFallback the page starts at row 0, object-1 and object-2, although
        // startIndex asks for 5.
        post("/documentnode/getPage", "documentGuid", "document-1", "targetGuid", "object-4", "startIndex", "5",
                "fetchCount", "2", "firstPageFallback", "true");
        assertEquals("object-1:1 object-2:2", rows(viewResults().getRows()));
    }

    @Test
    public void getPageOfAnUnknownDocumentAnswersThePageErrorView() throws Exception
    {
        // document-9 is not in the sample data; the failure still returns status 200, which post
        // requires, and the exception is placed in the model.
        post("/documentnode/getPage", "documentGuid", "document-9", "startIndex", "0", "fetchCount", "2");
        assertEquals(WebConstants.PageErrorViewDefinition.VIEW_NAME, view);
        assertEquals(DataModelException.Reason.OBJECT_NOT_FOUND,
                ((DataModelException) model.get("UNCHECKED_EXCEPTION")).getReason());
    }

    @Test
    public void getHierarchyCountsHeadingsPerLevelUpToTheSettingsLimit() throws Exception
    {
        // The outline counts headings per level up to MAX_REPORTED_LEVEL 3, while VIEW_HEADINGS
        // still lists all seven headings, including a level-5 one at index 5.
        post("/documentnode/getHierarchy", "moduleGuid", "document-1");
        assertEquals("2,3,1", model.get("VIEW_OUTLINE"));
        assertEquals(3, model.get("MAX_REPORTED_LEVEL"));
        assertEquals(7, ((List<?>) model.get("VIEW_HEADINGS")).size());
        assertEquals(5, ((List<HeadingDefinition>) model.get("VIEW_HEADINGS")).get(5).getLevel());

        post("/documentnode/getHierarchy", "moduleGuid", "baseline-1");
        // For the baseline the limit is 4, and a level with no headings is still reported as 0.
        assertEquals("2,2,1,0", model.get("VIEW_OUTLINE"));
        assertEquals(4, model.get("MAX_REPORTED_LEVEL"));

        // The sorted view-2 reports one count of 7 and lists its headings in sorted order, with
        // object-11 second.
        post("/documentnode/getHierarchy", "moduleGuid", "document-1", "viewGuid", "view-2");
        assertEquals(true, model.get("SHOW_SORTED"));
        assertEquals("7", model.get("VIEW_OUTLINE"));
        assertEquals("object-11", ((List<HeadingDefinition>) model.get("VIEW_HEADINGS")).get(1).getObjectGuid().toString());
    }

    @Test
    public void getViewHeaderFlagsUnhonouredOptionsUnlessTheSettingsSuppressThem() throws Exception
    {
        // view-2, sorted by text, has options that the page does not honour; the baseline's
        // default view has none.
        post("/documentnode/getViewHeader", "moduleGuid", "document-1", "viewGuid", "view-2");
        assertEquals(true, model.get("UNSUPPORTED_VIEW_OPTIONS"));
        assertEquals("Sorted by text", ((DocumentViewDefinition) model.get("VIEW_DEF")).getName());
        post("/documentnode/getViewHeader", "moduleGuid", "baseline-1");
        assertEquals(false, model.get("UNSUPPORTED_VIEW_OPTIONS"));
        assertEquals("Braking System [Release 1]", model.get("MODULE_NAME"));
        // view-3 uses graphics mode, whose warning the settings file suppresses
        post("/documentnode/getViewHeader", "moduleGuid", "document-2");
        assertEquals(false, model.get("UNSUPPORTED_VIEW_OPTIONS"));
        // document-2 has no view-1, which gives the general error view rather than the page error
        // view.
        post("/documentnode/getViewHeader", "moduleGuid", "document-2", "viewGuid", "view-1");
        assertEquals(WebConstants.ErrorViewDefinition.VIEW_NAME, view);
    }

    @Test
    public void getViewListListsTheDocumentsViews() throws Exception
    {
        // This answer is read from its JSON body; document-2 has a single view in the model list.
        post("/documentnode/getViewList", "moduleGuid", "document-1");
        assertTrue(json.contains("\"name\":\"Standard view\"") && json.contains("\"name\":\"Sorted by text\""));
        post("/documentnode/getViewList", "moduleGuid", "document-2");
        assertEquals(1, ((List<?>) model.get("VIEW_DEF_LIST")).size());
    }

    @Test
    public void getViewElementMetadataAnswersOneElementPerGuidInOrder() throws Exception
    {
        // The guids come comma-separated with a space, and the answer follows the given order,
        // object-8 before object-2, not the view order.
        post("/documentnode/getViewElementMetadata", "moduleGuid", "document-1", "objectGuids", "object-8, object-2");
        assertEquals("object-8:4 object-2:2", rows((List<ViewElement>) model.get("VIEW_ELEMENTS")));
    }

    @Test
    public void getRowHeadingGuidAnswersTheNearestHeadingAtLevelFourOrLess() throws Exception
    {
        // For object-10 at level 6 the answer is object-7 at level 3, skipping object-8 and
        // object-9, which lie between them; object-3 answers itself.
        post("/documentnode/getRowHeadingGuid", "moduleGuid", "document-1", "rowGuid", "object-10");
        assertEquals(GuidFactory.makeGuid("object-7"), model.get("HEADING_GUID"));
        post("/documentnode/getRowHeadingGuid", "moduleGuid", "document-1", "rowGuid", "object-3");
        assertEquals(GuidFactory.makeGuid("object-3"), model.get("HEADING_GUID"));
    }

    @Test
    public void findNextAndFindPreviousSearchTheRowsInViewOrder() throws Exception
    {
        // Matching ignores case by default, and a continued search skips its start row, so it
        // lands on object-10; with isNewSearch set, object-8 itself matches.
        post("/documentnode/findNext", "documentGuid", "document-1", "searchTerm", "STOP", "startGuid", "object-8");
        assertEquals("object-10", ((FindResult) model.get("FIND_RESULT")).getObjectGuid().toString());
        post("/documentnode/findNext", "documentGuid", "document-1", "searchTerm", "stop", "startGuid", "object-8",
                "isNewSearch", "true");
        assertEquals("object-8", ((FindResult) model.get("FIND_RESULT")).getObjectGuid().toString());
        // With isRegExp the term is a regular expression, searched backwards from object-12 to
        // object-4.
        post("/documentnode/findPrevious", "documentGuid", "document-1", "searchTerm", "^The .*brake", "isRegExp", "true",
                "startGuid", "object-12");
        assertEquals("object-4", ((FindResult) model.get("FIND_RESULT")).getObjectGuid().toString());
        // With matchCase on, no row matches "STOP", and the answer is the empty view; the same
        // happens when endGuid limits the search to object-2 to object-3.
        post("/documentnode/findNext", "documentGuid", "document-1", "searchTerm", "STOP", "matchCase", "true");
        assertEquals(WebConstants.EmptyViewDefinition.VIEW_NAME, view);
        post("/documentnode/findNext", "documentGuid", "document-1", "searchTerm", "brake", "startGuid", "object-2",
                "endGuid", "object-3");
        assertEquals(WebConstants.EmptyViewDefinition.VIEW_NAME, view);
    }

    @Test
    public void getLinkEndpointsAnswersBothEndsTheLocaleAndNoLinkOperations() throws Exception
    {
        // Set before the post so that the request carries it; the model's LOCALE echoes it back.
        locale = Locale.GERMANY;
        post("/documentnode/getLinkEndpoints", "objectGuid", "object-8");
        List<InternalLinkContent> internal = (List<InternalLinkContent>) model.get("INTERNAL_LINKS");
        assertEquals("object-2", internal.get(0).getOtherEndGuid().toString());
        // object-8's internal link to object-2 is incoming here.
        assertFalse(internal.get(0).isOutgoing());
        assertEquals("Brake test report", ((List<ExternalLinkContent>) model.get("EXTERNAL_LINKS")).get(0).getName());
        assertEquals(false, model.get("ALLOW_LINK_OPS"));
        assertEquals(Locale.GERMANY, model.get("LOCALE"));
    }
}
