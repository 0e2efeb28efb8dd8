/*
 * Keeps both the server ids and the object links. parentid is only stored, while parentNode and
 * childNodes form the live tree that TreeModel relinks. setParentNode is package-private, so only
 * code in this package, such as TreeModel.addNode and removeNode, can change a node's parent.
 */
package com.renviza.prirozo.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * One node of a mind map: its text, its own id and its parent's id as the server stores them, the
 * id of a linked item (0 for none), and its place in the tree.
 */
public class NodeModel<T> implements Serializable {

    private T value;
    private long nodeid;
    private long parentid;
    private int linkid;
    private NodeModel<T> parentNode;
    /**
     * Created empty, so getChildNodes never returns null; the live list itself is handed out, so
     * adding to it directly does not set the child's parentNode.
     */
    private LinkedList<NodeModel<T>> childNodes = new LinkedList<NodeModel<T>>();

    public NodeModel(T value, long nodeid, long parentid, int linkid) {
        this.value = value;
        this.nodeid = nodeid;
        this.parentid = parentid;
        this.linkid = linkid;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public long getNodeid() {
        return nodeid;
    }

    public long getParentid() {
        return parentid;
    }

    public int getLinkid() {
        return linkid;
    }

    /**
     * Null for the root.
     */
    public NodeModel<T> getParentNode() {
        return parentNode;
    }

    void setParentNode(NodeModel<T> parentNode) {
        this.parentNode = parentNode;
    }

    /**
     * In display order, top to bottom.
     */
    public LinkedList<NodeModel<T>> getChildNodes() {
        return childNodes;
    }
}
