/*
 * Passes reads and saves of the member's forward info straight to the user API, returning its
 * Flowable unchanged with no scheduling, caching or error handling added.
 */
package com.dorravik.jyf.app.module.onekeyforward.memberinfo

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IUserApi
import com.dorravik.jyf.app.entity.ForwardInfo
import com.dorravik.jyf.app.entity.response.ForwardInfoResponse
import io.reactivex.Flowable

class MemberForwardInfoModel {
  private val mApi = RetrofitServiceManager.create(IUserApi::class.java)

  fun getMemberForwardInfo(): Flowable<ForwardInfoResponse> {
    return mApi.getMemberForwardInfo()
  }

  fun saveMemberForwardInfo(forwardInfo: ForwardInfo):Flowable<BaseResponse>{
    return mApi.saveMemberForwardInfo(forwardInfo)
  }

}
