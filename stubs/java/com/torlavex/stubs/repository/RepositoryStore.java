/*
 * STAND-IN for the requirements repository server, which can't be had here (see README.md):
 * the in-memory store behind RepositoryStandIn, loaded at start from a plain data file. Each
 * line of the file is fields split by '|': a kind, a guid, the guid of its parent and the
 * kind's own fields (see repository-sample.txt).
 */
package com.torlavex.stubs.repository;

import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.discussions.Comment;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RepositoryStore
{
    /** Names another data file to load instead of the sample. */
    private static final String DATA_FILE_PROPERTY = "dwa.repository.data";
    private static final String SAMPLE_DATA = "/repository-sample.txt";

    /** A document's root (its guid is the document's) or one of its objects. */
    static final class Node
    {
        final Guid guid;
        boolean heading;
        String text;
        boolean deleted;
        Node parent;
        final List<Node> children = new ArrayList<Node>();

        Node(Guid guid, boolean heading, String text)
        {
            this.guid = guid;
            this.heading = heading;
            this.text = text;
        }

        int level()
        {
            return parent == null ? 0 : parent.level() + 1;
        }

        boolean isWithin(Node ancestor)
        {
            return this == ancestor || (parent != null && parent.isWithin(ancestor));
        }

        /** The node with its whole subtree under the same guids, as a baseline freezes it. */
        Node frozenCopy()
        {
            Node copy = new Node(guid, heading, text);
            copy.deleted = deleted;
            for (Node child : children) {
                Node childCopy = child.frozenCopy();
                childCopy.parent = copy;
                copy.children.add(childCopy);
            }
            return copy;
        }

        Node find(Guid wanted)
        {
            if (guid.equals(wanted)) {
                return this;
            }
            for (Node child : children) {
                Node found = child.find(wanted);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    static final class Document
    {
        final Guid guid;
        final String name;
        final Node root;
        final List<Baseline> baselines = new ArrayList<Baseline>();
        final List<View> views = new ArrayList<View>();

        Document(Guid guid, String name)
        {
            this.guid = guid;
            this.name = name;
            this.root = new Node(guid, false, name);
        }

        /** One past the last baseline's index. */
        BaselineIndexType liveIndex()
        {
            return index(baselines.size() + 1);
        }
    }

    static final class Baseline
    {
        final Guid guid;
        final String name;
        final BaselineIndexType index;
        final Document document;
        final Node root;

        Baseline(Guid guid, String name, Document document)
        {
            this.guid = guid;
            this.name = name;
            this.index = document.liveIndex();
            this.document = document;
            this.root = document.root.frozenCopy();
        }
    }

    static final class View
    {
        final DocumentViewDefinition definition;
        final Document document;
        boolean recalculationNeeded;

        View(DocumentViewDefinition definition, Document document)
        {
            this.definition = definition;
            this.document = document;
        }
    }

    static final class Discussion
    {
        final Guid guid;
        final Guid object;
        final DrmlValue summary;
        final BaselineIndexType raisedAt;
        String status = "open";
        final List<Guid> comments = new ArrayList<Guid>();

        Discussion(Guid guid, Guid object, DrmlValue summary, BaselineIndexType raisedAt)
        {
            this.guid = guid;
            this.object = object;
            this.summary = summary;
            this.raisedAt = raisedAt;
        }
    }

    static final class Link
    {
        final Guid guid;
        final Guid source;
        final Guid target;

        Link(Guid guid, Guid source, Guid target)
        {
            this.guid = guid;
            this.source = source;
            this.target = target;
        }
    }

    final Map<Guid, String> containers = new HashMap<Guid, String>();
    final Map<Guid, Document> documents = new LinkedHashMap<Guid, Document>();
    final Map<Guid, Baseline> baselines = new HashMap<Guid, Baseline>();
    final Map<Guid, View> views = new HashMap<Guid, View>();
    /** The live objects of every document. */
    final Map<Guid, Node> objects = new HashMap<Guid, Node>();
    final Map<Guid, Discussion> discussions = new LinkedHashMap<Guid, Discussion>();
    final Map<Guid, Comment> comments = new HashMap<Guid, Comment>();
    final Map<Guid, Link> links = new LinkedHashMap<Guid, Link>();
    final Map<Guid, List<ExternalLinkContent>> externalLinks = new HashMap<Guid, List<ExternalLinkContent>>();
    private long lastId;

    static BaselineIndexType index(int index)
    {
        return new BaselineIndexType(Integer.toHexString(index));
    }

    static DataModelException notFound(Object what)
    {
        return new DataModelException(DataModelException.Reason.OBJECT_NOT_FOUND, String.valueOf(what));
    }

    /** A guid that no item holds yet, of the kind given. */
    Guid newGuid(String kind)
    {
        return GuidFactory.makeGuid(kind + '-' + (++lastId));
    }

    boolean exists(Guid guid)
    {
        return containers.containsKey(guid) || documents.containsKey(guid) || baselines.containsKey(guid)
                || views.containsKey(guid) || objects.containsKey(guid) || discussions.containsKey(guid)
                || comments.containsKey(guid) || links.containsKey(guid);
    }

    /** The item that the map holds under the guid; OBJECT_NOT_FOUND when it holds none. */
    static <T> T get(Map<Guid, T> items, Guid guid)
    {
        T item = items.get(guid);
        if (item == null) {
            throw notFound(guid);
        }
        return item;
    }

    Node object(Guid guid)
    {
        return get(objects, guid);
    }

    /** The live document that holds a live node. */
    Document documentOf(Node node)
    {
        Node root = node;
        while (root.parent != null) {
            root = root.parent;
        }
        return documents.get(root.guid);
    }

    Document document(Guid documentOrBaseline)
    {
        Baseline baseline = baselines.get(documentOrBaseline);
        if (baseline != null) {
            return baseline.document;
        }
        return get(documents, documentOrBaseline);
    }

    /** The tree that a document or baseline guid shows. */
    Node root(Guid documentOrBaseline)
    {
        Baseline baseline = baselines.get(documentOrBaseline);
        return baseline != null ? baseline.root : document(documentOrBaseline).root;
    }

    BaselineIndexType baselineIndex(Guid documentOrBaseline)
    {
        Baseline baseline = baselines.get(documentOrBaseline);
        return baseline != null ? baseline.index : document(documentOrBaseline).liveIndex();
    }

    /** A view of the document or of the document the baseline was taken of; null for its default. */
    View view(Guid documentOrBaseline, Guid viewGuid)
    {
        Document document = document(documentOrBaseline);
        if (viewGuid == null) {
            return document.views.get(0);
        }
        View view = views.get(viewGuid);
        if (view == null || view.document != document) {
            throw notFound(viewGuid);
        }
        return view;
    }

    static RepositoryStore load()
    {
        String file = System.getProperty(DATA_FILE_PROPERTY);
        try {
            InputStream in = file != null ? new FileInputStream(file) : RepositoryStore.class.getResourceAsStream(SAMPLE_DATA);
            try {
                RepositoryStore store = new RepositoryStore();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                int lineNumber = 0;
                for (String line; (line = reader.readLine()) != null; ) {
                    lineNumber++;
                    if (line.trim().length() > 0 && !line.trim().startsWith("#")) {
                        try {
                            store.add(line.trim().split("\\s*\\|\\s*", -1));
                        } catch (RuntimeException e) {
                            throw new IllegalArgumentException("Line " + lineNumber + " of the repository data: " + e, e);
                        }
                    }
                }
                return store;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the repository data " + (file != null ? file : SAMPLE_DATA), e);
        }
    }

    private Guid guid(String text)
    {
        String digits = text.substring(text.lastIndexOf('-') + 1);
        if (digits.matches("[0-9]{1,18}")) {
            lastId = Math.max(lastId, Long.parseLong(digits));
        }
        return GuidFactory.makeGuid(text);
    }

    private void add(String[] f)
    {
        String kind = f[0];
        Guid guid = guid(f[1]);
        if (kind.equals("database") || kind.equals("folder")) {
            containers.put(guid, f[3]);
        } else if (kind.equals("document")) {
            documents.put(guid, new Document(guid, f[3]));
        } else if (kind.equals("heading") || kind.equals("text")) {
            Node parent = objects.containsKey(guid(f[2])) ? object(guid(f[2])) : document(guid(f[2])).root;
            Node node = new Node(guid, kind.equals("heading"), f[3]);
            node.parent = parent;
            parent.children.add(node);
            objects.put(guid, node);
        } else if (kind.equals("baseline")) {
            Baseline baseline = new Baseline(guid, f[3], document(guid(f[2])));
            baseline.document.baselines.add(baseline);
            baselines.put(guid, baseline);
        } else if (kind.equals("view")) {
            addView(guid, document(guid(f[2])), f[3], f[4].split("\\s*,\\s*"), Arrays.asList(f[5].split("\\s*,\\s*")));
        } else if (kind.equals("discussion")) {
            Discussion discussion = new Discussion(guid, object(guid(f[2])).guid, new DrmlValueImpl(f[5]), new BaselineIndexType(f[3]));
            discussion.status = f[4];
            discussions.put(guid, discussion);
        } else if (kind.equals("comment")) {
            discussions.get(guid(f[2])).comments.add(guid);
            comments.put(guid, new Comment(new DrmlValueImpl(f[5]), new BaselineIndexType(f[3]), Long.parseLong(f[4])));
        } else if (kind.equals("link")) {
            links.put(guid, new Link(guid, object(guid(f[2])).guid, object(guid(f[3])).guid));
        } else if (kind.equals("external")) {
            addExternalLink(object(guid(f[2])).guid, new ExternalLinkContent(guid.toString(), f[3], f[4], f[5],
                    Boolean.parseBoolean(f[6]), Boolean.parseBoolean(f[7])));
        } else {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }

    /**
     * Columns are listed with a '*' before the main column's name. Options: sorted, level=N,
     * outlining, graphics, hide-pictures, hide-explorer-links, compressed=OBJECT-GUID.
     */
    private void addView(Guid guid, Document document, String name, String[] columnNames, List<String> options)
    {
        List<DocumentViewDefinition.Column> columns = new ArrayList<DocumentViewDefinition.Column>();
        for (String column : columnNames) {
            columns.add(new DocumentViewDefinition.Column(column.replace("*", ""), column.startsWith("*")));
        }
        int level = 0;
        List<Guid> compressed = new ArrayList<Guid>();
        for (String option : options) {
            if (option.startsWith("level=")) {
                level = Integer.parseInt(option.substring(6));
            } else if (option.startsWith("compressed=")) {
                compressed.add(object(guid(option.substring(11))).guid);
            }
        }
        View view = new View(new DocumentViewDefinition(guid, name, columns, options.contains("sorted"), compressed,
                !options.contains("hide-pictures"), level, options.contains("outlining"), options.contains("graphics"),
                !options.contains("hide-explorer-links")), document);
        document.views.add(view);
        views.put(guid, view);
    }

    void addExternalLink(Guid object, ExternalLinkContent link)
    {
        if (!externalLinks.containsKey(object)) {
            externalLinks.put(object, new ArrayList<ExternalLinkContent>());
        }
        externalLinks.get(object).add(link);
    }
}
