/*
 * Loads the invitation-code response and sends it to the view as a refresh indicator, then an
 * empty, data or error layout. The model's Flowable is wrapped by async, given a transformer that
 * ties the refresh state to the subscription, and subscribed with netSubscribe. The returned
 * disposable is handed to addDisposable.
 */
package com.dorravik.jyf.app.module.home.mine.myinvitation

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.ShowErrorLayout
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.app.entity.InvitationCodeResp
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer

class InvitationCodePresenter(invitationCodeView: IInvitationCodeView) : BasePresenter<IInvitationCodeView>(invitationCodeView) {
    private val invitationCodeModel = InvitationCodeModel()

    fun getInvitationCode() {
        addDisposable(
                async(invitationCodeModel.getInvitationCode())
                        .compose(object : FlowableTransformer<InvitationCodeResp, InvitationCodeResp> {
                            override fun apply(upstream: Flowable<InvitationCodeResp>): Flowable<InvitationCodeResp> {
                                // doFinally runs after completion, error or disposal, so the
                                // indicator switched on at subscribe is switched off on every
                                // path.
                                return upstream.doOnSubscribe {
                                    ui.setRefresh(true)
                                }.doFinally {
                                    ui.setRefresh(false)
                                }
                            }

                        })
                        .netSubscribe({
                            // A null list counts as empty, so unused=[] with used=null shows the
                            // empty layout and skips updateInvitationCode; one entry in either
                            // list shows the data.
                            if ((it.unusedList ?: listOf()).isEmpty() && (it.usedList ?: listOf()).isEmpty()) {
                                ui.getCommonPage().showEmptyLayout()
                            } else {
                                ui.getCommonPage().showDataLayout()
                                ui.updateInvitationCode(it)
                            }
                        }, ShowErrorLayout(ui.getCommonPage()))
        )
    }
}
