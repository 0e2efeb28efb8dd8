/*
 * Adds nothing to TreeViewLayoutManager; its paddingLeft and paddingTop are passed on as the base
 * class's spaceX and spaceY.
 */
package com.renviza.prirozo.view;

/**
 * The layout of the read-only map: the same left-to-right tree as TreeViewLayoutManager.
 */
public class DefaultTreeLayoutManager extends TreeViewLayoutManager {

    public DefaultTreeLayoutManager(int paddingLeft, int paddingTop, int height) {
        super(paddingLeft, paddingTop, height);
    }
}
