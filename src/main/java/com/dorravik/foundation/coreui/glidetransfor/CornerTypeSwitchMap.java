/*
 * Maps each RoundedCornersTransformation.CornerType ordinal to a fixed branch number from 1 to 15,
 * so a switch over these numbers does not depend on the order in which the enum declares its
 * constants. The table is filled once, in the static block, when the class is first used, and
 * callers index it with a constant's ordinal.
 */
package com.dorravik.foundation.coreui.glidetransfor;

/**
 * CornerType 的 ordinal 到 switch 分支序号的映射
 */
public final class CornerTypeSwitchMap {
    /**
     * Sized to the enum's constant count; any constant not assigned in the static block keeps the
     * default 0, which matches no branch number.
     */
    public static final int[] $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType = new int[RoundedCornersTransformation.CornerType.values().length];

    static {
        // For example ALL reads back as 1 and DIAGONAL_FROM_TOP_RIGHT as 15 whatever their
        // ordinals are; reordering the enum moves the indices but not these numbers.
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.ALL.ordinal()] = 1;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.TOP_LEFT.ordinal()] = 2;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.TOP_RIGHT.ordinal()] = 3;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.BOTTOM_LEFT.ordinal()] = 4;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.BOTTOM_RIGHT.ordinal()] = 5;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.TOP.ordinal()] = 6;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.BOTTOM.ordinal()] = 7;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.LEFT.ordinal()] = 8;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.RIGHT.ordinal()] = 9;
        // The OTHER_ corners take 10 to 13, after the single sides and before the two diagonals at
        // 14 and 15.
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT.ordinal()] = 10;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT.ordinal()] = 11;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.OTHER_BOTTOM_LEFT.ordinal()] = 12;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.OTHER_BOTTOM_RIGHT.ordinal()] = 13;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_LEFT.ordinal()] = 14;
        $SwitchMap$com$dorravik$foundation$coreui$glidetransfor$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_RIGHT.ordinal()] = 15;
    }
}
