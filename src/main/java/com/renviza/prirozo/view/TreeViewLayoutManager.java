/*
 * Works in two passes that TreeView drives: getTreeSize while measuring and onTreeLayout while
 * laying out, and both read the measured sizes of the node boxes. Subtree heights and widths are
 * recomputed recursively each time they are needed, not cached.
 */
package com.renviza.prirozo.view;

import android.graphics.Point;
import android.view.View;

import com.renviza.prirozo.model.NodeModel;

/**
 * Lays a mind map out from left to right: the root in the first column, each level of children in
 * the next, every subtree stacked under its elder sibling and its parent centred beside it. The
 * tree is centred in the given height when it is shorter.
 */
public class TreeViewLayoutManager {

    private final int spaceX;
    private final int spaceY;
    private final int height;

    /**
     * @param spaceX margin left of the tree; a parent and its children are three of it apart,
     *               leaving room for the lines
     * @param spaceY gap between sibling subtrees and margin above the tree
     * @param height height to centre the tree in
     */
    public TreeViewLayoutManager(int spaceX, int spaceY, int height) {
        this.spaceX = spaceX;
        this.spaceY = spaceY;
        this.height = height;
    }

    /**
     * Size the laid-out tree takes with its margins. The node views must be measured.
     */
    public Point getTreeSize(TreeView treeView, NodeModel<String> root) {
        // Width adds spaceX on both sides. Height is at least the centring height, and otherwise
        // the tree plus spaceY above and below; for example, spaceY 10 and a 70-tall tree give 90.
        return new Point(spaceX * 2 + treeWidth(treeView, root),
                Math.max(height, spaceY * 2 + treeHeight(treeView, root)));
    }

    public void onTreeLayout(TreeView treeView, NodeModel<String> root) {
        // The tree is centred in height but never starts above spaceY; for example, height 500 and
        // a 200-tall tree give top 150.
        int top = Math.max(spaceY, (height - treeHeight(treeView, root)) / 2);
        place(treeView, root, spaceX, top);
    }

    private void place(TreeView treeView, NodeModel<String> node, int left, int top) {
        View view = treeView.findNodeView(node);
        int subtreeHeight = treeHeight(treeView, node);
        // The box is centred on its subtree; for example, a 40-tall box whose subtree is 70 tall
        // sits 15 below top.
        int y = top + (subtreeHeight - view.getMeasuredHeight()) / 2;
        view.layout(left, y, left + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        int childLeft = left + view.getMeasuredWidth() + spaceX * 3;
        // The children's block is centred the same way: with two 30-tall leaves and spaceY 10,
        // childrenHeight is 70, so the children start at top and top + 40.
        int childTop = top + (subtreeHeight - childrenHeight(treeView, node)) / 2;
        for (NodeModel<String> child : node.getChildNodes()) {
            place(treeView, child, childLeft, childTop);
            childTop += treeHeight(treeView, child) + spaceY;
        }
    }

    private int treeHeight(TreeView treeView, NodeModel<String> node) {
        return Math.max(treeView.findNodeView(node).getMeasuredHeight(), childrenHeight(treeView, node));
    }

    private int childrenHeight(TreeView treeView, NodeModel<String> node) {
        int sum = 0;
        for (NodeModel<String> child : node.getChildNodes()) {
            sum += treeHeight(treeView, child) + spaceY;
        }
        // Takes off the gap counted after the last child; a node without children yields 0.
        return sum == 0 ? 0 : sum - spaceY;
    }

    private int treeWidth(TreeView treeView, NodeModel<String> node) {
        int widest = 0;
        for (NodeModel<String> child : node.getChildNodes()) {
            widest = Math.max(widest, treeWidth(treeView, child));
        }
        int own = treeView.findNodeView(node).getMeasuredWidth();
        // A leaf takes just its box width; a parent adds 3 × spaceX and its widest child subtree,
        // for example 100 + 60 + 80 = 240 with spaceX 20.
        return widest == 0 ? own : own + spaceX * 3 + widest;
    }
}
