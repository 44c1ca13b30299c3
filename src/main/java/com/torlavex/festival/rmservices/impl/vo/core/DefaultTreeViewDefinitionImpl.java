package com.torlavex.festival.rmservices.impl.vo.core;

/**
 * Asks a tree query for the default tree view: the node of the item asked for, with its
 * primary attribute.
 */
public class DefaultTreeViewDefinitionImpl
{
}
