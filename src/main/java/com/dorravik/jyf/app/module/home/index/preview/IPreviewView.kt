/*
 * Contract for the preview screen's view: showing the follow-tab red dot and reporting its state.
 */
package com.dorravik.jyf.app.module.home.index.preview

import com.dorravik.foundation.base.arch.BaseUi

interface IPreviewView : BaseUi {

    fun showFollowTabRed(uuid:String?)
    fun isFollowRedShow():Boolean
}
