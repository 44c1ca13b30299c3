/*
 * Holds the string names of the web views that the controllers answer with, each in its own nested
 * holder class, and an enum of error codes that a controller puts in the model. Neither the outer
 * class nor the holders carry state; they only group constants, and the private constructor keeps
 * WebConstants from being instantiated. The view names must match the names the web layer
 * resolves, so renaming a constant's value changes which view a handler renders.
 */
package com.torlavex.festival.widget;

/**
 * The names of the web views that the controllers answer with, and the error messages they
 * report.
 */
public final class WebConstants
{
    private WebConstants()
    {
    }

    public static final class CommentsViewDefinition
    {
        public static final String VIEW_NAME = "comments";
    }

    public static final class DiscussionsViewDefinition
    {
        public static final String VIEW_NAME = "discussions";
    }

    /**
     * Answered after a discussion change succeeds; the test sees it after addComment and after the
     * first deleteDiscussion.
     */
    public static final class DiscussionsSuccessViewDefinition
    {
        public static final String VIEW_NAME = "discussions-success";
    }

    /**
     * Answered when a discussion handler fails; the test sees it for addDiscussion on an unknown
     * object and for a second delete of the same discussion.
     */
    public static final class DiscussionsErrorViewDefinition
    {
        public static final String VIEW_NAME = "discussions-error";
    }

    public static final class ChangeDiscussionStatusViewDefinition
    {
        public static final String VIEW_NAME = "change-discussion-status";
    }

    /**
     * Answered by addDiscussion on success, with the new discussion's guid in the model under
     * DISCUSSION_GUID.
     */
    public static final class DiscussionAddViewDefinition
    {
        public static final String VIEW_NAME = "discussion-add";
    }

    public static final class EmptyViewDefinition
    {
        public static final String VIEW_NAME = "empty";
    }

    public static final class PageViewDefinition
    {
        public static final String VIEW_NAME = "page";
    }

    public static final class PageErrorViewDefinition
    {
        public static final String VIEW_NAME = "page-error";
    }

    public static final class GetHierarchyViewDefinition
    {
        public static final String VIEW_NAME = "get-hierarchy";
    }

    public static final class LinkEndpointsViewDefinition
    {
        public static final String VIEW_NAME = "link-endpoints";
    }

    public static final class FindResultViewDefinition
    {
        public static final String VIEW_NAME = "find-result";
    }

    public static final class ViewListViewDefinition
    {
        public static final String VIEW_NAME = "view-list";
    }

    public static final class CreateObjectViewDefinition
    {
        public static final String VIEW_NAME = "create-object";
    }

    public static final class DeleteObjectViewDefinition
    {
        public static final String VIEW_NAME = "delete-object";
    }

    public static final class MoveObjectViewDefinition
    {
        public static final String VIEW_NAME = "move-object";
    }

    public static final class CopyObjectViewDefinition
    {
        public static final String VIEW_NAME = "copy-object";
    }

    public static final class ErrorViewDefinition
    {
        public static final String VIEW_NAME = "error";
    }

    public static final class ViewHeaderViewDefinition
    {
        public static final String VIEW_NAME = "view-header";
    }

    public static final class ViewElementMetadataViewDefinition
    {
        public static final String VIEW_NAME = "view-element-metadata";
    }

    public static final class GetRowHeadingGuidViewDefinition
    {
        public static final String VIEW_NAME = "get-row-heading-guid";
    }

    public static final class ModifyOperationFailedViewDefinition
    {
        public static final String VIEW_NAME = "modify-operation-failed";
    }

    public static final class LinkedObjectsViewDefinition
    {
        public static final String VIEW_NAME = "linked-objects";
    }

    /**
     * Error codes that a controller places in the model under DWA_ERROR_MESSAGE; addDiscussion on
     * an object that can't be read reports OBJECT_NO_LONGER_READABLE.
     */
    public enum DwaErrorMessage
    {
        OBJECT_NO_LONGER_READABLE,
        TARGET_OBJECT_SOFT_DELETED,
        MVC_ERROR,
        REQUIRED_LOCK_FAILURE,
        CANNOT_WRITE_LINK_MODULE,
        LINKSET_PAIRING_RESTRICTION,
        OBJECT_NOT_FOUND,
        EXTERNAL_LINK_NOT_FOUND
    }
}
