/*
 * Decides whether the follow tab should show a red dot. listFirstFollow returns early when the
 * saved date equals today's date string or the dot is already showing. Otherwise it fetches the
 * newest followed item in the warm-up channel. The view is asked to show the dot when that item's
 * uuid differs from the saved uuid. This class only reads the two preference keys.
 */
package com.dorravik.jyf.app.module.home.index.preview

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.ignore
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.toDateStr
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.foundation.skeleton.network.NetBoolean
import com.dorravik.jyf.app.api.IIndexApi
import com.dorravik.jyf.app.entity.request.IndexListRequest

class PreviewPresenter(private val previewView:IPreviewView):BasePresenter<IPreviewView>(previewView) {
    private val mIndexApi by lazy {
        RetrofitServiceManager.create(IIndexApi::class.java)
    }

    fun listFirstFollow(){
        val savedTime = SharedPrefHelper.instance.getStringValue("preview_follow_red_point_show_date","")
        val savedUuid = SharedPrefHelper.instance.getStringValue("preview_follow_red_point_uuid","")
        // For example, if the saved date equals now.toDateStr(), no request is made for the rest
        // of that day.
        if(savedTime== System.currentTimeMillis().toDateStr() ||previewView.isFollowRedShow()){ return}
        val indexListRequest = IndexListRequest().apply {
            this.myFollowFlag = NetBoolean.Y.name
            this.channel = "CHANNEL_WARM_UP"
            // Page 1 with size 1 asks only for the first item, which is all the uuid comparison
            // needs.
            this.pageSize = 1
            this.current = 1
        }
        mIndexApi.listFollowTab(indexListRequest).async()
                .netSubscribe({ indexListData ->
                    indexListData.list.firstOrNull()?.uuid.apply {
                        if (this != savedUuid) previewView.showFollowTabRed(this)
                    }
                }, ignore)
    }
}
