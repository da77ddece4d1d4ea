/*
 * Declares the screen calls the invitation-code presenter makes: deliver the response, reach the
 * page-state delegate, toggle refresh.
 */
package com.dorravik.jyf.app.module.home.mine.myinvitation

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.jyf.app.entity.InvitationCodeResp

interface IInvitationCodeView : BaseUi {
    fun updateInvitationCode(invitationCodeResp: InvitationCodeResp)

    fun getCommonPage(): CommonPageDelegate
    fun setRefresh(refresh: Boolean)
}
