/*
 * Keeps two PictureShareStrategy tables: the first assigns only MAIN_PICTURE_WITH_INFO, as 1, so
 * every other constant reads 0 there, while the second numbers five constants from 1 to 5.
 */
package com.dorravik.jyf.app.module.forward;

public final class ForwardContentSwitchMapC {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType = new int[PictureShareStrategy.values().length];
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType$;

    static {
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[PictureShareStrategy.MAIN_PICTURE_WITH_INFO.ordinal()] = 1;
        // Unlike the first table, this one gives MAIN_PICTURE_WITH_INFO 4 rather than 1; for
        // example, looking up VIDEO gives 0 in the first table and 5 here.
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType$ = new int[PictureShareStrategy.values().length];
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType$[PictureShareStrategy.ALL_PICTURE_WITH_INFO.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType$[PictureShareStrategy.ALL_PICTURE.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType$[PictureShareStrategy.ONE_PICTURE_WITH_INFO.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType$[PictureShareStrategy.MAIN_PICTURE_WITH_INFO.ordinal()] = 4;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType$[PictureShareStrategy.VIDEO.ordinal()] = 5;
    }
}
