/*
 * Maps ActivityAddPriceTypeEnum ordinals to none 1, custom_absolute 2 and custom 3, filled once at
 * class initialization. The order differs from BatchForwardPriceModeSwitchMap, where custom is 1
 * and none has no entry.
 */
package com.dorravik.jyf.app.module.forward.cells;

public final class BatchForwardPriceSwitchMap {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode = new int[com.dorravik.jyf.app.module.batchforward.ActivityAddPriceTypeEnum.values().length];

    static {
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode[com.dorravik.jyf.app.module.batchforward.ActivityAddPriceTypeEnum.none.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode[com.dorravik.jyf.app.module.batchforward.ActivityAddPriceTypeEnum.custom_absolute.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode[com.dorravik.jyf.app.module.batchforward.ActivityAddPriceTypeEnum.custom.ordinal()] = 3;
    }
}
