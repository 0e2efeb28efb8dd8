/*
 * Callback for a long-pressed node; onLongClick receives that node's TextView box.
 */
package com.renviza.prirozo.view;

import android.view.View;

/**
 * Told when a node of a TreeView is long-pressed; the node is then the focused one.
 */
public interface TreeViewItemLongClick {

    void onLongClick(View view);
}
