/*
 * Picks which goods images to share. chooseImage caps the list by size or delegates to
 * chooseImageForMerge, and chooseActivityImage falls back to the single activity image.
 */
package com.dorravik.jyf.app.module.brand

object GoodsImageSelector {

    fun <T> chooseImage(picUrls:  List<T>?, isMergePic : Boolean, isForwardWithInfo : Boolean): List<T> {
       val imageUrl = picUrls?: ArrayList()

       val chooseUrls = if (isMergePic) {
           chooseImageForMerge(picUrls)
       }else {
           when {
               // Under 6 images gives up to 4, and 6 to 8 gives 6. With 9 or more, forwarding with
               // info gives the first 7 plus the ninth, and otherwise the first 9.
               imageUrl.size < 6 -> {
                   imageUrl.take(4)
               }

               imageUrl.size < 9 -> { //minimum 6
                   imageUrl.take(6)
               }

               isForwardWithInfo ->
                   imageUrl.take(7).toMutableList().apply {
                       add(imageUrl[8])
                   } //minimum 9

               else -> {
                   imageUrl.take(9)
               }
           }
       }
     return chooseUrls
    }


    fun chooseActivityImage(activityImageUrl : String?,goodsImageUrls :  List<String>?): List<String> {
        val imageUrls = ArrayList<String>()
        if (goodsImageUrls.isNullOrEmpty()) {
            // Holds an empty string when the activity image is null.
            imageUrls.add(activityImageUrl?:"")
        }else {
            imageUrls.addAll(goodsImageUrls.take(9))
        }
        return imageUrls
    }



    private fun <T>  chooseImageForMerge(picUrls:  List<T>?): List<T> {
        val imageUrl = picUrls?: ArrayList()
        val chooseUrls =  ArrayList<T>()
        // Returns at most 4: the first three plus image 9, 6 or 4, depending on size. For example,
        // 7 images give indices 0, 1, 2 and 5.
        when {
            imageUrl.size >= 9 -> {
                chooseUrls.addAll(imageUrl.take(3))
                chooseUrls.add(imageUrl[8])
            }

            imageUrl.size >= 6 -> { //minimum 6
                chooseUrls.addAll(imageUrl.take(3))
                chooseUrls.add(imageUrl[5])
            }

            imageUrl.size >= 4 -> {
                chooseUrls.addAll(imageUrl.take(3))
                chooseUrls.add(imageUrl[3])
            }

            else -> {
                chooseUrls.addAll(imageUrl.take(4))
            }
        }
        return chooseUrls
    }
}
