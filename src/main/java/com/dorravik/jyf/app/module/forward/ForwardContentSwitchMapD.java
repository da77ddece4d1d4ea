package com.dorravik.jyf.app.module.forward;

@d.m(a = {1, 1, 15})
public final class ForwardContentSwitchMapD {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType = new int[ForwardContentType.values().length];

    static {
        // Numbers match ForwardContentSwitchMapB entry for entry, but the arrays are separate, so
        // editing one leaves the other unchanged. VIDEO reads 0.
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[ForwardContentType.ONE_PICTURE_WITH_INFO.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[ForwardContentType.ALL_PICTURE_WITH_INFO.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[ForwardContentType.ALL_PICTURE.ordinal()] = 3;
        $SwitchMap$com$dorravik$jyf$app$module$forward$ForwardContentType[ForwardContentType.MAIN_PICTURE_WITH_INFO.ordinal()] = 4;
    }
}
