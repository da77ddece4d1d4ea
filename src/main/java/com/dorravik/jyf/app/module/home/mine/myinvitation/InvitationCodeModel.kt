package com.dorravik.jyf.app.module.home.mine.myinvitation

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IUserApi
import com.dorravik.jyf.app.entity.InvitationCodeResp
import io.reactivex.Flowable

/**
 * Wraps the invitation-code request. No scheduler is applied here.
 */
class InvitationCodeModel : BaseModel() {
    /**
     * Created on first use.
     */
    private val userApi by lazy { RetrofitServiceManager.create(IUserApi::class.java) }

    fun getInvitationCode(): Flowable<InvitationCodeResp> = userApi.getInvitationCode()
}
