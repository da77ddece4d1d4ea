/*
 * Builds two tables indexed by ordinal, one over PictureShareStrategy and one over
 * AddPriceStrategy, both filled in the static block when the class is first initialized.
 */
package com.dorravik.jyf.app.module.forward;

public final class ForwardPriceSwitchMap {
    /**
     * ALL_PICTURE comes first here at 1 and MAIN_PICTURE_WITH_INFO is 4; VIDEO gets no number and
     * reads 0.
     */
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType = new int[PictureShareStrategy.values().length];
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType;

    static {
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.ALL_PICTURE.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.ALL_PICTURE_WITH_INFO.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.ONE_PICTURE_WITH_INFO.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.MAIN_PICTURE_WITH_INFO.ordinal()] = 4;
        // All five listed price strategies get 1 to 5; for example, ADD_PRICE_20 is 4 and
        // ADD_PRICE_CUSTOM is 5, whereas ForwardAddPriceSwitchMap leaves ADD_PRICE_CUSTOM at 0.
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType = new int[AddPriceStrategy.values().length];
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[AddPriceStrategy.ADD_PRICE_NONE.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[AddPriceStrategy.ADD_PRICE_5.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[AddPriceStrategy.ADD_PRICE_10.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[AddPriceStrategy.ADD_PRICE_20.ordinal()] = 4;
        $SwitchMap$com$dorravik$jyf$app$module$forward$AddPriceType[AddPriceStrategy.ADD_PRICE_CUSTOM.ordinal()] = 5;
    }
}
