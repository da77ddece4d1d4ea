/*
 * Maps PictureShareStrategy ordinals to 1 through 4 for MAIN_PICTURE_WITH_INFO,
 * ONE_PICTURE_WITH_INFO, ALL_PICTURE and VIDEO; ALL_PICTURE_WITH_INFO is not assigned and reads 0.
 */
package com.dorravik.jyf.app.module.forward;

public final class ForwardContentSwitchMap {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType = new int[PictureShareStrategy.values().length];

    static {
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.MAIN_PICTURE_WITH_INFO.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.ONE_PICTURE_WITH_INFO.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.ALL_PICTURE.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.VIDEO.ordinal()] = 4;
    }
}
