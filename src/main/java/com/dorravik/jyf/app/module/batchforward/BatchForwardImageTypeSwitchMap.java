/*
 * Maps four ActivityImageSettingEnum constants, through their ordinals, to 1 to 4 in the order
 * listed; any other constant of that enum keeps 0. The table is filled once at class
 * initialization.
 */
package com.dorravik.jyf.app.module.batchforward;

public final class BatchForwardImageTypeSwitchMap {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$batchforward$ForwardImageType = new int[ActivityImageSettingEnum.values().length];

    static {
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$ForwardImageType[ActivityImageSettingEnum.item_images.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$ForwardImageType[ActivityImageSettingEnum.item_text_images.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$ForwardImageType[ActivityImageSettingEnum.merged_image.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$ForwardImageType[ActivityImageSettingEnum.main_text_image.ordinal()] = 4;
    }
}
