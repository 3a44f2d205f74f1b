package com.ralvalor.mediaconvergence.ksy;

/**
 * Values FilterBeautyDialog reports for its items: entry i stands for item i of the lists that
 * EffectItemFactory builds. 0 is no filter and 100 no beauty; 104, the dialog's default beauty,
 * marks no item.
 */
final class EffectTypes {

    /**
     * Keep length and order in step with EffectItemFactory's titles and colours.
     */
    static final int[] filterTypes = {1, 2, 3, 4, 5};

    static final int[] beautyTypes = {101, 102, 103};

    private EffectTypes() {
    }
}
