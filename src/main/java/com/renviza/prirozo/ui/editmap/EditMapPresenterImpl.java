/*
 * Holds the current tree model and otherwise only forwards calls to the view passed to its
 * constructor; start does nothing. setTreeModel, updateTreeModel and restoreTreeModel all store
 * the model and then ask the view to show it. destroy drops the reference, so a later getTreeModel
 * returns null.
 */
package com.renviza.prirozo.ui.editmap;

import com.renviza.prirozo.model.TreeModel;

public class EditMapPresenterImpl implements EditMapPresenter {

    private EditMapView view;
    private TreeModel<String> treeModel;

    public EditMapPresenterImpl(EditMapView view){
        this.view = view;

    }

    @Override
    public void start() {

    }

    @Override
    public void reload() {
        view.onReload();
    }

    @Override
    public void setTreeModel(TreeModel<String> treeModel) {
        this.treeModel = treeModel;
        view.showTree(treeModel);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void updateTreeModel(TreeModel<String> treeModel) {
        // Unlike setTreeModel, this prints and swallows any exception thrown while the view shows
        // the tree, so the caller carries on with the model already stored.
        try{
            this.treeModel = treeModel;
            view.showTree(this.treeModel);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        treeModel = null;
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public TreeModel<String> getTreeModel() {
        return this.treeModel;
    }

    /**
     * Adding a sibling: the view's hideLoading opens that dialog.
     */
    @Override
    public void addNode() {
        view.hideLoading();
    }

    /**
     * Adding a child: the view's showLoading opens that dialog.
     */
    @Override
    public void addSubNode() {
        view.showLoading();
    }

    /**
     * Editing the focused node: the view's onReload opens that dialog.
     */
    @Override
    public void editNode() {
        view.onReload();
    }

    @Override
    public void restoreTreeModel(TreeModel<String> treeModel) {
        setTreeModel(treeModel);
    }
}
