// Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator), which no
// registry serves here.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * This stub has no onEnter or onLeave, which MagicIndicator calls while a title scrolls in or out.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
