package com.dorravik.jyf.app.module.forward.cells;

import d.m;

@m(a = {1, 1, 15})
public final class BatchForwardPriceSwitchMap {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode = new int[com.dorravik.jyf.app.module.batchforward.PriceMode.values().length];

    static {
        // Numbering differs from BatchForwardPriceModeSwitchMap: none is 1 and custom is 3 here,
        // as each table numbers its cases independently.
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode[com.dorravik.jyf.app.module.batchforward.PriceMode.none.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode[com.dorravik.jyf.app.module.batchforward.PriceMode.custom_absolute.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode[com.dorravik.jyf.app.module.batchforward.PriceMode.custom.ordinal()] = 3;
    }
}
