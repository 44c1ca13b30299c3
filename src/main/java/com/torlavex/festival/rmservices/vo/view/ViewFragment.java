package com.torlavex.festival.rmservices.vo.view;

import java.util.List;

/**
 * The rows of one part of a view.
 */
public class ViewFragment
{
    private final List<ViewElement> rows;

    public ViewFragment(List<ViewElement> rows)
    {
        this.rows = rows;
    }

    public List<ViewElement> getRows()
    {
        return rows;
    }
}
