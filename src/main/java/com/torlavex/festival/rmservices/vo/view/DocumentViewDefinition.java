package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Collection;
import java.util.List;

/**
 * A view of a document: its columns, one of them the main column that shows each object's
 * heading or text, whether its rows are sorted by the main column, and the display options that
 * it was saved with.
 */
public class DocumentViewDefinition
{
    /**
     * A column of a view.
     */
    public static class Column
    {
        private final String name;
        private final boolean mainColumn;

        public Column(String name, boolean mainColumn)
        {
            this.name = name;
            this.mainColumn = mainColumn;
        }

        public String getName()
        {
            return name;
        }

        public boolean isMainColumn()
        {
            return mainColumn;
        }
    }

    private final Guid viewGuid;
    private final String name;
    private final List<Column> columns;
    private final boolean sorted;
    private final Collection<Guid> compressedNodes;
    private final boolean showPictures;
    private final int showLevel;
    private final boolean showOutlining;
    private final boolean showGraphicsMode;
    private final boolean showDocExplorerLinks;

    public DocumentViewDefinition(Guid viewGuid, String name, List<Column> columns, boolean sorted,
                                  Collection<Guid> compressedNodes, boolean showPictures, int showLevel,
                                  boolean showOutlining, boolean showGraphicsMode, boolean showDocExplorerLinks)
    {
        this.viewGuid = viewGuid;
        this.name = name;
        this.columns = columns;
        this.sorted = sorted;
        this.compressedNodes = compressedNodes;
        this.showPictures = showPictures;
        this.showLevel = showLevel;
        this.showOutlining = showOutlining;
        this.showGraphicsMode = showGraphicsMode;
        this.showDocExplorerLinks = showDocExplorerLinks;
    }

    public Guid getViewGuid()
    {
        return viewGuid;
    }

    public String getName()
    {
        return name;
    }

    public List<Column> getColumns()
    {
        return columns;
    }

    public boolean showSorted()
    {
        return sorted;
    }

    /** The objects whose rows the view shows folded; may be null. */
    public Collection<Guid> getCompressedNodes()
    {
        return compressedNodes;
    }

    public boolean showPictures()
    {
        return showPictures;
    }

    /** The deepest level the view shows, 0 for all levels. */
    public int showLevel()
    {
        return showLevel;
    }

    public boolean showOutlining()
    {
        return showOutlining;
    }

    public boolean showGraphicsMode()
    {
        return showGraphicsMode;
    }

    public boolean showDocExplorerLinks()
    {
        return showDocExplorerLinks;
    }
}
