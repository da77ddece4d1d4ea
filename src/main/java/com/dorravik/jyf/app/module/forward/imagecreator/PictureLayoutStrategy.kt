/*
 * Contract for turning a goods puzzle and a target image width into one preview view.
 */
package com.dorravik.jyf.app.module.forward.imagecreator

import android.view.View
import com.dorravik.jyf.app.module.forward.GoodsImagePuzzle

interface PictureLayoutStrategy {

    fun createView(goodsImagePuzzle: GoodsImagePuzzle, imageWidth: Int): View
}
