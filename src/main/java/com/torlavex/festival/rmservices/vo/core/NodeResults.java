package com.torlavex.festival.rmservices.vo.core;

import java.util.List;

/**
 * The nodes that a tree query found.
 */
public class NodeResults<T>
{
    private final List<T> nodes;

    public NodeResults(List<T> nodes)
    {
        this.nodes = nodes;
    }

    public List<T> getNodes()
    {
        return nodes;
    }
}
