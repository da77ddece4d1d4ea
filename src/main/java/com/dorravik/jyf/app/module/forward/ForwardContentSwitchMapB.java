/*
 * Maps four PictureShareStrategy constants by ordinal to 1 to 4, with ONE_PICTURE_WITH_INFO first
 * and MAIN_PICTURE_WITH_INFO last, and leaves VIDEO at 0. The numbering differs from
 * ForwardContentSwitchMap, so the two arrays are not interchangeable.
 */
package com.dorravik.jyf.app.module.forward;

public final class ForwardContentSwitchMapB {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType = new int[PictureShareStrategy.values().length];

    static {
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.ONE_PICTURE_WITH_INFO.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.ALL_PICTURE_WITH_INFO.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.ALL_PICTURE.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.MAIN_PICTURE_WITH_INFO.ordinal()] = 4;
    }
}
