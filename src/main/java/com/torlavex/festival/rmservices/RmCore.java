package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.baseline.BaselineMetadata;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.RelativePlacement;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.util.Pair;
import com.torlavex.festival.rmservices.impl.vo.core.CreateOperationResult;
import com.torlavex.festival.rmservices.impl.vo.core.DefaultTreeViewDefinitionImpl;
import com.torlavex.festival.rmservices.impl.vo.core.ModifyOperationResult;
import com.torlavex.festival.rmservices.impl.vo.discussions.DiscussionPermissions;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.NodeResults;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;
import com.torlavex.festival.rmservices.vo.core.TreeNode;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;

import java.util.List;
import java.util.Map;

/**
 * The requirements repository's items: documents, their objects and the links between them.
 * A guid that names nothing gives a DataModelException OBJECT_NOT_FOUND. A change, and a look-up
 * made in the same unit of work as a change (getContainingDocument, getLinkedObjects), reports
 * its failure when it commits: as a TransactionSystemException whose cause is the
 * repository's exception.
 */
public interface RmCore
{
    /** The live document that holds an object; a document or baseline holds itself. */
    Guid getContainingDocument(Guid object);

    Map<BaselineIndexType, BaselineMetadata> getBaselineMetadata(Guid document);

    DiscussionPermissions getDiscussionPermissions(Guid item);

    NodeResults<TreeNode> getTreeRoot(DefaultTreeViewDefinitionImpl treeView, Guid root);

    Urn getUrn(Guid item);

    ObjectOperationPermissions getDocumentPermissions(Guid document);

    /** The links at an object, incoming and outgoing, and its external links. */
    Pair<List<InternalLinkContent>, List<ExternalLinkContent>> getLinkEndpoints(Guid object);

    CreateOperationResult createObject(Guid target, AppliedViewId view, RelativePlacement placement);

    ModifyOperationResult softDeleteObject(Guid object, AppliedViewId view);

    ModifyOperationResult undeleteObject(Guid object, AppliedViewId view);

    ModifyOperationResult moveObject(Guid object, Guid target, AppliedViewId view, RelativePlacement placement);

    ModifyOperationResult copyObject(Guid object, Guid target, AppliedViewId view, RelativePlacement placement,
                                     boolean includeDescendants);

    void createLink(Guid source, Guid target);

    /** The source and target of a link. */
    Pair<Guid, Guid> getLinkedObjects(Guid link);

    void deleteLink(Guid link);

    /** Throws its DataModelException directly, EXTERNAL_LINK_NOT_FOUND for an unknown id. */
    void deleteExternalLink(Guid object, String externalLinkId);

    void createExternalLink(Guid object, String name, String description, String path, boolean url, boolean outgoing);
}
