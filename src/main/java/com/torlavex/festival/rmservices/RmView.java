package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.FindResult;
import com.torlavex.festival.rmservices.vo.view.HeadingDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewDefinitionResults;
import com.torlavex.festival.rmservices.vo.view.ViewElement;
import com.torlavex.festival.rmservices.vo.view.ViewFragment;
import com.torlavex.festival.rmservices.vo.view.ViewResults;

import java.util.List;

/**
 * The views of documents and their rows. Rows are in view order: the objects that are not
 * deleted, depth first, or sorted by the main column in a sorted view. A row counts the
 * discussions on its object raised at or before the baseline index given.
 */
public interface RmView
{
    DocumentViewDefinition getViewDefinition(Guid document, Guid view);

    DocumentViewDefinition getDefaultViewDefinition(Guid document);

    ViewDefinitionResults<DocumentViewDefinition> getViewDefinitions(Guid document);

    /** A null view applies the document's default view. */
    AppliedViewId getAppliedViewId(Guid document, Guid view);

    void recalculateView(AppliedViewId view);

    ViewResults getViewContent(AppliedViewId view, int startIndex, int count, BaselineIndexType discussionsUpTo);

    /** The rows from the target's row on; from the first row when the view doesn't show it. */
    ViewResults getViewContent(AppliedViewId view, Guid target, int startIndex, int count,
                               BaselineIndexType discussionsUpTo);

    /** A null view asks about the default view of the object's document. */
    boolean isObjectShownInView(Guid object, Guid view);

    List<HeadingDefinition> getViewHeadings(Guid document, Guid view);

    /** Null when no row matches. */
    FindResult findNext(Guid document, Guid view, String term, Guid start, Guid end, Boolean isRegExp,
                        Boolean matchCase, Boolean isNewSearch);

    FindResult findPrevious(Guid document, Guid view, String term, Guid start, Guid end, Boolean isRegExp,
                            Boolean matchCase, Boolean isNewSearch);

    /** rootCount rows from the root's row among its siblings, each with depth levels under it. */
    ViewFragment getViewFragment(AppliedViewId view, Guid root, int rootCount, int depth);

    List<ViewElement> getViewElements(AppliedViewId view, Guid[] objects);

    /** The nearest heading at or above the row whose level is at most maxLevel, or null. */
    Guid getRowHeading(Guid document, Guid view, Guid row, int maxLevel);
}
