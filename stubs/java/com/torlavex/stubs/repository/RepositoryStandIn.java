/*
 * STAND-IN for the requirements repository server, which can't be had here (see README.md).
 * It serves RmCore, RmView, RmDiscussions, RmSession and RmAddressing from one in-memory
 * RepositoryStore; every answer is computed from the store and from earlier changes. Reads of an
 * unknown guid throw DataModelException OBJECT_NOT_FOUND. Changes, and the look-ups that the
 * controllers make in the same unit of work as a change (getContainingDocument,
 * getLinkedObjects), report their failures as the server does, at commit: a
 * TransactionSystemException whose cause is the ServerException or DataModelException. A change
 * checks everything before it touches the store, so a refused change leaves it as it was. The
 * session is granted no licensed package.
 */
package com.torlavex.stubs.repository;

import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.generalservices.baseline.BaselineMetadata;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.exception.UncheckedException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.RelativePlacement;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.licensing.PackageManager;
import com.torlavex.festival.generalservices.util.Pair;
import com.torlavex.festival.rmservices.RmAddressing;
import com.torlavex.festival.rmservices.RmCore;
import com.torlavex.festival.rmservices.RmDiscussions;
import com.torlavex.festival.rmservices.RmSession;
import com.torlavex.festival.rmservices.RmView;
import com.torlavex.festival.rmservices.impl.util.RmServicesCommons;
import com.torlavex.festival.rmservices.impl.vo.core.CreateOperationResult;
import com.torlavex.festival.rmservices.impl.vo.core.DefaultTreeViewDefinitionImpl;
import com.torlavex.festival.rmservices.impl.vo.core.ModifyOperationResult;
import com.torlavex.festival.rmservices.impl.vo.discussions.DiscussionPermissions;
import com.torlavex.festival.rmservices.vo.core.DocumentTreeNode;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.NodeResults;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;
import com.torlavex.festival.rmservices.vo.core.TreeNode;
import com.torlavex.festival.rmservices.vo.discussions.Comment;
import com.torlavex.festival.rmservices.vo.discussions.Discussion;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.FindResult;
import com.torlavex.festival.rmservices.vo.view.HeadingDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewDefinitionResults;
import com.torlavex.festival.rmservices.vo.view.ViewElement;
import com.torlavex.festival.rmservices.vo.view.ViewFragment;
import com.torlavex.festival.rmservices.vo.view.ViewResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.springframework.transaction.TransactionSystemException;

public class RepositoryStandIn implements RmCore, RmView, RmDiscussions, RmSession, RmAddressing
{
    /** The levels under each row that the fragment of a changed place shows. */
    private static final int FRAGMENT_DEPTH = 3;

    private final RepositoryStore store = RepositoryStore.load();

    /** Runs a change, or a look-up of its unit of work, and reports its failure at commit. */
    private synchronized <T> T commit(Supplier<T> work)
    {
        try {
            return work.get();
        } catch (UncheckedException e) {
            throw new TransactionSystemException("The repository refused to commit: " + e.getMessage(), e);
        }
    }

    // -- RmCore --------------------------------------------------------------------------------

    public Guid getContainingDocument(final Guid object)
    {
        return commit(() -> store.objects.containsKey(object) ? store.documentOf(store.object(object)).guid
                : store.baselines.containsKey(object) ? object : store.document(object).guid);
    }

    public synchronized Map<BaselineIndexType, BaselineMetadata> getBaselineMetadata(Guid document)
    {
        Map<BaselineIndexType, BaselineMetadata> metadata = new LinkedHashMap<BaselineIndexType, BaselineMetadata>();
        for (RepositoryStore.Baseline baseline : store.document(document).baselines) {
            metadata.put(baseline.index, new BaselineMetadata(baseline.guid, baseline.name, baseline.index));
        }
        return metadata;
    }

    /** Any item can be read; discussions can be raised on objects only. */
    public synchronized DiscussionPermissions getDiscussionPermissions(Guid item)
    {
        return new DiscussionPermissions(store.exists(item), store.objects.containsKey(item));
    }

    public synchronized NodeResults<TreeNode> getTreeRoot(DefaultTreeViewDefinitionImpl treeView, Guid root)
    {
        RepositoryStore.Document document = store.document(root);
        RepositoryStore.Baseline baseline = store.baselines.get(root);
        TreeNode node = new DocumentTreeNode(root, document.name, store.baselineIndex(root), baseline != null,
                baseline == null ? null : baseline.name);
        return new NodeResults<TreeNode>(Collections.singletonList(node));
    }

    public synchronized Urn getUrn(Guid item)
    {
        if (!store.exists(item)) {
            throw RepositoryStore.notFound(item);
        }
        return new TorlavexUrn(item);
    }

    /** A baseline permits no change. */
    public synchronized ObjectOperationPermissions getDocumentPermissions(Guid document)
    {
        store.document(document);
        return new ObjectOperationPermissions(true, !store.baselines.containsKey(document));
    }

    public synchronized Pair<List<InternalLinkContent>, List<ExternalLinkContent>> getLinkEndpoints(Guid object)
    {
        store.object(object);
        List<InternalLinkContent> internal = new ArrayList<InternalLinkContent>();
        for (RepositoryStore.Link link : store.links.values()) {
            if (link.source.equals(object)) {
                internal.add(new InternalLinkContent(link.guid, link.target, true));
            }
            if (link.target.equals(object)) {
                internal.add(new InternalLinkContent(link.guid, link.source, false));
            }
        }
        List<ExternalLinkContent> external = store.externalLinks.get(object);
        return new Pair<List<InternalLinkContent>, List<ExternalLinkContent>>(internal,
                external == null ? new ArrayList<ExternalLinkContent>() : new ArrayList<ExternalLinkContent>(external));
    }

    public CreateOperationResult createObject(final Guid target, AppliedViewId view, final RelativePlacement placement)
    {
        return commit(() -> {
            RepositoryStore.Node place = placeOf(target, placement);
            RepositoryStore.Node created = new RepositoryStore.Node(store.newGuid("object"), false, "");
            insert(created, place, placement);
            return new CreateOperationResult(created.guid);
        });
    }

    public ModifyOperationResult softDeleteObject(Guid object, AppliedViewId view)
    {
        return setDeleted(object, view, true);
    }

    public ModifyOperationResult undeleteObject(Guid object, AppliedViewId view)
    {
        return setDeleted(object, view, false);
    }

    private ModifyOperationResult setDeleted(final Guid object, final AppliedViewId view, final boolean deleted)
    {
        return commit(() -> {
            RepositoryStore.Node node = store.object(object);
            markDeleted(node, deleted);
            changed(node);
            return new ModifyOperationResult(object, placeFragment(view, node.parent), null);
        });
    }

    private static void markDeleted(RepositoryStore.Node node, boolean deleted)
    {
        node.deleted = deleted;
        for (RepositoryStore.Node child : node.children) {
            markDeleted(child, deleted);
        }
    }

    public ModifyOperationResult moveObject(final Guid object, final Guid target, final AppliedViewId view,
                                            final RelativePlacement placement)
    {
        return commit(() -> {
            RepositoryStore.Node node = store.object(object);
            RepositoryStore.Node place = placeOf(target, placement);
            refuseOwnSubtree(node, place, true, placement);
            RepositoryStore.Node oldParent = node.parent;
            changed(node);
            oldParent.children.remove(node);
            insert(node, place, placement);
            return new ModifyOperationResult(object, placeFragment(view, oldParent), placeFragment(view, node.parent));
        });
    }

    public ModifyOperationResult copyObject(final Guid object, final Guid target, final AppliedViewId view,
                                            final RelativePlacement placement, final boolean includeDescendants)
    {
        return commit(() -> {
            RepositoryStore.Node node = store.object(object);
            RepositoryStore.Node place = placeOf(target, placement);
            refuseOwnSubtree(node, place, false, placement);
            RepositoryStore.Node copy = copy(node, includeDescendants);
            insert(copy, place, placement);
            return new ModifyOperationResult(copy.guid, null, placeFragment(view, copy.parent));
        });
    }

    /** A move can't go anywhere in the object's own subtree; a copy can't go below it. */
    private static void refuseOwnSubtree(RepositoryStore.Node node, RepositoryStore.Node place, boolean move,
                                         RelativePlacement placement)
    {
        boolean intoOwnSubtree = place == node ? move || placement == RelativePlacement.BELOW : place.isWithin(node);
        if (intoOwnSubtree) {
            throw new ServerException(ServerException.Reason.INVALID_PLACEMENT,
                    node.guid + " can't be placed " + placement + " " + place.guid + ", in its own subtree");
        }
    }

    private RepositoryStore.Node copy(RepositoryStore.Node node, boolean includeDescendants)
    {
        RepositoryStore.Node copy = new RepositoryStore.Node(store.newGuid("object"), node.heading, node.text);
        if (includeDescendants) {
            for (RepositoryStore.Node child : node.children) {
                if (!child.deleted) {
                    RepositoryStore.Node childCopy = copy(child, true);
                    childCopy.parent = copy;
                    copy.children.add(childCopy);
                }
            }
        }
        return copy;
    }

    /** The live object, or a document for BELOW alone, that a placement is made against. */
    private RepositoryStore.Node placeOf(Guid target, RelativePlacement placement)
    {
        if (placement == RelativePlacement.BELOW && store.documents.containsKey(target)) {
            return store.documents.get(target).root;
        }
        return store.object(target);
    }

    /** Inserts a node, with its subtree, before or after the place, or as its first child. */
    private void insert(RepositoryStore.Node node, RepositoryStore.Node place, RelativePlacement placement)
    {
        RepositoryStore.Node parent = placement == RelativePlacement.BELOW ? place : place.parent;
        int position = placement == RelativePlacement.BELOW ? 0
                : parent.children.indexOf(place) + (placement == RelativePlacement.AFTER ? 1 : 0);
        node.parent = parent;
        parent.children.add(position, node);
        index(node);
        changed(node);
    }

    private void index(RepositoryStore.Node node)
    {
        store.objects.put(node.guid, node);
        for (RepositoryStore.Node child : node.children) {
            index(child);
        }
    }

    /** Marks the views of the node's document as needing recalculation. */
    private void changed(RepositoryStore.Node node)
    {
        for (RepositoryStore.View view : store.documentOf(node).views) {
            view.recalculationNeeded = true;
        }
    }

    public void createLink(final Guid source, final Guid target)
    {
        commit(() -> {
            store.object(source);
            store.object(target);
            if (source.equals(target)) {
                throw new ServerException(ServerException.Reason.LINK_DISALLOWED, "an object can't link to itself: " + source);
            }
            Guid link = store.newGuid("link");
            return store.links.put(link, new RepositoryStore.Link(link, source, target));
        });
    }

    public Pair<Guid, Guid> getLinkedObjects(final Guid link)
    {
        return commit(() -> {
            RepositoryStore.Link found = RepositoryStore.get(store.links, link);
            return new Pair<Guid, Guid>(found.source, found.target);
        });
    }

    public void deleteLink(final Guid link)
    {
        commit(() -> store.links.remove(RepositoryStore.get(store.links, link).guid));
    }

    public synchronized void deleteExternalLink(Guid object, String externalLinkId)
    {
        store.object(object);
        List<ExternalLinkContent> links = store.externalLinks.get(object);
        for (Iterator<ExternalLinkContent> it = links == null ? null : links.iterator(); it != null && it.hasNext(); ) {
            if (it.next().getId().equals(externalLinkId)) {
                it.remove();
                return;
            }
        }
        throw new DataModelException(DataModelException.Reason.EXTERNAL_LINK_NOT_FOUND, object + " holds no " + externalLinkId);
    }

    public void createExternalLink(final Guid object, final String name, final String description, final String path,
                                   final boolean url, final boolean outgoing)
    {
        commit(() -> {
            store.object(object);
            store.addExternalLink(object, new ExternalLinkContent(store.newGuid("external").toString(), name,
                    description, path, url, outgoing));
            return null;
        });
    }

    // -- RmView --------------------------------------------------------------------------------

    public synchronized DocumentViewDefinition getViewDefinition(Guid document, Guid view)
    {
        return store.view(document, view).definition;
    }

    public synchronized DocumentViewDefinition getDefaultViewDefinition(Guid document)
    {
        return store.view(document, null).definition;
    }

    public synchronized ViewDefinitionResults<DocumentViewDefinition> getViewDefinitions(Guid document)
    {
        List<DocumentViewDefinition> definitions = new ArrayList<DocumentViewDefinition>();
        for (RepositoryStore.View view : store.document(document).views) {
            definitions.add(view.definition);
        }
        return new ViewDefinitionResults<DocumentViewDefinition>(definitions);
    }

    public synchronized AppliedViewId getAppliedViewId(Guid document, Guid view)
    {
        return new AppliedViewId(document, store.view(document, view).definition.getViewGuid());
    }

    public synchronized void recalculateView(AppliedViewId view)
    {
        store.view(view.getDocumentGuid(), view.getViewGuid()).recalculationNeeded = false;
    }

    public synchronized ViewResults getViewContent(AppliedViewId view, int startIndex, int count,
                                                   BaselineIndexType discussionsUpTo)
    {
        List<RepositoryStore.Node> rows = rows(view.getDocumentGuid(), view.getViewGuid());
        List<ViewElement> page = new ArrayList<ViewElement>();
        for (int i = Math.max(startIndex, 0); i < rows.size() && i < startIndex + count; i++) {
            page.add(element(rows.get(i), discussionsUpTo));
        }
        return new ViewResults(startIndex, rows.size(), page,
                store.view(view.getDocumentGuid(), view.getViewGuid()).recalculationNeeded);
    }

    public synchronized ViewResults getViewContent(AppliedViewId view, Guid target, int startIndex, int count,
                                                   BaselineIndexType discussionsUpTo)
    {
        RepositoryStore.Node node = node(view.getDocumentGuid(), target);
        int row = rows(view.getDocumentGuid(), view.getViewGuid()).indexOf(node);
        return getViewContent(view, Math.max(row, 0), count, discussionsUpTo);
    }

    public synchronized boolean isObjectShownInView(Guid object, Guid view)
    {
        RepositoryStore.Node node = store.object(object);
        RepositoryStore.Document document = store.documentOf(node);
        RepositoryStore.View shownIn = view == null ? store.view(document.guid, null) : store.views.get(view);
        if (shownIn == null) {
            throw RepositoryStore.notFound(view);
        }
        return shownIn.document == document && isShown(node);
    }

    private static boolean isShown(RepositoryStore.Node node)
    {
        return node.parent == null || (!node.deleted && isShown(node.parent));
    }

    public synchronized List<HeadingDefinition> getViewHeadings(Guid document, Guid view)
    {
        List<HeadingDefinition> headings = new ArrayList<HeadingDefinition>();
        for (RepositoryStore.Node node : rows(document, view)) {
            if (node.heading) {
                headings.add(new HeadingDefinition(node.guid, node.level(), node.text));
            }
        }
        return headings;
    }

    public FindResult findNext(Guid document, Guid view, String term, Guid start, Guid end, Boolean isRegExp,
                               Boolean matchCase, Boolean isNewSearch)
    {
        return find(document, view, term, start, end, isRegExp, matchCase, isNewSearch, 1);
    }

    public FindResult findPrevious(Guid document, Guid view, String term, Guid start, Guid end, Boolean isRegExp,
                                   Boolean matchCase, Boolean isNewSearch)
    {
        return find(document, view, term, start, end, isRegExp, matchCase, isNewSearch, -1);
    }

    /** Searches the rows from the start (or the first row in that direction) to the end. */
    private synchronized FindResult find(Guid document, Guid view, String term, Guid start, Guid end,
                                         Boolean isRegExp, Boolean matchCase, Boolean isNewSearch, int step)
    {
        List<RepositoryStore.Node> rows = rows(document, view);
        int first = start == null ? (step > 0 ? 0 : rows.size() - 1)
                : rowIndex(rows, document, start) + (Boolean.TRUE.equals(isNewSearch) ? 0 : step);
        int last = end == null ? (step > 0 ? rows.size() - 1 : 0) : rowIndex(rows, document, end);
        int flags = Boolean.TRUE.equals(matchCase) ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        Pattern pattern = Pattern.compile(term, Boolean.TRUE.equals(isRegExp) ? flags : flags | Pattern.LITERAL);
        for (int i = first; i >= 0 && i < rows.size() && (i - last) * step <= 0; i += step) {
            if (pattern.matcher(rows.get(i).text).find()) {
                return new FindResult(rows.get(i).guid, i);
            }
        }
        return null;
    }

    private int rowIndex(List<RepositoryStore.Node> rows, Guid document, Guid object)
    {
        int row = rows.indexOf(node(document, object));
        if (row < 0) {
            throw RepositoryStore.notFound(object);
        }
        return row;
    }

    public synchronized ViewFragment getViewFragment(AppliedViewId view, Guid root, int rootCount, int depth)
    {
        RepositoryStore.Node node = node(view.getDocumentGuid(), root);
        List<RepositoryStore.Node> siblings = shownChildren(node.parent);
        int first = Math.max(siblings.indexOf(node), 0);
        return fragment(view, siblings.subList(first, Math.min(first + rootCount, siblings.size())), depth);
    }

    /** The rows of a place: the shown children of the parent, each with its subtree. */
    private ViewFragment placeFragment(AppliedViewId view, RepositoryStore.Node parent)
    {
        return fragment(view, shownChildren(parent), FRAGMENT_DEPTH);
    }

    private ViewFragment fragment(AppliedViewId view, List<RepositoryStore.Node> roots, int depth)
    {
        List<ViewElement> rows = new ArrayList<ViewElement>();
        BaselineIndexType upTo = store.baselineIndex(view.getDocumentGuid());
        for (RepositoryStore.Node root : roots) {
            addSubtree(rows, root, root.level() + depth, upTo);
        }
        return new ViewFragment(rows);
    }

    private void addSubtree(List<ViewElement> rows, RepositoryStore.Node node, int deepestLevel, BaselineIndexType upTo)
    {
        rows.add(element(node, upTo));
        if (node.level() < deepestLevel) {
            for (RepositoryStore.Node child : shownChildren(node)) {
                addSubtree(rows, child, deepestLevel, upTo);
            }
        }
    }

    private static List<RepositoryStore.Node> shownChildren(RepositoryStore.Node parent)
    {
        List<RepositoryStore.Node> shown = new ArrayList<RepositoryStore.Node>();
        for (RepositoryStore.Node child : parent.children) {
            if (!child.deleted) {
                shown.add(child);
            }
        }
        return shown;
    }

    public synchronized List<ViewElement> getViewElements(AppliedViewId view, Guid[] objects)
    {
        List<ViewElement> elements = new ArrayList<ViewElement>();
        for (Guid object : objects) {
            elements.add(element(node(view.getDocumentGuid(), object), store.baselineIndex(view.getDocumentGuid())));
        }
        return elements;
    }

    public synchronized Guid getRowHeading(Guid document, Guid view, Guid row, int maxLevel)
    {
        List<RepositoryStore.Node> rows = rows(document, view);
        for (int i = rowIndex(rows, document, row); i >= 0; i--) {
            if (rows.get(i).heading && rows.get(i).level() <= maxLevel) {
                return rows.get(i).guid;
            }
        }
        return null;
    }

    /** The view's rows of a document or baseline: depth first, or sorted by the main column. */
    private List<RepositoryStore.Node> rows(Guid document, Guid view)
    {
        List<RepositoryStore.Node> rows = new ArrayList<RepositoryStore.Node>();
        addShown(rows, store.root(document));
        if (store.view(document, view).definition.showSorted()) {
            Collections.sort(rows, (a, b) -> a.text.toLowerCase(Locale.ROOT).compareTo(b.text.toLowerCase(Locale.ROOT)));
        }
        return rows;
    }

    private static void addShown(List<RepositoryStore.Node> rows, RepositoryStore.Node parent)
    {
        for (RepositoryStore.Node child : shownChildren(parent)) {
            rows.add(child);
            addShown(rows, child);
        }
    }

    /** An object of the document's or baseline's tree. */
    private RepositoryStore.Node node(Guid document, Guid object)
    {
        RepositoryStore.Node node = object == null || object.equals(document) ? null : store.root(document).find(object);
        if (node == null) {
            throw RepositoryStore.notFound(object);
        }
        return node;
    }

    private ViewElement element(RepositoryStore.Node node, BaselineIndexType discussionsUpTo)
    {
        int discussions = 0;
        for (RepositoryStore.Discussion discussion : store.discussions.values()) {
            if (discussion.object.equals(node.guid) && discussion.raisedAt.compareTo(discussionsUpTo) <= 0) {
                discussions++;
            }
        }
        return new ViewElement(node.guid, node.level(), node.heading, node.text, discussions);
    }

    // -- RmDiscussions -------------------------------------------------------------------------

    public synchronized Discussion getDiscussion(Guid discussion)
    {
        return valueOf(RepositoryStore.get(store.discussions, discussion));
    }

    private static Discussion valueOf(RepositoryStore.Discussion discussion)
    {
        return new Discussion(discussion.guid, discussion.summary, discussion.status, discussion.raisedAt,
                new ArrayList<Guid>(discussion.comments));
    }

    public synchronized Comment getComment(Guid comment)
    {
        return RepositoryStore.get(store.comments, comment);
    }

    public synchronized List<Discussion> getDiscussionsOnObject(Guid object)
    {
        List<Discussion> discussions = new ArrayList<Discussion>();
        for (RepositoryStore.Discussion discussion : store.discussions.values()) {
            if (discussion.object.equals(object)) {
                discussions.add(valueOf(discussion));
            }
        }
        return discussions;
    }

    public void deleteDiscussion(final Guid discussion)
    {
        commit(() -> {
            store.comments.keySet().removeAll(RepositoryStore.get(store.discussions, discussion).comments);
            return store.discussions.remove(discussion);
        });
    }

    public void openDiscussion(Guid discussion, DrmlValue comment, BaselineIndexType baselineIndex, long dataTimestamp,
                               Guid object)
    {
        setStatus(discussion, "open", comment, baselineIndex, dataTimestamp, object);
    }

    public void closeDiscussion(Guid discussion, DrmlValue comment, BaselineIndexType baselineIndex, long dataTimestamp,
                                Guid object)
    {
        setStatus(discussion, "closed", comment, baselineIndex, dataTimestamp, object);
    }

    private void setStatus(final Guid discussion, final String status, final DrmlValue comment,
                           final BaselineIndexType baselineIndex, final long dataTimestamp, final Guid object)
    {
        commit(() -> {
            RepositoryStore.Discussion found = RepositoryStore.get(store.discussions, discussion);
            BaselineIndexType index = effectiveIndex(object, baselineIndex);
            found.status = status;
            if (comment.toString().length() > 0) {
                addComment(found, comment, index, dataTimestamp);
            }
            return null;
        });
    }

    public Guid addDiscussionOnObject(final Guid object, final DrmlValue summary, final DrmlValue comment,
                                      final BaselineIndexType baselineIndex, final long dataTimestamp)
    {
        return commit(() -> {
            BaselineIndexType index = effectiveIndex(object, baselineIndex);
            RepositoryStore.Discussion discussion = new RepositoryStore.Discussion(store.newGuid("discussion"), object,
                    summary, index);
            store.discussions.put(discussion.guid, discussion);
            if (comment.toString().length() > 0) {
                addComment(discussion, comment, index, dataTimestamp);
            }
            return discussion.guid;
        });
    }

    public void addCommentToDiscussion(final Guid discussion, final DrmlValue comment,
                                       final BaselineIndexType baselineIndex, final long dataTimestamp, final Guid object)
    {
        commit(() -> {
            RepositoryStore.Discussion found = RepositoryStore.get(store.discussions, discussion);
            addComment(found, comment, effectiveIndex(object, baselineIndex), dataTimestamp);
            return null;
        });
    }

    private void addComment(RepositoryStore.Discussion discussion, DrmlValue text, BaselineIndexType index,
                            long dataTimestamp)
    {
        Guid comment = store.newGuid("comment");
        store.comments.put(comment, new Comment(text, index, dataTimestamp));
        discussion.comments.add(comment);
    }

    /** The index given, or the live index of the object's document for a guid that named none. */
    private BaselineIndexType effectiveIndex(Guid object, BaselineIndexType baselineIndex)
    {
        BaselineIndexType live = store.documentOf(store.object(object)).liveIndex();
        return RmServicesCommons.DEFAULT_BASELINE_INDEX.equals(baselineIndex) ? live : baselineIndex;
    }

    // -- RmSession and RmAddressing ------------------------------------------------------------

    /** No licence is checked out here, so the session holds the package below EDITOR. */
    public PackageManager.UserPackage getUserPackage()
    {
        return PackageManager.UserPackage.REVIEWER;
    }

    public synchronized Guid getLiveFromBaseline(Guid baseline)
    {
        return RepositoryStore.get(store.baselines, baseline).document.guid;
    }
}
