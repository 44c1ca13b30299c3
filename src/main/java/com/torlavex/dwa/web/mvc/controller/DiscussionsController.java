package com.torlavex.dwa.web.mvc.controller;

import com.torlavex.dwa.web.mvc.framework.WebArgumentHandler;
import com.torlavex.festival.generalservices.baseline.BaselineMetadata;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlTransformations;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.rmservices.RmCore;
import com.torlavex.festival.rmservices.RmDiscussions;
import com.torlavex.festival.rmservices.RmSession;
import com.torlavex.festival.rmservices.RmView;
import com.torlavex.festival.rmservices.impl.vo.discussions.DiscussionPermissions;
import com.torlavex.festival.rmservices.vo.discussions.Comment;
import com.torlavex.festival.rmservices.vo.discussions.Discussion;
import com.torlavex.festival.widget.WebConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller which allows interaction with Discussions objects (and child objects).
 * Methods contained within are only accessible via POST requests.
 */
@Immutable
@ThreadSafe
@Controller
public class DiscussionsController extends BaseController
{
    /** Constructor */
    public DiscussionsController (MessageSource messageSource, RmCore rmCore, RmView rmView,
        RmDiscussions rmDiscussions, RmSession rmSession)
    {
        super (messageSource, rmCore, rmView, rmSession);
        this.rmDiscussions = rmDiscussions;
    }
    
    /**
     * Retrieves the comments of a single Discussion object.
     * @param discussionId The GUID of the discussion whose comments are returned.
     * @param objectId The object guid with a baseline applied.
     * @return the comments view, which is comprised of
     *         "BASELINE_METADATA" is the baseline metadata of the containing document.
     *         "DOCUMENT_GUID" is the discussion GUID.
     *         "COMMENTS_ORDER" is the ordered list of comment GUIDs.
     *         "COMMENTS_DATA" is a map of comment GUID to Comment.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView getComments (Guid discussionId, WebArgumentHandler.UndecoratedGuid objectId)
    {
        Discussion discussion = rmDiscussions.getDiscussion (discussionId);
        // Baseline metadata comes from the document containing objectId, not from the discussion.
        Guid documentGuid = getRmCore().getContainingDocument (objectId.guid);
        Map<BaselineIndexType, BaselineMetadata> baselineMetadata =
                getRmCore().getBaselineMetadata (documentGuid);
        List<Guid> comments = discussion.getComments();
        // The map gives lookup by GUID. A HashMap keeps no order, so the view must follow
        // COMMENTS_ORDER. A GUID listed twice appears twice in the order list but once in the map.
        // A discussion with no comments gives an empty list and an empty map.
        Map<Guid, Comment> commentsData = new HashMap<Guid, Comment>();
        for(Guid commentGuid : comments)
        {
            // One service call per comment, so the cost grows with the number of comments.
            Comment comment = rmDiscussions.getComment (commentGuid);
            commentsData.put (commentGuid, comment);
        }
        
        ModelAndView modelAndView = new ModelAndView (
            WebConstants.CommentsViewDefinition.VIEW_NAME);
        modelAndView.addObject ("BASELINE_METADATA", baselineMetadata);
        modelAndView.addObject ("DOCUMENT_GUID", discussionId);
        modelAndView.addObject ("COMMENTS_ORDER", comments);
        modelAndView.addObject ("COMMENTS_DATA", commentsData);
        return modelAndView;
    }
    
    /**
     * Retrieves all discussions for the specified object
     * @param objectId The object guid with a baseline applied.
     * @param beforeOnly A Boolean object representing a boolean
     * @return the discussions view, which is comprised of
     *         "OBJECT_GUID" is the undecorated guid of the object queried.
     *         "READABLE" determines whether one can read the discussions of the object
     *         "CREATABLE" determines whether one can create discussions on the object
     *         "DISCUSSION_DATA" is a list of Discussion objects.
     *         "BASELINE_METADATA" is a map of BaselineMetadata objects.
     *         "BASELINE_INDEX" is the baseline index of the object queried.
     *         "BEFORE_ONLY" is the passed in beforeOnly value.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView getDiscussions (WebArgumentHandler.UndecoratedGuid objectId, Boolean beforeOnly)
    {
        // Permissions are fetched even for roots and folders; the type check below overrides only
        // the read decision, not CREATABLE.
        DiscussionPermissions discussionsAccess = getRmCore().getDiscussionPermissions (objectId.guid);
        boolean creatable = discussionsAccess.isCreatable();
        boolean readable = discussionsAccess.isReadable();
        GuidHelper helper = GuidFactory.getGuidTypeHelper (objectId.guid);
        // Database roots and folders cannot have discussions, so they are reported as not readable.
        boolean cannotHaveDiscussions = helper.isGuidADatabaseRoot (objectId.guid) ||
                helper.isGuidAFolder (objectId.guid);
        ModelAndView modelAndView = new ModelAndView (
           WebConstants.DiscussionsViewDefinition.VIEW_NAME);
        modelAndView.addObject ("OBJECT_GUID", objectId);
        modelAndView.addObject ("CREATABLE", creatable);

        // READABLE is false both when reading is denied and for roots and folders. The discussion
        // list, baseline data, index and BEFORE_ONLY are only added when readable, so the view
        // must test READABLE before using them. CREATABLE is added either way, straight from the
        // permissions.
        if (readable && !cannotHaveDiscussions)
        {
            List<Discussion> discs = rmDiscussions.getDiscussionsOnObject (objectId.guid);
            Guid documentGuid = getRmCore().getContainingDocument (objectId.guid);
            Map<BaselineIndexType, BaselineMetadata> baselineMetadata =
                getRmCore().getBaselineMetadata (documentGuid);
            modelAndView.addObject ("READABLE", true);
            modelAndView.addObject ("DISCUSSION_DATA", discs);
            modelAndView.addObject ("BASELINE_METADATA", baselineMetadata);
            modelAndView.addObject ("BASELINE_INDEX", objectId.baselineIndex);
            // beforeOnly is a Boolean passed on as given, so the view can receive null.
            modelAndView.addObject("BEFORE_ONLY", beforeOnly);
        } else {
            modelAndView.addObject ("READABLE", false);
        }
        
        return modelAndView;
    }
    
    /**
     * Deletes a specified Discussion
     * @param discussionGuid Guid of the discussion you wish to delete  
     * @return the discussions success view, which is comprised of { Guid }.
     *         "DISCUSSION_GUID" is the Guid of the discussion that was deleted.
     * @return the discussions error view, which is comprised of { Guid, Exception }.
     *         "DISCUSSION_GUID" is the Guid of the discussion that was to be deleted.
     *         "EXCEPTION" is the exception that was thrown if there was a problem.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView deleteDiscussion (Guid discussionGuid) 
    {
        // Catching Exception turns both checked and runtime failures into the error view, with the
        // exception itself in the model. Errors still propagate.
        try 
        {
            rmDiscussions.deleteDiscussion (discussionGuid);

            ModelAndView modelAndView = new ModelAndView (
                    WebConstants.DiscussionsSuccessViewDefinition.VIEW_NAME);
            modelAndView.addObject ("DISCUSSION_GUID", discussionGuid);
            return modelAndView;
            }
        catch (Exception e)
        {
            ModelAndView modelAndView = new ModelAndView (
                    WebConstants.DiscussionsErrorViewDefinition.VIEW_NAME);
            modelAndView.addObject ("DISCUSSION_GUID", discussionGuid);
            modelAndView.addObject ("EXCEPTION", e);
            return modelAndView;
        }
    }
    
    /**
     * Exposes the functionality to close or open a discussion.
     * @param objectGuid - This is the main element that a discussion is associated with 
     * @param discussionGuid - This is the discussion guid you want to change status of 
     * @param status - This is the status that you would like to set ("open" or "closed")
     * @param comment - This is an optional comment to include with the status change 
     * @return the change discussion status view, which is comprised of {Guid, String}
     *         "DISCUSSION_GUID" is the Discussion Guid of the discussion that has a new
     *                           status.
     *         "STATUS" is the requested status.             
     * @return the discussions error view, which is comprised of { Guid, Exception }.
     *         "DISCUSSION_GUID" is the Guid of the discussion whose status was to be changed.
     *         "EXCEPTION" is the exception that was thrown if there was a problem.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView changeDiscussionStatus (WebArgumentHandler.UndecoratedGuid objectGuid, Guid discussionGuid, 
        String status, String comment)
    {
         // This conversion runs before the try block, so any exception it throws goes to the
         // caller instead of producing the error view. The assertions below only run when the JVM
         // has assertions enabled.
         DrmlValue commentValue = DrmlTransformations.transformPlainTextToDrmlValue(comment);
        assert(objectGuid.baselineIndex != null) : 
        "A baseline index could not be found for this operation";
            assert(objectGuid.dataTimestamp >= 0) : 
                "An objectDataTimestamp could not be found for this operation";
        try
        {
            // A null status throws NullPointerException here. Because this is inside the try, it
            // comes back as the discussions error view rather than escaping.
            if (status.equals("open"))
            {
                rmDiscussions.openDiscussion (discussionGuid, commentValue, objectGuid.baselineIndex,
                        objectGuid.dataTimestamp, objectGuid.guid);
            }
            else if (status.equals("closed"))
            {
                rmDiscussions.closeDiscussion (discussionGuid, commentValue, objectGuid.baselineIndex,
                        objectGuid.dataTimestamp, objectGuid.guid);
            }
            else
            {
                LogSystem.error (this.getClass(), "Unknown Status Type: {0}", new Object[] { status });
                // Only "open" and "closed" reach a service call, and the comparison is
                // case-sensitive. Any other value is logged and answered with the error view.
                // With assertions enabled, the AssertionError is an Error, not an Exception, so
                // the catch below lets it propagate instead of returning the error view.
                assert ( false ) : status;
                throw new IllegalArgumentException ("Unknown Status Type: " + status);
            }
            
            ModelAndView modelAndView = new ModelAndView (
                    WebConstants.ChangeDiscussionStatusViewDefinition.VIEW_NAME);
            modelAndView.addObject ("DISCUSSION_GUID", discussionGuid);
            modelAndView.addObject ("STATUS", status);
            return modelAndView;
        }
        catch (Exception e)
        {
            ModelAndView modelAndView = new ModelAndView (
                    WebConstants.DiscussionsErrorViewDefinition.VIEW_NAME);
            modelAndView.addObject ("DISCUSSION_GUID", discussionGuid);
            modelAndView.addObject ("EXCEPTION", e);
            return modelAndView;
        }
    }
    
    /**
     * Adds a discussion to the specified object.
     * @param objectGuid The object to create the discussion on along with baseline applied 
     * @param documentGuid The document that the object is in
     * @param summary The summary of the discussion
     * @param comment The comment of the discussions
     * @return the discussion add view, which is comprised of { Guid, Guid, String }.
     *         "DISCUSSION_GUID" is the Guid of the new discussion.
     *         "DOCUMENT_GUID" is the passed in document Guid.
     *         "PERMISSIONS" is the permissions string.
     * @return the discussions error view, which is comprised of { Guid, Exception } or
     *         { Guid, DwaErrorMessage }.
     *         "DISCUSSION_GUID" is the Guid of the object the discussion was to be added to.
     *         "EXCEPTION" is the exception that was thrown if there was a problem.
     *         "DWA_ERROR_MESSAGE" is set if the object is no longer readable.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView addDiscussion (WebArgumentHandler.UndecoratedGuid objectGuid, Guid documentGuid, String summary,
        String comment)
    {
        DrmlValue summaryDrml = DrmlTransformations.transformPlainTextToDrmlValue(summary);
        DrmlValue commentDrml = DrmlTransformations.transformPlainTextToDrmlValue(comment);
        assert(objectGuid.baselineIndex != null) : 
            "A baseline index could not be found for this operation";
            // Unlike changeDiscussionStatus and addComment, a timestamp of zero fails this check
            // too; only strictly positive values pass.
            assert(objectGuid.dataTimestamp > 0) : 
                "An objectDataTimestamp could not be found for this operation";
        try 
        {
            DiscussionPermissions permissions = getRmCore().getDiscussionPermissions (objectGuid.guid);
            // Readability is checked again at write time because the object can have become
            // unreadable since its discussions were listed. Nothing is added in that case.
            if (permissions.isReadable() == false)
            {
                // Give an error back since the object is no longer readable
                ModelAndView modelAndView = new ModelAndView (
                        WebConstants.DiscussionsErrorViewDefinition.VIEW_NAME);
                // In both error views of this method, DISCUSSION_GUID holds the object GUID, since
                // no discussion exists yet.
                modelAndView.addObject ("DISCUSSION_GUID", objectGuid.guid);
                modelAndView.addObject ("DWA_ERROR_MESSAGE", 
                        WebConstants.DwaErrorMessage.OBJECT_NO_LONGER_READABLE);
                return modelAndView;
            } 
            Guid discussionGuid = rmDiscussions.addDiscussionOnObject (objectGuid.guid, summaryDrml, commentDrml,
                objectGuid.baselineIndex, objectGuid.dataTimestamp);
            // hard code to indicate both read AND write access.
            String permissionsStr = "mc-";
            
            ModelAndView modelAndView = new ModelAndView (
                WebConstants.DiscussionAddViewDefinition.VIEW_NAME);
            modelAndView.addObject ("DISCUSSION_GUID", discussionGuid);
            modelAndView.addObject ("DOCUMENT_GUID", documentGuid);
            modelAndView.addObject ("PERMISSIONS", permissionsStr);
            return modelAndView;
        }
        catch (Exception e)
        {
            ModelAndView modelAndView = new ModelAndView (
                    WebConstants.DiscussionsErrorViewDefinition.VIEW_NAME);
            modelAndView.addObject ("DISCUSSION_GUID", objectGuid.guid);
            modelAndView.addObject ("EXCEPTION", e);
            return modelAndView;
        }
    }
    
    /**
     * Adds a comment to the specified discussion.
     * @param objectGuid Guid for the object the discussion appears on
     * @param discussionGuid Guid of discussion to which you want to add a comment
     * @param comment Message to be added to the discussion
     * @return the discussions success view, which is comprised of { Guid }.
     *         "DISCUSSION_GUID" is the Guid of the discussion the comment was added to.
     * @return the discussions error view, which is comprised of { Guid, Exception }.
     *         "DISCUSSION_GUID" is the Guid of the discussion the comment was to be added to.
     *         "EXCEPTION" is the exception that was thrown if there was a problem.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView addComment (WebArgumentHandler.UndecoratedGuid objectGuid, Guid discussionGuid,
        String comment) 
    {
        DrmlValue drmlValue = DrmlTransformations.transformPlainTextToDrmlValue(comment);
        assert(objectGuid.baselineIndex != null) : 
            "A baseline index could not be found for this operation";
            assert(objectGuid.dataTimestamp >= 0) : 
                "An objectDataTimestamp could not be found for this operation";
        try 
        {
            // The object's GUID, baseline index and timestamp travel with the comment, as in the
            // status change and add calls.
            rmDiscussions.addCommentToDiscussion (discussionGuid, drmlValue, objectGuid.baselineIndex,
                objectGuid.dataTimestamp, objectGuid.guid);
            
            ModelAndView modelAndView = new ModelAndView (
                    WebConstants.DiscussionsSuccessViewDefinition.VIEW_NAME);
            modelAndView.addObject ("DISCUSSION_GUID", discussionGuid);
            return modelAndView;
        }
        catch (Exception e)
        {
            ModelAndView modelAndView = new ModelAndView (
                    WebConstants.DiscussionsErrorViewDefinition.VIEW_NAME);
            modelAndView.addObject ("DISCUSSION_GUID", discussionGuid);
            modelAndView.addObject ("EXCEPTION", e);
            return modelAndView;
        }
    }
    
    // Protected methods
    
    protected RmDiscussions getRmDiscussions() { return rmDiscussions; }
    
    // Private instance members
    private final RmDiscussions rmDiscussions;
}
