/*
 * Builds four int tables, each indexed by an enum constant's ordinal and holding a small case
 * number counting from 1; any slot never assigned keeps Java's default of 0. All four are filled
 * once, in the static block, when the class is first initialized, and each array is sized from
 * values() so every constant has a slot.
 */
package com.dorravik.jyf.app.group_goods.ui;

/**
 * 记录需要用到的四个switch语句的映射表
 **/
public final class GroupGoodsSwitchMaps {
    public static final int[] $SwitchMap$com$dorravik$jyf$app$group_goods$ui$Alignment = new int[Alignment.values().length];
    public static final int[] $SwitchMap$com$dorravik$jyf$app$group_goods$ui$OutMode;
    public static final int[] $SwitchMap$com$dorravik$jyf$app$group_goods$ui$OutMode$;
    public static final int[] $SwitchMap$com$dorravik$jyf$app$group_goods$ui$Alignment$;

    static {
        // RIGHT gets no number in this table and reads 0, while the last table gives LEFT 2
        // instead of 1, so a number only has meaning within its own table.
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$Alignment[Alignment.LEFT.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$Alignment[Alignment.CENTER.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$OutMode = new int[OutMode.values().length];
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$OutMode[OutMode.NONE.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$OutMode[OutMode.OUT.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$OutMode$ = new int[OutMode.values().length];
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$OutMode$[OutMode.NONE.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$OutMode$[OutMode.OUT.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$Alignment$ = new int[Alignment.values().length];
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$Alignment$[Alignment.CENTER.ordinal()] = 1;
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$Alignment$[Alignment.LEFT.ordinal()] = 2;
        $SwitchMap$com$dorravik$jyf$app$group_goods$ui$Alignment$[Alignment.RIGHT.ordinal()] = 3;
    }
}
