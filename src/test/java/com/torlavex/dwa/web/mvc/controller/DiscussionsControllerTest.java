/*
 * Drives the discussions handlers through posted requests and checks the view name, model and JSON
 * that each one answers, on sample data where object-8 has two discussions. The base class's post
 * fills model, view and json, so each assertion reads the result of the latest post. The helpers
 * discussions and comments post a lookup of their own, so calling either one replaces what the
 * handler under test left in model. Several tests change the sample data by adding comments,
 * closing discussions or deleting them, and later lookups in the same test read those changes.
 */
package com.torlavex.dwa.web.mvc.controller;

import com.torlavex.festival.generalservices.baseline.BaselineMetadata;
import com.torlavex.festival.rmservices.vo.discussions.Comment;
import com.torlavex.festival.rmservices.vo.discussions.Discussion;
import com.torlavex.festival.rmservices.vo.view.ViewResults;
import com.torlavex.festival.widget.WebConstants;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.transaction.TransactionSystemException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * DiscussionsController's handlers on the sample data.
 */
public class DiscussionsControllerTest extends DispatcherTestBase
{
    /**
     * Posts getDiscussions for the object and returns the list under DISCUSSION_DATA. For an
     * unreadable item that key is absent from the model, so the result is null.
     */
    private List<Discussion> discussions(String object) throws Exception
    {
        post("/discussions/getDiscussions", "objectId", object);
        return (List<Discussion>) model.get("DISCUSSION_DATA");
    }

    /** The comments' texts in order, joined by " / ". */
    private String comments(String discussion) throws Exception
    {
        // Always looks up under object-8, whatever the discussion; COMMENTS_ORDER lists the
        // comment keys in order and COMMENTS_DATA maps each key to its Comment.
        post("/discussions/getComments", "discussionId", discussion, "objectId", "object-8");
        StringBuilder texts = new StringBuilder();
        for (Object comment : (List<?>) model.get("COMMENTS_ORDER")) {
            // The separator is added only once texts is non-empty, so comments "a" and "b" give "a
            // / b", and a single comment gives its bare text.
            texts.append(texts.length() > 0 ? " / " : "").append(((Map<?, Comment>) model.get("COMMENTS_DATA")).get(comment).getText());
        }
        return texts.toString();
    }

    @Test
    public void getDiscussionsListsTheDiscussionsOfAReadableObject() throws Exception
    {
        // The decoration after the colon still names object-8, whose discussions are listed.
        List<Discussion> found = discussions("object-8:{1,1f4}");
        assertEquals(true, model.get("READABLE"));
        assertEquals(true, model.get("CREATABLE"));
        assertEquals("1", model.get("BASELINE_INDEX").toString());
        // Only the first entry of BASELINE_METADATA is checked.
        assertEquals("Release 1", ((Map<?, BaselineMetadata>) model.get("BASELINE_METADATA")).values().iterator().next().getName());
        assertEquals(2, found.size());
        assertEquals("closed", found.get(1).getStatus());
        assertEquals("2", found.get(1).getBaselineIndex().toString());
        // json holds the serialised answer, so the summary is checked as raw text inside it.
        assertTrue(json.contains("\"summary\":\"Is 40 m reachable with worn pads?\""));

        // a decoration ahead of the guid is dropped with its separator
        assertEquals(2, discussions("{1,1f4}:object-8").size());
    }

    @Test
    public void foldersRootsAndUnknownGuidsAreNotReadable() throws Exception
    {
        // A folder, a root and an unknown guid are each checked with the item as the assert
        // message, so a failure names the guid that broke.
        for (String item : new String[]{"folder-1", "database-1", "object-99"}) {
            post("/discussions/getDiscussions", "objectId", item);
            assertEquals(item, false, model.get("READABLE"));
            assertEquals(item, false, model.get("CREATABLE"));
            assertTrue(!model.containsKey("DISCUSSION_DATA"));
        }
    }

    @Test
    public void getCommentsAnswersTheCommentsInTheOrderMade() throws Exception
    {
        assertEquals("Measured 38 m on the test track with new pads.", comments("discussion-1"));
        // After comments("discussion-1"), COMMENTS_DATA holds only that discussion's single
        // comment, so its first value is the one checked.
        assertEquals(1L, ((Map<?, Comment>) model.get("COMMENTS_DATA")).values().iterator().next().getDataTimestamp());
    }

    @Test
    public void addDiscussionRaisesAnOpenDiscussionAtTheDecorationsIndexWithPlainTextAsDrml() throws Exception
    {
        // The summary and comment are sent as plain text; the asserts below show <, > and &
        // escaped and the newline turned into a linebreak element.
        post("/discussions/addDiscussion", "objectGuid", "object-4:{1,1f4}", "documentGuid", "document-1",
                "summary", "Scope <too> narrow?", "comment", "Line one\nLine & two");
        assertEquals(WebConstants.DiscussionAddViewDefinition.VIEW_NAME, view);
        String discussion = model.get("DISCUSSION_GUID").toString();
        // object-4 is looked up undecorated, and the guid check passes only if the new discussion
        // comes first in its list.
        Discussion added = discussions("object-4").get(0);
        assertEquals(discussion, added.getDiscussionGuid().toString());
        assertEquals("open", added.getStatus());
        assertEquals("1", added.getBaselineIndex().toString());
        assertEquals("Scope &lt;too&gt; narrow?", added.getSummary().toString());
        // Calling comments refreshes the model, so the next line reads the new discussion's single
        // comment, whose data timestamp is 500 for the decoration {1,1f4}.
        assertEquals("Line one<linebreak/>Line &amp; two", comments(discussion));
        assertEquals(500L, ((Map<?, Comment>) model.get("COMMENTS_DATA")).values().iterator().next().getDataTimestamp());

        // Row 3 of baseline-1 must count the new discussion, because a row counts discussions
        // raised at or before the baseline index asked for, and this one was raised at index 1.
        post("/documentnode/getPage", "documentGuid", "baseline-1", "startIndex", "3", "fetchCount", "1");
        assertEquals(1, ((ViewResults) model.get("VIEW_RESULTS")).getRows().get(0).getDiscussionCount());
    }

    @Test
    public void addDiscussionOnAnUnreadableObjectAnswersTheErrorView() throws Exception
    {
        // object-99 is not in the sample, so nothing is added and the handler answers the error
        // view.
        post("/discussions/addDiscussion", "objectGuid", "object-99:{1,1}", "documentGuid", "document-1",
                "summary", "s", "comment", "c");
        assertEquals(WebConstants.DiscussionsErrorViewDefinition.VIEW_NAME, view);
        assertEquals(WebConstants.DwaErrorMessage.OBJECT_NO_LONGER_READABLE, model.get("DWA_ERROR_MESSAGE"));
    }

    @Test
    public void addCommentAddsAtTheEnd() throws Exception
    {
        // Only the comment texts are compared afterwards: the new one must land after the existing
        // comment.
        post("/discussions/addComment", "objectGuid", "object-8:{2,2}", "discussionGuid", "discussion-1",
                "comment", "Retest planned");
        assertEquals(WebConstants.DiscussionsSuccessViewDefinition.VIEW_NAME, view);
        assertEquals("Measured 38 m on the test track with new pads. / Retest planned", comments("discussion-1"));
    }

    @Test
    public void changeDiscussionStatusClosesWithACommentAndReopensWithout() throws Exception
    {
        // Closing carries the comment "Done", which is appended. Reopening sends no comment, and
        // an empty comment adds none, so the list still ends with Done.
        post("/discussions/changeDiscussionStatus", "objectGuid", "object-8:{2,2}", "discussionGuid", "discussion-1",
                "status", "closed", "comment", "Done");
        assertEquals("closed", discussions("object-8").get(0).getStatus());
        post("/discussions/changeDiscussionStatus", "objectGuid", "object-8:{2,3}", "discussionGuid", "discussion-1",
                "status", "open");
        assertEquals("open", discussions("object-8").get(0).getStatus());
        assertEquals("Measured 38 m on the test track with new pads. / Done", comments("discussion-1"));
    }

    @Test
    public void deleteDiscussionRemovesItAndASecondDeleteAnswersTheErrorView() throws Exception
    {
        // With discussion-1 gone, discussion-2 is first and only in object-8's list.
        post("/discussions/deleteDiscussion", "discussionGuid", "discussion-1");
        assertEquals(WebConstants.DiscussionsSuccessViewDefinition.VIEW_NAME, view);
        assertEquals("discussion-2", discussions("object-8").get(0).getDiscussionGuid().toString());
        assertEquals(1, discussions("object-8").size());
        // A second delete of the same guid fails in the transaction layer; the model gets that
        // exception under EXCEPTION, and the handler answers the error view.
        post("/discussions/deleteDiscussion", "discussionGuid", "discussion-1");
        assertEquals(WebConstants.DiscussionsErrorViewDefinition.VIEW_NAME, view);
        assertTrue(model.get("EXCEPTION") instanceof TransactionSystemException);
    }
}
