/*
 * Declares what a map screen can ask of its presenter: loading-state toggles, reload, node add and
 * edit actions, and storing, replacing, restoring and reading the current String tree model.
 */
package com.renviza.prirozo.ui.editmap;

import com.renviza.prirozo.model.TreeModel;

import app.treemap.core.base.BasePresenter;

public interface EditMapPresenter extends BasePresenter {
    public void reload();

    public void setTreeModel(TreeModel<String> treeModel);

    public void hideLoading();

    public void updateTreeModel(TreeModel<String> treeModel);

    public void showLoading();

    public TreeModel<String> getTreeModel();

    public void addNode();

    public void addSubNode();

    public void editNode();

    public void restoreTreeModel(TreeModel<String> treeModel);
}
