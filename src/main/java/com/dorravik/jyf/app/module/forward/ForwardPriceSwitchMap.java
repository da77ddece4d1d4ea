package com.dorravik.jyf.app.module.forward;

@d.m(a = {1, 1, 15})
public final class ForwardPriceSwitchMap {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType = new int[ForwardContentType.values().length];
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType;

    static {
        // VIDEO is not listed here and reads 0, going to the default branch.
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[ForwardContentType.ALL_PICTURE.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[ForwardContentType.ALL_PICTURE_WITH_INFO.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[ForwardContentType.ONE_PICTURE_WITH_INFO.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[ForwardContentType.MAIN_PICTURE_WITH_INFO.ordinal()] = 4;
        // Sized from AddPriceType's own values().length, independent of the table above.
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType = new int[AddPriceType.values().length];
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[AddPriceType.ADD_PRICE_NONE.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[AddPriceType.ADD_PRICE_5.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[AddPriceType.ADD_PRICE_10.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[AddPriceType.ADD_PRICE_20.ordinal()] = 4;
        // ADD_PRICE_CUSTOM is case 5 here but absent from ForwardAddPriceSwitchMap, where it reads
        // 0.
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[AddPriceType.ADD_PRICE_CUSTOM.ordinal()] = 5;
    }
}
