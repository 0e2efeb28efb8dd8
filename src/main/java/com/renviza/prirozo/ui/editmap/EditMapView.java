/*
 * Screen-side calls a presenter makes: loading-state toggles, reload, and showing a String tree
 * model.
 */
package com.renviza.prirozo.ui.editmap;

import com.renviza.prirozo.model.TreeModel;

import app.treemap.core.base.BaseView;

public interface EditMapView extends BaseView<EditMapPresenter> {

    void showLoading();

    void showTree(TreeModel<String> treeModel);

    void hideLoading();

    void onReload();
}
