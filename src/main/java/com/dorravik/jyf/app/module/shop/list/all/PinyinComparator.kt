/*
 * Orders shops by full-name pinyin and places every shop whose wrapped initial is "#" after all
 * the others. A null name pinyin compares as an empty string.
 */
package com.dorravik.jyf.app.module.shop.list.all

import com.dorravik.jyf.app.entity.ShopItemEntity

/**
 *
 * Comparator to sort the shop list by Chinese phonetic alphabeta
 */
class PinyinComparator : Comparator<ShopItemEntity> {

    override fun compare(o1: ShopItemEntity, o2: ShopItemEntity): Int {
        if (o1.storeFirstNamePinYinWraped == "#" && o2.storeFirstNamePinYinWraped == "#") {
            //比较 storeNamePinYin
            return (o1.storeNamePinYin ?: "").compareTo(o2.storeNamePinYin ?: "")
        } else if (o1.storeFirstNamePinYinWraped == "#") {
            // For example, o1 "#" against o2 "A" returns 1, so o1 sorts after o2.
            return 1
        } else if (o2.storeFirstNamePinYinWraped == "#") {
            return -1
        } else {
            return (o1.storeNamePinYin ?: "").compareTo(o2.storeNamePinYin ?: "")
        }

    }
}
