package com.torlavex.festival.rmservices.vo.view;

import java.util.List;

/**
 * A page of a view's rows, from startIndex of totalCount, and whether the view needs
 * recalculating since the document changed.
 */
public class ViewResults
{
    private final int startIndex;
    private final int totalCount;
    private final List<ViewElement> rows;
    private final boolean recalculationNeeded;

    public ViewResults(int startIndex, int totalCount, List<ViewElement> rows, boolean recalculationNeeded)
    {
        this.startIndex = startIndex;
        this.totalCount = totalCount;
        this.rows = rows;
        this.recalculationNeeded = recalculationNeeded;
    }

    public int getStartIndex()
    {
        return startIndex;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public List<ViewElement> getRows()
    {
        return rows;
    }

    public boolean isRecalculationNeeded()
    {
        return recalculationNeeded;
    }
}
