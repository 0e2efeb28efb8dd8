/*
 * Owns the root and does all relinking, keeping parentNode and childNodes in step: addNode sets
 * both sides of the link and removeNode clears both. Lookup walks the linked nodes and does not
 * read the stored parentid values.
 */
package com.renviza.prirozo.model;

import java.io.Serializable;

/**
 * A mind map as a tree of NodeModel, kept whole across a screen restart as a Serializable.
 */
public class TreeModel<T> implements Serializable {

    private NodeModel<T> rootNode;

    public TreeModel(NodeModel<T> rootNode) {
        this.rootNode = rootNode;
    }

    public NodeModel<T> getRootNode() {
        return rootNode;
    }

    /**
     * Appends node as the last child of parent.
     */
    public void addNode(NodeModel<T> parent, NodeModel<T> node) {
        node.setParentNode(parent);
        parent.getChildNodes().add(node);
    }

    /**
     * Takes node and its whole subtree out of the tree. The root stays.
     */
    public void removeNode(NodeModel<T> node) {
        NodeModel<T> parent = node.getParentNode();
        if (parent != null) {
            parent.getChildNodes().remove(node);
            // Clearing the link makes the detached node test as a root wherever getParentNode() ==
            // null is checked.
            node.setParentNode(null);
        }
    }

    /**
     * Depth-first search by node id; null when no node has it.
     */
    public NodeModel<T> findNode(long nodeid) {
        return findNode(rootNode, nodeid);
    }

    /**
     * Pre-order search: a node is checked before its children, and earlier children before later
     * ones, so when two nodes share an id the first one reached wins.
     */
    private NodeModel<T> findNode(NodeModel<T> node, long nodeid) {
        if (node.getNodeid() == nodeid) {
            return node;
        }
        for (NodeModel<T> child : node.getChildNodes()) {
            NodeModel<T> found = findNode(child, nodeid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
