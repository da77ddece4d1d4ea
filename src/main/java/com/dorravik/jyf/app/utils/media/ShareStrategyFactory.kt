/*
 * Picks a share strategy for a ShareStrategyType and builds it from the matching part of a
 * ShareEntity. A new instance is created on every call.
 */
package com.dorravik.jyf.app.utils.media

import com.dorravik.share.factory.strategy.FileShareStrategy
import com.dorravik.share.factory.strategy.IShareStrategy
import com.dorravik.share.factory.strategy.MultiPicShareStrategy
import com.dorravik.share.factory.strategy.OnePicShareStrategy
import com.dorravik.share.factory.strategy.TextShareStrategy
import com.dorravik.share.factory.strategy.UrlStrategy
import com.dorravik.share.factory.strategy.VideoShareStrategy

object ShareStrategyFactory {

    fun getStrategy(strategyType: ShareStrategyType, shareEntity: ShareEntity): IShareStrategy {
        // This when has no else, so every ShareStrategyType value needs its own branch. Only the
        // sub-entity for the chosen type is read; for example, MULTI_PIC passes multiPicEntity and
        // ignores the rest.
        return when (strategyType) {
            ShareStrategyType.ONE_PIC -> {
                OnePicShareStrategy(shareEntity.onePicEntity)
            }
            ShareStrategyType.MULTI_PIC -> {
                MultiPicShareStrategy(shareEntity.multiPicEntity)
            }
            ShareStrategyType.URL -> {
                UrlStrategy(shareEntity.urlEntity)
            }
            ShareStrategyType.FILE -> {
                FileShareStrategy(shareEntity.fileEntity)
            }
            ShareStrategyType.VIDEO -> {
                VideoShareStrategy(shareEntity.videoEntity)
            }
            ShareStrategyType.TEXT -> {
                TextShareStrategy(shareEntity.textEntity)
            }
        }
    }
}
