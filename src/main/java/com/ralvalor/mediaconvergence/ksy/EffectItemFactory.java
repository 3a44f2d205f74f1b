/*
 * Turns the parallel title and colour tables into the items of the filter and beauty lists, one
 * item per title. Each item pairs a solid ColorDrawable swatch with its title. The order of each
 * table is the order of the matching EffectTypes array, so item i of the filter list goes with
 * filterTypes[i], for example item 2 with type 3.
 */
package com.ralvalor.mediaconvergence.ksy;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the filter and beauty items of FilterBeautyDialog, in the order of EffectTypes; each item
 * shows a colour swatch and its name.
 */
final class EffectItemFactory {

    /**
     * Each title array and its colour array have the same length and order; a colour array shorter
     * than its titles would throw in createItems.
     */
    private static final String[] FILTER_TITLES = {"清新", "暖阳", "冷调", "怀旧", "黑白"};
    /**
     * Opaque ARGB colours, since the top byte is 0xFF.
     */
    private static final int[] FILTER_COLORS = {0xFF9ED9C4, 0xFFF3B869, 0xFF7FA7D9, 0xFFB59A74, 0xFF808080};

    private static final String[] BEAUTY_TITLES = {"自然", "磨皮", "美白"};
    private static final int[] BEAUTY_COLORS = {0xFFF5D5C8, 0xFFF2C4B8, 0xFFFAE9E3};

    /**
     * Same order as EffectTypes.filterTypes.
     */
    static List<ImageTextAdapter.ItemData> createFilterItems(Context context) {
        return createItems(FILTER_TITLES, FILTER_COLORS);
    }

    /**
     * Same order as EffectTypes.beautyTypes.
     */
    static List<ImageTextAdapter.ItemData> createBeautyItems(Context context) {
        return createItems(BEAUTY_TITLES, BEAUTY_COLORS);
    }

    private static List<ImageTextAdapter.ItemData> createItems(String[] titles, int[] colors) {
        List<ImageTextAdapter.ItemData> items = new ArrayList<>();
        // Loops over the titles and reads the colour at the same index.
        for (int i = 0; i < titles.length; i++) {
            items.add(new ImageTextAdapter.ItemData(new ColorDrawable(colors[i]), titles[i]));
        }
        return items;
    }

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private EffectItemFactory() {
    }
}
