package com.torlavex.dwa.web.mvc.controller;

import com.torlavex.dwa.web.mvc.framework.WebArgumentHandler;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.generalservices.exception.UncheckedException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.util.Pair;
import com.torlavex.festival.rmservices.RmCore;
import com.torlavex.festival.rmservices.RmSession;
import com.torlavex.festival.rmservices.RmView;
import com.torlavex.festival.widget.WebConstants;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller that handles linking objects. Includes methods for create and delete link as well
 * as create and delete external link.
 */
@Immutable
@ThreadSafe
@Controller
public class LinkController extends BaseController
{
    /** Constructor */
    public LinkController (MessageSource messageSource, RmCore rmCore, RmView rmView,
        RmSession rmSession)
    {
        super (messageSource, rmCore, rmView, rmSession);
    }

    /**
     * Creates a link between two specific objects.     
     * 
     * @param sourceGuid   The GUID of the node in the browse tree that represents the source end of
     *                     the link to be created.
     * @param targetGuid   The GUID of the node in the link tree that represents the target end of 
     *                     the link to be created.
     * 
     * @return the empty view on success, or an error view for known server failure reasons.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView createLink (WebArgumentHandler.UndecoratedGuid sourceGuid, WebArgumentHandler.UndecoratedGuid targetGuid)
    {
        // Only TransactionSystemException is caught; a failure thrown directly by the service
        // propagates unchanged.
        try
        {
            getRmCore().createLink(sourceGuid.guid, targetGuid.guid);
            return new ModelAndView (WebConstants.EmptyViewDefinition.VIEW_NAME);
        }
        catch (TransactionSystemException transactionSystemException)
        {
            // The application exception is the cause of the transaction exception
            Throwable cause = transactionSystemException.getCause();
            // Only a ServerException cause reaches the mapper here. A DataModelException cause
            // such as OBJECT_NOT_FOUND is therefore not mapped, unlike in deleteLink.
            if (cause instanceof ServerException)
            {
                ServerException se = (ServerException) cause;
                
                ModelAndView modelAndView = getErrorModelAndView (se);
                
                if (modelAndView != null)
                    return modelAndView;
            
                // An unmapped ServerException is rethrown unwrapped, so callers see the service
                // failure rather than the transaction wrapper. It is thrown without a throws
                // clause, so it is unchecked.
                throw se;
            }
            else if (cause instanceof UncheckedException)
            {
                throw (UncheckedException) cause;
            }
            else
            {
                // Any other cause, including null, leads to rethrowing the original wrapper.
                throw transactionSystemException;
            }
        }
    }

    /**
     * Returns null when the cause has no mapped reason, and also for a null cause. Every caller
     * must check for null and then rethrow.
     */
    private ModelAndView getErrorModelAndView (Throwable cause) {
        if (cause instanceof ServerException)
        {
            switch (((ServerException) cause).getReason())
            {
                // All four lock failures map to the same message.
                case FAILED_MODULE_SHARE_LOCK:
                case FAILED_SECTION_LOCK:
                case FAILED_MODULE_LOCK:
                    return errorResponse (WebConstants.DwaErrorMessage.REQUIRED_LOCK_FAILURE);
                case FAILED_NODE_LOCK:
                    return errorResponse (WebConstants.DwaErrorMessage.REQUIRED_LOCK_FAILURE);
                case CREATE_LINK_FAILED:
                case LINK_MOD_CANNOT_WRITE:
                    return errorResponse (WebConstants.DwaErrorMessage.CANNOT_WRITE_LINK_MODULE);
                case LINK_DISALLOWED:
                    return errorResponse (WebConstants.DwaErrorMessage.LINKSET_PAIRING_RESTRICTION);
                default:
            }
        }
        else if (cause instanceof DataModelException)
        {
            DataModelException dme = (DataModelException) cause;
            switch (dme.getReason())
            {
                case OBJECT_NOT_FOUND:
                    return errorResponse (WebConstants.DwaErrorMessage.OBJECT_NOT_FOUND);
                default:
            }
        }
        return null;
    }

    /**
     * Deletes a link which is a child of a specified object. Linked objects may be in the 
     * same module or in different modules.
     * 
     * @param linkGuid  The GUID of node in the browse tree that represents the link to be deleted.
     * 
     * @return View of LinkedObjects which has a Pair<Guid,Guid> holding the source and target
     *         of the deleted link.           
     */
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView deleteLink (WebArgumentHandler.UndecoratedGuid linkGuid)
    {
        try
        {
            RmCore rmCore = getRmCore();
            // The endpoints are read before the delete so the view can still report them once the
            // link is gone. If the delete fails, the pair is discarded.
            Pair<Guid, Guid> sourceAndTarget = rmCore.getLinkedObjects(linkGuid.guid);
            rmCore.deleteLink(linkGuid.guid);

            ModelAndView modelAndView = new ModelAndView (
                    WebConstants.LinkedObjectsViewDefinition.VIEW_NAME);
            modelAndView.addObject ("SOURCE_TARGET_PAIR", sourceAndTarget);
            return modelAndView;
        }
        catch (TransactionSystemException transactionSystemException)
        {
            Throwable cause = transactionSystemException.getCause();
            // Here any cause goes through the mapper, so DataModelException reasons are mapped
            // too.
            ModelAndView modelAndView = getErrorModelAndView (cause);

            if (modelAndView != null)
                return modelAndView;
            else if (cause instanceof UncheckedException)
                throw (UncheckedException) cause;
            else
                throw transactionSystemException;
        }
    }
        

    
    /**
     * Deletes an external link which is a child of a specified object. An external link is
     * a reference that points from one system to another.
     * 
     * @return the empty view, or an error view if the external link was not found.
     * @throws DataModelException for other data model failures
     * 
     * @param objectGuid The object with the reference to be removed along with baseline applied 
     * @param externalLinkId The  key of the map representing the unique identifier of the 
     *        external link reference to be removed.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView deleteExternalLink (WebArgumentHandler.UndecoratedGuid objectGuid, String externalLinkId)
    {
        try 
        {   
            // The DataModelException is caught directly here, not unwrapped from a
            // TransactionSystemException; a wrapped one is not caught.
            getRmCore().deleteExternalLink (objectGuid.guid, externalLinkId);
        }
        catch (DataModelException e)
        {
            if (DataModelException.Reason.EXTERNAL_LINK_NOT_FOUND == e.getReason())
                return errorResponse (WebConstants.DwaErrorMessage.EXTERNAL_LINK_NOT_FOUND);
            // Other reasons are rethrown. No throws clause is declared, so DataModelException is
            // unchecked.
            throw e;
        }

        return new ModelAndView (WebConstants.EmptyViewDefinition.VIEW_NAME);
    }
     
    /**
     * Creates a link on an object for an external reference. An external link is a reference 
     * that points from one system to another.
     * 
     * @return the empty view.
     * @param objectGuid The object on which to create the link
     * @param name The human readable name of the link.
     * @param description The description of the link.
     * @param path  The location of the external link.
     * @param url  Used to determine if the link is a part of a URL or not. True indicates that
     *        the link is part of a URL, false otherwise
     * @param outgoing  Defines the direction of the link. True indicates the direction is outward, 
     *        false otherwise.
     * @throws ServerException
     */
     @RequestMapping(method = RequestMethod.POST)
     public ModelAndView createExternalLink (WebArgumentHandler.UndecoratedGuid objectGuid, String name, 
        String description, String path, boolean url, boolean outgoing)
     {
         try 
         {   
            getRmCore().createExternalLink (objectGuid.guid, name, description, path, url, outgoing);
            return new ModelAndView (WebConstants.EmptyViewDefinition.VIEW_NAME);
         }
         catch (TransactionSystemException transactionSystemException)
         {
             Throwable cause = transactionSystemException.getCause();
             // Same unwrapping as createLink: only a ServerException cause is mapped, and an
             // unmapped one is rethrown unwrapped.
             if (cause instanceof ServerException)
             {
                 ServerException se = (ServerException) cause;
                 
                 ModelAndView modelAndView = getErrorModelAndView (se);
                 
                 if (modelAndView != null)
                     return modelAndView;
             
                 throw se;
             }
             else if (cause instanceof UncheckedException)
             {
                 throw (UncheckedException) cause;
             }
             else
             {
                 throw transactionSystemException;
             }
        }
     }
     
    private ModelAndView errorResponse (WebConstants.DwaErrorMessage errorReason) {
         // Uses the general error view with the reason under REASON, not the discussions error
         // view.
         ModelAndView modelAndView = new ModelAndView (WebConstants.ErrorViewDefinition.VIEW_NAME);
         modelAndView.addObject ("REASON", errorReason);
         return modelAndView;
    }
}
