/*
 * Generic immutable wrapper for the list of definitions a query returned, typed by T, such as
 * DocumentViewDefinition.
 */
package com.torlavex.festival.rmservices.vo.view;

import java.util.List;

/**
 * The view definitions that a query found.
 */
public class ViewDefinitionResults<T>
{
    private final List<T> definitions;

    public ViewDefinitionResults(List<T> definitions)
    {
        this.definitions = definitions;
    }

    public List<T> getDefinitions()
    {
        return definitions;
    }
}
