/*
 * Fills one table with the same numbers as ForwardContentSwitchMapB: ONE_PICTURE_WITH_INFO 1,
 * ALL_PICTURE_WITH_INFO 2, ALL_PICTURE 3 and MAIN_PICTURE_WITH_INFO 4, with VIDEO left at 0. The
 * two arrays are separate objects, so a write to one leaves the other unchanged.
 */
package com.dorravik.jyf.app.module.forward;

public final class ForwardContentSwitchMapD {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType = new int[PictureShareStrategy.values().length];

    static {
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.ONE_PICTURE_WITH_INFO.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.ALL_PICTURE_WITH_INFO.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.ALL_PICTURE.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.MAIN_PICTURE_WITH_INFO.ordinal()] = 4;
    }
}
