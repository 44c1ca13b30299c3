/*
 * Serves POST requests from a browser-side document outliner. Each request becomes calls on the
 * injected core, view, session and addressing services, and the results are packed into a named
 * ModelAndView for rendering. Read requests (page, header, hierarchy, row heading) first settle
 * which view to use through determineViewGuid, which falls back to the document's default view
 * when none is given. Edit requests (create, delete, undelete, move, copy) find the containing
 * document, get an applied view id for it, run the change and return the affected view fragments.
 * Read paths turn UncheckedException into error views, edit paths turn TransactionSystemException
 * into the generic error view, and the only instance state is the final service references set at
 * construction.
 */
package com.torlavex.dwa.web.mvc.controller;

import com.torlavex.dwa.web.mvc.framework.WebArgumentHandler;
import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.exception.UncheckedException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.RelativePlacement;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.licensing.PackageManager;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.user.UserSession;
import com.torlavex.festival.generalservices.util.Pair;
import com.torlavex.festival.rmservices.RmAddressing;
import com.torlavex.festival.rmservices.RmCore;
import com.torlavex.festival.rmservices.RmSession;
import com.torlavex.festival.rmservices.RmView;
import com.torlavex.festival.rmservices.impl.vo.core.CreateOperationResult;
import com.torlavex.festival.rmservices.impl.vo.core.DefaultTreeViewDefinitionImpl;
import com.torlavex.festival.rmservices.impl.vo.core.ModifyOperationResult;
import com.torlavex.festival.rmservices.vo.core.DocumentTreeNode;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.NodeResults;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;
import com.torlavex.festival.rmservices.vo.core.TreeNode;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.FindResult;
import com.torlavex.festival.rmservices.vo.view.HeadingDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewDefinitionResults;
import com.torlavex.festival.rmservices.vo.view.ViewElement;
import com.torlavex.festival.rmservices.vo.view.ViewFragment;
import com.torlavex.festival.rmservices.vo.view.ViewResults;
import com.torlavex.festival.widget.WebConstants;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Immutable
@ThreadSafe
@Controller
public class DocumentNodeController extends BaseController
{
    // Ribbon support
    private static final int MAX_REPORTED_LEVEL = 4;
    /**
     * Used by getPage to map a baseline document guid to its live document, and handed to
     * subclasses through getRmAddressing.
     */
    private final RmAddressing rmAddressing;

    /**
     * The core, view and session services go to BaseController and are reached through its
     * getters. Only the addressing service is held here.
     */
    public DocumentNodeController(MessageSource messageSource,
                                  RmCore rmCore,
                                  RmView rmView,
                                  RmSession rmSession,
                                  RmAddressing rmAddressing)
    {
        super(messageSource, rmCore, rmView, rmSession);
        this.rmAddressing = rmAddressing;
    }

    //turn dirty views markers into recalculated views
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView recalculateView(/*module_guid*/WebArgumentHandler.UndecoratedGuid documentGuid,
                              /*view_guid*/WebArgumentHandler.UndecoratedGuid viewGuid)
    {
        // With no view guid supplied, this resolves to the document's default view, so the
        // recalculation targets the view the user actually sees.
        Guid actualViewGuid = determineViewGuid(documentGuid, viewGuid);
        getRmView().getViewDefinition(documentGuid.guid, actualViewGuid);
        // The applied view id couples the document with the chosen view and is the handle every
        // view-content call below takes.
        AppliedViewId appliedViewId = getRmView().getAppliedViewId(documentGuid.guid, actualViewGuid);
        
        // Recalculation gives nothing back to render, so the response is just the empty view and
        // acts as an acknowledgement.
        getRmView().recalculateView(appliedViewId);
        
        ModelAndView modelAndView = new ModelAndView(WebConstants.EmptyViewDefinition.VIEW_NAME);
        return modelAndView;
    }
    
    //fetch data for the outliner/grid view
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView getPage(Boolean beforeOnly,
                                /*module_guid*/WebArgumentHandler.UndecoratedGuid documentGuid,
                                /*target_guid*/WebArgumentHandler.UndecoratedGuid targetGuid,
                                Integer /*fetch_count*/fetchCount,
                                Boolean reloadViewStructure, // forces the reloading of the views list
                                /*fetch_index*/Integer startIndex,
                                /*view_guid*/WebArgumentHandler.UndecoratedGuid viewGuid,
                                Boolean firstPageFallback, // when asking for the page containing a target_guid, fall back to the first page if it is not shown in the view
                                HttpServletRequest request) {
        DocumentTreeNode docNode = null;
        try {
            // The tree root is read with the default tree definition. The document node is taken
            // as the first returned node and cast to DocumentTreeNode, so the root must be of that
            // type.
            NodeResults<TreeNode> docTree = getRmCore().getTreeRoot(new DefaultTreeViewDefinitionImpl(), documentGuid.guid);
            docNode = (DocumentTreeNode) docTree.getNodes().get(0);
            // The document's own baseline index is sent to the client as BASELINE_INDEX and is
            // also the starting index for pruning discussions.
            BaselineIndexType baselineIndex = docNode.getBaselineIndex();
            Guid actualViewGuid = determineViewGuid(documentGuid, viewGuid);
            // The column position of the main column, found by getPrimaryIndex, with 0 when no
            // column is marked main.
            int primaryIndex = getPrimaryIndex(documentGuid.guid, actualViewGuid);

            AppliedViewId appliedViewId = getRmView().getAppliedViewId(documentGuid.guid, actualViewGuid);
            BaselineIndexType baselineIndexToPruneDiscussionsTo;
            baselineIndexToPruneDiscussionsTo = baselineIndex;
            // An absent firstPageFallback counts as false, so by default a hidden target gives the
            // error page rather than the first page.
            Boolean fetchFallback = false;
            if (null != firstPageFallback) {
                fetchFallback = firstPageFallback.booleanValue();
            }
            // Only an explicit false changes the pruning index. A null or true beforeOnly keeps
            // the requested document's own baseline index.
            if (null != beforeOnly && false == beforeOnly) {
                //if beforeOnly is false and the document is a baseline then
                //prune the discussions back to the baseline index of the
                //live document
                if (GuidFactory.getGuidTypeHelper(documentGuid.guid).isGuidABaseline(documentGuid.guid)) {
                    // For a baseline guid, the live document it came from is looked up so that its
                    // tree root can be read in the same way as above.
                    Guid currentDocumentGuid = rmAddressing.getLiveFromBaseline(documentGuid.guid);
                    NodeResults<TreeNode> currentDocTree = getRmCore().getTreeRoot(new DefaultTreeViewDefinitionImpl(), currentDocumentGuid);
                    DocumentTreeNode currentDocNode = (DocumentTreeNode) currentDocTree.getNodes().get(0);
                    // Discussions are then pruned to the live document's baseline index instead of
                    // the baseline's own. For example, if the live document is at baseline index
                    // 5, discussions are pruned to 5 even though a baseline with its own index was
                    // requested.
                    baselineIndexToPruneDiscussionsTo = currentDocNode.getBaselineIndex();
                }
            }
            ViewResults viewResults = null;
            // With no target, the page is chosen purely by startIndex and fetchCount. Both are
            // unboxed here, so they must be present on this path.
            if (null == targetGuid) {
                viewResults = getRmView().getViewContent(appliedViewId,
                                                         startIndex.intValue(),
                                                         fetchCount.intValue(),
                                                         baselineIndexToPruneDiscussionsTo);
            } else {
                // if target_guid is not shown in the view and firstPageFallback is set
                // then relocate to the first page. otherwise return the block based on the
                // guid contained in target_guid.
                boolean objectShownInView = getRmView().isObjectShownInView(targetGuid.guid, null == viewGuid ? null : viewGuid.guid);
                // If the target is hidden and the fallback was asked for, the first page is
                // fetched from index 0 and startIndex is ignored.
                if ((fetchFallback) && !objectShownInView) {
                    // target not in view so return first page
                    viewResults = getRmView().getViewContent(appliedViewId,
                                                             0,
                                                             fetchCount.intValue(),
                                                             baselineIndexToPruneDiscussionsTo);
                } else {
                    // Otherwise the block is located by the target guid, with startIndex and
                    // fetchCount still passed. This includes a hidden target without fallback,
                    // whose content is then replaced by the error page below.
                    viewResults = getRmView().getViewContent(appliedViewId,
                                                             targetGuid.guid,
                                                             startIndex.intValue(),
                                                             fetchCount.intValue(),
                                                             baselineIndexToPruneDiscussionsTo);
                }
            }
            String documentName;
            if (docNode.isBaselined()) {
                // A baselined document's name is shown with its baseline name in brackets, for
                // example "Spec [Release 1]". A live document shows its primary attribute alone.
                documentName = String.format("%1$s [%2$s]", docNode.getPrimaryAttributeValue(), docNode.getBaselineName());
            } else {
                documentName = docNode.getPrimaryAttributeValue();
            }
            Urn docUrn = getRmCore().getUrn(documentGuid.guid);
            ObjectOperationPermissions docPermissions = getRmCore().getDocumentPermissions(documentGuid.guid);
            // The visibility test is made again, so a target that is hidden, with no fallback,
            // yields the error page even though content was fetched for it above.
            if (null != targetGuid &&
                !getRmView().isObjectShownInView(targetGuid.guid, null == viewGuid ? null : viewGuid.guid) &&
                !fetchFallback) {
                // show error page indicating that the target requested is not in this view any more
                ModelAndView modelAndView = new ModelAndView(WebConstants.PageErrorViewDefinition.VIEW_NAME);
                // The page error view receives a message key to localise, rather than an
                // exception.
                modelAndView.addObject("GLOBALISATION_KEY", WebConstants.DwaErrorMessage.TARGET_OBJECT_SOFT_DELETED);
                return modelAndView;
            }
            ModelAndView modelAndView = new ModelAndView(WebConstants.PageViewDefinition.VIEW_NAME);
            modelAndView.addObject("BASELINE_INDEX", baselineIndex);
            modelAndView.addObject("DOCUMENT_GUID", documentGuid.guid);
            modelAndView.addObject("DOCUMENT_NODE", docNode);
            modelAndView.addObject("PRIMARY_INDEX", primaryIndex);
            // True whenever the parameter is present at all, even if its value is false. Only an
            // absent parameter gives false.
            modelAndView.addObject("RELOAD_VIEWS", reloadViewStructure != null);
            modelAndView.addObject("VIEW_RESULTS", viewResults);
            modelAndView.addObject("USER_PACKAGE", getRmSession().getUserPackage());
            modelAndView.addObject("DOCUMENT_NAME", documentName);
            modelAndView.addObject("DOCUMENT_URN", docUrn);
            modelAndView.addObject("DOCUMENT_PERMISSIONS", docPermissions);
            return modelAndView;
        } catch (UncheckedException exception) {
            // Failures from the service calls become the page error view, which carries the
            // exception and, when one was sent, the target guid so the client can relate the error
            // to the row it asked for.
            ModelAndView modelAndView = new ModelAndView(WebConstants.PageErrorViewDefinition.VIEW_NAME);
            if (null != targetGuid)
                modelAndView.addObject("TARGET_GUID", targetGuid.guid);
            modelAndView.addObject("UNCHECKED_EXCEPTION", exception);
            return modelAndView;
        }
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView getHierarchy(/*module_guid*/WebArgumentHandler.UndecoratedGuid moduleGuid,
                                     /*view_guid*/WebArgumentHandler.UndecoratedGuid viewGuid)
    {
        // Built before the try because the success path fills this view in; the catch replaces it
        // with the error view.
        ModelAndView modelAndView = new ModelAndView(WebConstants.GetHierarchyViewDefinition.VIEW_NAME);
        
        try {
            Configuration configurationSystem = ConfigurationImpl.getInstance();
            // maxHeadings is the configured limit that decides how many outline levels the ribbon
            // reports.
            int maxHeadings = configurationSystem.getIntegerProperty(ConfigurationDefinition.IntegerProperty.RIBBON_MAX_HEADINGS);
            Guid actualViewGuid = determineViewGuid(moduleGuid, viewGuid);
            DocumentViewDefinition viewDefinition = getRmView().getViewDefinition(moduleGuid.guid,
                                                                                                           actualViewGuid);
            List<HeadingDefinition> viewResults = getRmView().getViewHeadings(moduleGuid.guid, actualViewGuid);
            // In a sorted view the heading levels are flattened, so every heading counts at level
            // 0.
            boolean isViewSorted = viewDefinition.showSorted();
            int maxReportedLevel = MAX_REPORTED_LEVEL;
            int[] outlineCount = new int[maxReportedLevel];
            for (HeadingDefinition headingDefinition : viewResults) {
                int level;
                if (isViewSorted) {
                    level = 0;
                } else {
                    // Heading levels start at 1 and are shifted to 0-based array slots. Levels
                    // below 1 or above MAX_REPORTED_LEVEL fall outside the array and are not
                    // counted. For example, levels 1,1,2,3,5 give counts [2,1,1,0].
                    level = headingDefinition.getLevel() - 1;
                }
                if ((level >= 0) && (level < maxReportedLevel)) {
                    outlineCount[level]++;
                }
            }
    
            // count up the results until we have enough to fill our target
            int total = 0;
            // Each level's count is appended, and the running total decides where to stop. With
            // counts [2,1,1,0] and maxHeadings 3, the totals are 2, 3 and then 4, which exceeds 3
            // at i=2, so the outline is "2,1,1" and maxReportedLevel becomes 3. If the total never
            // exceeds the limit, all four counts are written and the level stays 4.
            StringBuilder outline = new StringBuilder(40);
            for (int i = 0; i < outlineCount.length; i++) {
                outline.append(outlineCount[i]).append(',');
                total += outlineCount[i];
                if (total > maxHeadings) {
                    maxReportedLevel = i + 1;
                    break;
                }
            }
    
            // remove last comma
            outline.setLength(outline.length() - 1);
            modelAndView.addObject("SHOW_SORTED", isViewSorted);
            modelAndView.addObject("VIEW_HEADINGS", viewResults);
            modelAndView.addObject("VIEW_OUTLINE", outline.toString());
            modelAndView.addObject("MAX_REPORTED_LEVEL", maxReportedLevel);
            return modelAndView;
        } catch (UncheckedException ue) {
            // Replaces the partly filled hierarchy view, and the exception is reported under
            // REASON.
            modelAndView = new ModelAndView(WebConstants.ErrorViewDefinition.VIEW_NAME);
            modelAndView.addObject("REASON", ue);
            return modelAndView;
        }
    }

    /**
     * Scans the view's columns in order and returns the position of the first one flagged as the
     * main column.
     */
    private int getPrimaryIndex(Guid documentGuid, Guid viewGuid) {
        DocumentViewDefinition vd = getRmView().getViewDefinition(documentGuid, viewGuid);
        List<DocumentViewDefinition.Column> columns = vd.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            DocumentViewDefinition.Column column = columns.get(i);
            if (column.isMainColumn()) {
                return i;
            }
        }
        // With no main column, a warning is logged and 0 is returned, so the client treats the
        // first column as primary.
        LogSystem.warn(getClass(), "Warning: unable to locate primary column");
        return 0;
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView getLinkEndpoints(/*object_guid*/WebArgumentHandler.UndecoratedGuid objectGuid) {
        // Link operations are offered only when the user's package allows editor-level operations.
        // This flag is sent as ALLOW_LINK_OPS.
        PackageManager.UserPackage userPackage = getRmSession().getUserPackage();
        Boolean allowLinkOperations = userPackage.allowsOperationsFor(PackageManager.UserPackage.EDITOR);
        // The pair's first list holds internal links and its second holds external links, and each
        // list goes under its own key.
        Pair<List<InternalLinkContent>, List<ExternalLinkContent>> links = getRmCore().getLinkEndpoints(objectGuid.guid);
        ModelAndView modelAndView = new ModelAndView(WebConstants.LinkEndpointsViewDefinition.VIEW_NAME);
        modelAndView.addObject("OBJECT_GUID", objectGuid.guid);
        modelAndView.addObject("INTERNAL_LINKS", links.getFirst());
        // The session locale is sent so that the link view can format its content for the user.
        modelAndView.addObject("LOCALE", UserSession.getUserSessionContext().getLocale());
        modelAndView.addObject("EXTERNAL_LINKS", links.getSecond());
        modelAndView.addObject("ALLOW_LINK_OPS", allowLinkOperations);
        return modelAndView;
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView findNext(Guid startGuid,
                                 Guid endGuid,
                                 /*module_guid*/Guid documentGuid,
                                 /*view_guid*/Guid viewGuid,
                                 String searchTerm,
                                 Boolean isRegExp,
                                 Boolean matchCase,
                                 Boolean isNewSearch)
    {
        // Parameters are handed on in the service's order, with the search term ahead of the start
        // and end guids. prepareFindResult turns a null result (no match) into the empty view.
        FindResult result = getRmView().findNext(documentGuid, viewGuid, searchTerm, startGuid, endGuid, isRegExp, matchCase, isNewSearch);
        return prepareFindResult(result);
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView findPrevious(Guid startGuid,
                                     Guid endGuid,
                                     /*module_guid*/Guid documentGuid,
                                     /*view_guid*/Guid viewGuid,
                                     String searchTerm,
                                     Boolean isRegExp,
                                     Boolean matchCase,
                                     Boolean isNewSearch)
    {
        // Mirrors findNext but searches backwards, and shares the same null-to-empty-view
        // handling.
        FindResult result = getRmView().findPrevious(documentGuid, viewGuid, searchTerm, startGuid, endGuid, isRegExp, matchCase, isNewSearch);
        return prepareFindResult(result);
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView getViewList(/*module_guid*/WebArgumentHandler.UndecoratedGuid moduleGuid) {
        // Every view definition of the module is listed, for the client's view picker.
        ViewDefinitionResults<DocumentViewDefinition> viewDefs = getRmView().getViewDefinitions(moduleGuid.guid);
        List<DocumentViewDefinition> viewDefinitionsList = viewDefs.getDefinitions();
        ModelAndView retVal = new ModelAndView(WebConstants.ViewListViewDefinition.VIEW_NAME);
        retVal.addObject("VIEW_DEF_LIST", viewDefinitionsList);
        return retVal;
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView createObject(/*target_guid*/WebArgumentHandler.UndecoratedGuid objectGuid,
                                     /*view_guid*/WebArgumentHandler.UndecoratedGuid viewGuid,
                                     String placement)
    {
        CreateOperationResult createOperationResult = null;
        // Only BEFORE, BELOW and AFTER lead to a create. Any other placement skips the switch body
        // and gets the generic error view below.
        RelativePlacement relativePlacement = RelativePlacement.fromLiteral(placement);
        ModelAndView modelAndView;
        switch (relativePlacement) {
        case BEFORE:
        case BELOW:
        case AFTER:
            try {
                Guid documentGuid = getRmCore().getContainingDocument(objectGuid.guid);
                // A missing view guid is passed on as null here, not resolved to the default view
                // as the read requests do.
                Guid viewGuidValue = (null == viewGuid ? null : viewGuid.guid);
                AppliedViewId appliedViewId = getRmView().getAppliedViewId(documentGuid, viewGuidValue);
                // The new object is placed relative to the target guid in the applied view. The
                // created item's guid then anchors the fragment fetched next.
                createOperationResult = getRmCore().createObject(objectGuid.guid, appliedViewId, relativePlacement);
                // Get a view fragment with three levels here...
                ViewFragment viewFragment = getRmView().getViewFragment(appliedViewId, createOperationResult.getCreatedItemGuid(),
                                                                        1 /* root guid item 0*/, 3);
                // The client receives the new guid together with a fragment rooted at it, so it
                // can insert the rows without reloading the page.
                modelAndView = new ModelAndView(WebConstants.CreateObjectViewDefinition.VIEW_NAME);
                modelAndView.addObject("NEW_OBJECT_GUID", createOperationResult.getCreatedItemGuid());
                modelAndView.addObject("VIEW_FRAGMENT", viewFragment);
                return modelAndView;
            }
            catch (TransactionSystemException transactionSystemException) {
            
                // Only the wrapped cause is examined. An UncheckedException cause goes to the
                // inherited handleException, and its return value is not used, so if it returns,
                // control leaves the switch and reaches the generic error view.
                Throwable cause = transactionSystemException.getCause();
                if (cause instanceof UncheckedException) { handleException((UncheckedException)cause); }
            }
        }
        // Reached after an unsupported placement or after a transaction failure was caught above.
        modelAndView = new ModelAndView(WebConstants.ErrorViewDefinition.VIEW_NAME);
        modelAndView.addObject(
            "REASON", WebConstants.DwaErrorMessage.MVC_ERROR);
        return modelAndView;
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView softDeleteObject(/*target_guid*/WebArgumentHandler.UndecoratedGuid objectGuid,
                                         /*view_guid*/WebArgumentHandler.UndecoratedGuid viewGuid)
    {
        ModifyOperationResult deleteOperationResult;
        try {
            Guid documentGuid = getRmCore().getContainingDocument(objectGuid.guid);
            Guid viewGuidValue = (null == viewGuid ? null : viewGuid.guid);
            AppliedViewId appliedViewId = getRmView().getAppliedViewId(documentGuid, viewGuidValue);
            // The object is soft-deleted within the applied view. The returned source fragment
            // describes the area of the view the client must redraw.
            deleteOperationResult = getRmCore().softDeleteObject(objectGuid.guid, appliedViewId);
            ViewFragment viewFragment = deleteOperationResult.getSourceFragment();
            ModelAndView modelAndView = new ModelAndView(WebConstants.DeleteObjectViewDefinition.VIEW_NAME);
            modelAndView.addObject("DELETED_OBJECT_GUID", deleteOperationResult.getPrimaryObjectGuid());
            modelAndView.addObject("VIEW_FRAGMENT", viewFragment);
            return modelAndView;
        }
        catch (TransactionSystemException transactionSystemException) {
        
            Throwable cause = transactionSystemException.getCause();
            // Same unwrapping as in createObject: if handleException returns, the method ends with
            // the generic error view below.
            if (cause instanceof UncheckedException) { handleException((UncheckedException)cause); }
        }
        ModelAndView modelAndView = new ModelAndView(WebConstants.ErrorViewDefinition.VIEW_NAME);
        modelAndView.addObject(
            "REASON", WebConstants.DwaErrorMessage.MVC_ERROR);
        return modelAndView;
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView undeleteObject(/*target_guid*/WebArgumentHandler.UndecoratedGuid objectGuid,
                                       /*view_guid*/WebArgumentHandler.UndecoratedGuid viewGuid)
    {
        ModifyOperationResult deleteOperationResult;
        try {
            Guid documentGuid = getRmCore().getContainingDocument(objectGuid.guid);
            AppliedViewId appliedViewId = getRmView().getAppliedViewId(documentGuid,
                                                                       (null == viewGuid ? null : viewGuid.guid));
            // Undelete reuses the delete response view and its DELETED_OBJECT_GUID key, so the
            // client handles both results in the same way.
            deleteOperationResult = getRmCore().undeleteObject(objectGuid.guid, appliedViewId);
            ViewFragment viewFragment = deleteOperationResult.getSourceFragment();
            ModelAndView modelAndView = new ModelAndView(WebConstants.DeleteObjectViewDefinition.VIEW_NAME);
            modelAndView.addObject("DELETED_OBJECT_GUID", deleteOperationResult.getPrimaryObjectGuid());
            modelAndView.addObject("VIEW_FRAGMENT", viewFragment);
            return modelAndView;
        }
        catch (TransactionSystemException transactionSystemException) {
        
            Throwable cause = transactionSystemException.getCause();
            // Failures are unwrapped as in the other edit operations, and the method then falls
            // through to the generic error view.
            if (cause instanceof UncheckedException) { handleException((UncheckedException)cause); }
        }
        ModelAndView modelAndView = new ModelAndView(WebConstants.ErrorViewDefinition.VIEW_NAME);
        modelAndView.addObject(
            "REASON", WebConstants.DwaErrorMessage.MVC_ERROR);
        return modelAndView;
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView moveObject(/*target_guid*/WebArgumentHandler.UndecoratedGuid objectGuid,
                                   /*move_target_guid*/WebArgumentHandler.UndecoratedGuid targetGuid,
                                   /*view_guid*/WebArgumentHandler.UndecoratedGuid viewGuid,
                                   String placement)
    {
        ModifyOperationResult moveOperationResult = null;
        RelativePlacement relativePlacement = RelativePlacement.fromLiteral(placement);
        ModelAndView modelAndView;
        switch (relativePlacement) {
        case BEFORE:
        case BELOW:
        case AFTER:
            try {
                Guid documentGuid = getRmCore().getContainingDocument(objectGuid.guid);
                AppliedViewId appliedViewId = getRmView().getAppliedViewId(documentGuid, (null == viewGuid ? null : viewGuid.guid));
                // A move changes two places in the view, so both the target fragment and the
                // source fragment are returned for the client to redraw.
                moveOperationResult = getRmCore().moveObject(objectGuid.guid, targetGuid.guid, appliedViewId, relativePlacement);
                ViewFragment targetViewFragment = moveOperationResult.getTargetFragment();
                ViewFragment sourceViewFragment = moveOperationResult.getSourceFragment();
                modelAndView = new ModelAndView(WebConstants.MoveObjectViewDefinition.VIEW_NAME);
                modelAndView.addObject("MOVED_OBJECT_GUID", moveOperationResult.getPrimaryObjectGuid());
                modelAndView.addObject("TARGET_VIEW_FRAGMENT", targetViewFragment);
                modelAndView.addObject("SOURCE_VIEW_FRAGMENT", sourceViewFragment);
                return modelAndView;
            }
            catch (TransactionSystemException transactionSystemException) {
            
                Throwable cause = transactionSystemException.getCause();
                // A cause that is an UncheckedException goes to handleException; after that, or
                // after an unsupported placement, the generic error view is returned.
                if (cause instanceof UncheckedException) { handleException((UncheckedException)cause); }
            }
        }
        modelAndView = new ModelAndView(WebConstants.ErrorViewDefinition.VIEW_NAME);
        modelAndView.addObject(
            "REASON", WebConstants.DwaErrorMessage.MVC_ERROR);
        return modelAndView;
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView copyObject(/*target_guid*/WebArgumentHandler.UndecoratedGuid objectGuid,
                                   /*copy_target_guid*/WebArgumentHandler.UndecoratedGuid targetGuid,
                                   /*view_guid*/WebArgumentHandler.UndecoratedGuid viewGuid,
                                   String placement,
                                   String includeDescendants) {
        ModifyOperationResult copyOperationResult = null;
        RelativePlacement relativePlacement = RelativePlacement.fromLiteral(placement);
        ModelAndView modelAndView;
        switch (relativePlacement) {
        case BEFORE:
        case BELOW:
        case AFTER:
            try {
                Guid documentGuid = getRmCore().getContainingDocument(objectGuid.guid);
                AppliedViewId appliedViewId = getRmView().getAppliedViewId(documentGuid, (null == viewGuid ? null : viewGuid.guid));
                // Boolean.parseBoolean makes includeDescendants true only for the text "true" in
                // any letter case. A missing value or any other text copies the object without its
                // descendants.
                copyOperationResult = getRmCore().copyObject(objectGuid.guid, targetGuid.guid, appliedViewId, relativePlacement,
                                                             Boolean.parseBoolean(includeDescendants));
                // Only the target fragment is returned for a copy, and the copy's guid goes under
                // COPIED_OBJECT_GUID.
                ViewFragment targetViewFragment = copyOperationResult.getTargetFragment();
                modelAndView = new ModelAndView(WebConstants.CopyObjectViewDefinition.VIEW_NAME);
                modelAndView.addObject("COPIED_OBJECT_GUID", copyOperationResult.getPrimaryObjectGuid());
                modelAndView.addObject("TARGET_VIEW_FRAGMENT", targetViewFragment);
                return modelAndView;
            }
            catch (TransactionSystemException transactionSystemException) {
                Throwable cause = transactionSystemException.getCause();
                // Unwrapped and passed to handleException as in the other edit operations, then
                // the generic error view is returned.
                if (cause instanceof UncheckedException) { handleException((UncheckedException)cause); }
            }
        }
        modelAndView = new ModelAndView(WebConstants.ErrorViewDefinition.VIEW_NAME);
        modelAndView.addObject(
            "REASON", WebConstants.DwaErrorMessage.MVC_ERROR);
        return modelAndView;
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView getViewHeader(/*module_guid*/WebArgumentHandler.UndecoratedGuid moduleGuid,
                                      /*view_guid*/WebArgumentHandler.UndecoratedGuid viewGuid)
    {
        ModelAndView returnVal = new ModelAndView(WebConstants.ViewHeaderViewDefinition.VIEW_NAME);
        try {
            // The view is resolved as in getPage, and the header shows the document name formatted
            // in the same way.
            Guid actualViewGuid = determineViewGuid(moduleGuid, viewGuid);
            DocumentViewDefinition viewDef = getRmView().getViewDefinition(moduleGuid.guid, actualViewGuid);
            NodeResults<TreeNode> docTree = getRmCore().getTreeRoot(new DefaultTreeViewDefinitionImpl(), moduleGuid.guid);
            DocumentTreeNode docNode = (DocumentTreeNode) docTree.getNodes().get(0);
    
            String documentName;
            if (docNode.isBaselined()) {
                documentName = String.format("%1$s [%2$s]", docNode.getPrimaryAttributeValue(), docNode.getBaselineName());
            } else {
                documentName = docNode.getPrimaryAttributeValue();
            }
    
            returnVal.addObject("VIEW_DEF", viewDef);
            returnVal.addObject("MODULE_NAME", documentName);
            // Tells the client whether the view uses display options that the outliner reports as
            // unsupported, after the configured suppressions are applied.
            returnVal.addObject("UNSUPPORTED_VIEW_OPTIONS", new Boolean(hasUnsupportedViewOptions(viewDef)));
            return returnVal;
        } catch (UncheckedException ue) {
            ModelAndView modelAndView = new ModelAndView(WebConstants.ErrorViewDefinition.VIEW_NAME);
            modelAndView.addObject("REASON", ue);
            return modelAndView;
        }
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView getViewElementMetadata(/*module_guid*/WebArgumentHandler.UndecoratedGuid moduleGuid,
                                               /*view_guid*/WebArgumentHandler.UndecoratedGuid viewGuid,
                                               /*element_guids*/Guid[] objectGuids)
    {
        // A null view guid reaches getAppliedViewId unresolved, and metadata is returned for each
        // requested element guid in that view.
        AppliedViewId appliedViewId = getRmView().getAppliedViewId(moduleGuid.guid, (null == viewGuid ? null : viewGuid.guid));
        List<ViewElement> viewElements = getRmView().getViewElements(appliedViewId, objectGuids);
        ModelAndView returnVal = new ModelAndView(WebConstants.ViewElementMetadataViewDefinition.VIEW_NAME);
        returnVal.addObject("VIEW_ELEMENTS", viewElements);
        return returnVal;
    }

    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView getRowHeadingGuid(/*module_guid*/WebArgumentHandler.UndecoratedGuid moduleGuid,
                                          /*view_guid*/WebArgumentHandler.UndecoratedGuid viewGuid,
                                          /*row_guid*/WebArgumentHandler.UndecoratedGuid rowGuid)
    {
        Guid actualViewGuid = determineViewGuid(moduleGuid, viewGuid);
        // The heading search is capped at MAX_REPORTED_LEVEL, the same depth the ribbon counts in
        // getHierarchy.
        Guid heading = getRmView().getRowHeading(moduleGuid.guid, actualViewGuid, rowGuid.guid, MAX_REPORTED_LEVEL);
        ModelAndView returnVal = new ModelAndView(WebConstants.GetRowHeadingGuidViewDefinition.VIEW_NAME);
        returnVal.addObject("HEADING_GUID", heading);
        return returnVal;
    }

    // -- Support methods --------------------------------------------
    private ModelAndView prepareFindResult(FindResult findResult) {
        // A null result means the find produced nothing to show, so the empty view is returned
        // instead of a find-result view.
        if(findResult != null) {
            ModelAndView modelAndView = new ModelAndView(WebConstants.FindResultViewDefinition.VIEW_NAME);
            modelAndView.addObject("FIND_RESULT", findResult);
            return modelAndView;
        }
        else {
            return new ModelAndView(WebConstants.EmptyViewDefinition.VIEW_NAME);
        }
    }

    /**
     * The view guid is taken as given when the client sent one. Otherwise the document's default
     * view definition supplies it, so the document guid must always be present.
     */
    private Guid determineViewGuid(WebArgumentHandler.UndecoratedGuid documentUndecorated,
                                   WebArgumentHandler.UndecoratedGuid viewUndecorated) {

        Guid viewGuid = null;
        if (viewUndecorated == null) {
            DocumentViewDefinition defaultView = getRmView().getDefaultViewDefinition(documentUndecorated.guid);
            viewGuid = defaultView.getViewGuid();
        } else {
            viewGuid = viewUndecorated.guid;
        }
        return viewGuid;
    }

    /**
     * Each of six view options counts as unsupported unless its configuration flag suppresses the
     * warning, and one unsuppressed option is enough to return true. For example, a view with
     * showLevel 2 and SUPPRESS_VIEW_SHOW_LEVEL_WARNING off gives true.
     */
    private boolean hasUnsupportedViewOptions(DocumentViewDefinition viewDefinition)
    {
        Configuration configurationSystem = ConfigurationImpl.getInstance();

        boolean suppressCompressed = configurationSystem.getBooleanProperty(
                ConfigurationDefinition.BooleanProperty.SUPPRESS_VIEW_COMPRESSED_WARNING);


        boolean suppressShowPictures = configurationSystem
                .getBooleanProperty(ConfigurationDefinition.BooleanProperty.SUPPRESS_VIEW_SHOW_PICTURES_WARNING);

        boolean suppressShowLevel = configurationSystem.getBooleanProperty(
                ConfigurationDefinition.BooleanProperty.SUPPRESS_VIEW_SHOW_LEVEL_WARNING);

        boolean suppressShowOutlining = configurationSystem
                .getBooleanProperty(ConfigurationDefinition.BooleanProperty.SUPPRESS_VIEW_SHOW_OUTLINING_WARNING);

        boolean suppressShowGraphics = configurationSystem.getBooleanProperty(ConfigurationDefinition.BooleanProperty.SUPPRESS_VIEW_SHOW_GRAPHICS_MODE_WARNING);

        boolean suppressShowLinks = configurationSystem.getBooleanProperty(
                ConfigurationDefinition.BooleanProperty.SUPPRESS_VIEW_SHOW_EXPLORER_LINKS_WARNING);

        boolean hasCompressedNodes = false;
        // A null compressed-node list is treated the same as an empty one: the view does not count
        // as having compressed nodes.
        if (null != viewDefinition.getCompressedNodes() && viewDefinition.getCompressedNodes().size() > 0)
            hasCompressedNodes = true;

        // Pictures and document explorer links are flagged when they are turned off, while level,
        // outlining and graphics mode are flagged when they are turned on or set.
        if ((hasCompressedNodes && !suppressCompressed) ||
            (!viewDefinition.showPictures() && !suppressShowPictures) ||
            (viewDefinition.showLevel() != 0 && !suppressShowLevel) ||
            (viewDefinition.showOutlining() && !suppressShowOutlining) ||
            (viewDefinition.showGraphicsMode() && !suppressShowGraphics) ||
            (!viewDefinition.showDocExplorerLinks() && !suppressShowLinks)
        )
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Turns a predefined error message into the generic error view under REASON.
     */
    protected ModelAndView errorResponse(Guid objectGuid, WebConstants.DwaErrorMessage dwaErrorMessage) {
        ModelAndView modelAndView = new ModelAndView(WebConstants.ErrorViewDefinition.VIEW_NAME);
        modelAndView.addObject("REASON", dwaErrorMessage);
        return modelAndView;
    }

    /**
     * Turns a ServerException into the modify-operation-failed view, carrying the reason's enum
     * name and the exception's localized message.
     */
    protected ModelAndView errorResponse(Guid objectGuid, ServerException exception) {
        ModelAndView modelAndView = new ModelAndView(WebConstants.ModifyOperationFailedViewDefinition.VIEW_NAME);
        modelAndView.addObject("ERROR_MESSAGE", exception.getReason().name());
        modelAndView.addObject("LOG_MESSAGE", exception.getLocalizedMessage());
        return modelAndView;
    }

    /**
     * Gives subclasses the addressing service held by this controller.
     */
    protected RmAddressing getRmAddressing() { return rmAddressing; }
}
