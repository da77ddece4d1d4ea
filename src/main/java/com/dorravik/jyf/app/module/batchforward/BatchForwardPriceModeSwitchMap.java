package com.dorravik.jyf.app.module.batchforward;

import d.m;

@m(a = {1, 1, 15})
public final class BatchForwardPriceModeSwitchMap {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode = new int[PriceMode.values().length];
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode$;

    static {
        // Only custom and custom_absolute get case numbers. Any other PriceMode, such as none,
        // reads 0 and takes the default branch.
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode[PriceMode.custom.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode[PriceMode.custom_absolute.ordinal()] = 2;
        // A second, independent table over PriceMode. Its numbers match the first, but neither
        // array reads the other.
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode$ = new int[PriceMode.values().length];
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode$[PriceMode.custom.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode$[PriceMode.custom_absolute.ordinal()] = 2;
    }
}
