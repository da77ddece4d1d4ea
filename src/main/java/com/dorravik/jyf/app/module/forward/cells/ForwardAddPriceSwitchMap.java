/*
 * Maps the AddPriceStrategy ordinals of ADD_PRICE_NONE, ADD_PRICE_5, ADD_PRICE_10 and ADD_PRICE_20
 * to 1 through 4, matching the first four entries of ForwardPriceSwitchMap's price table.
 * ADD_PRICE_CUSTOM is not assigned, so a lookup for it returns 0.
 */
package com.dorravik.jyf.app.module.forward.cells;

public final class ForwardAddPriceSwitchMap {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType = new int[com.dorravik.jyf.app.module.forward.AddPriceStrategy.values().length];

    static {
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[com.dorravik.jyf.app.module.forward.AddPriceStrategy.ADD_PRICE_NONE.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[com.dorravik.jyf.app.module.forward.AddPriceStrategy.ADD_PRICE_5.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[com.dorravik.jyf.app.module.forward.AddPriceStrategy.ADD_PRICE_10.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[com.dorravik.jyf.app.module.forward.AddPriceStrategy.ADD_PRICE_20.ordinal()] = 4;
    }
}
