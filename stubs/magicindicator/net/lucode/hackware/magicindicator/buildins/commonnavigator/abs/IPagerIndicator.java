// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator), which no
// registry serves here. The positions are the title views' bounds within the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * This stub passes plain Rects, where MagicIndicator passes PositionData with separate content
     * bounds.
     */
    void onPositionDataProvide(List<Rect> positions);
}
