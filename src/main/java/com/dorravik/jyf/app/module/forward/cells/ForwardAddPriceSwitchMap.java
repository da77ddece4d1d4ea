package com.dorravik.jyf.app.module.forward.cells;

import d.m;

@m(a = {1, 1, 15})
public final class ForwardAddPriceSwitchMap {
    // The enum lives in the parent package and is written fully qualified. ADD_PRICE_CUSTOM is not
    // listed, reads 0, and takes the default branch.
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType = new int[com.dorravik.jyf.app.module.forward.AddPriceType.values().length];

    static {
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[com.dorravik.jyf.app.module.forward.AddPriceType.ADD_PRICE_NONE.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[com.dorravik.jyf.app.module.forward.AddPriceType.ADD_PRICE_5.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[com.dorravik.jyf.app.module.forward.AddPriceType.ADD_PRICE_10.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[com.dorravik.jyf.app.module.forward.AddPriceType.ADD_PRICE_20.ordinal()] = 4;
    }
}
