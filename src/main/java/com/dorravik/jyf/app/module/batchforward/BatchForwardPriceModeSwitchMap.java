/*
 * Holds two tables indexed by ActivityAddPriceTypeEnum ordinal, both giving custom 1 and
 * custom_absolute 2; any other constant of the enum reads 0.
 */
package com.dorravik.jyf.app.module.batchforward;

public final class BatchForwardPriceModeSwitchMap {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode = new int[ActivityAddPriceTypeEnum.values().length];
    /**
     * Declared without an initializer, so as a blank static final it must be assigned exactly once
     * in the static block below.
     */
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode$;

    static {
        // The first table is created at its declaration, so it already exists when these writes
        // run.
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode[ActivityAddPriceTypeEnum.custom.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode[ActivityAddPriceTypeEnum.custom_absolute.ordinal()] = 2;
        // A second, independent table over ActivityAddPriceTypeEnum. Its numbers match the first, but neither
        // array reads the other.
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode$ = new int[ActivityAddPriceTypeEnum.values().length];
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode$[ActivityAddPriceTypeEnum.custom.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$batchforward$PriceMode$[ActivityAddPriceTypeEnum.custom_absolute.ordinal()] = 2;
    }
}
