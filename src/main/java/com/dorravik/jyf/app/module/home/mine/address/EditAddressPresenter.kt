/*
 * Runs the edit-address screen's two network actions through EditAddressModel and reports results
 * to the view. Saving uses the shared async/autoLoading/netSubscribe helpers. Resolving builds its
 * own chain: a one-second delay, a loading dialog shown on subscribe, and a branch on the response
 * code. Each subscription is passed to addDisposable.
 */
package com.dorravik.jyf.app.module.home.mine.address

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ResolvedAddress
import com.dorravik.jyf.app.entity.SaveAddressReq
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import unnamed.toResourceString

class EditAddressPresenter(editAddressView: IEditAddressView) : BasePresenter<IEditAddressView>(editAddressView) {
    private val editAddressModel = EditAddressModel()

    fun saveUserAddress(saveAddressReq: SaveAddressReq) {
        addDisposable(editAddressModel.saveUserAddress(saveAddressReq)
                .async()
                .autoLoading(ui.viewDisplay)
                .netSubscribe(
                        {
                            // Success hands back the request the caller sent, not data from the
                            // server.
                            ui.saveAddressSuccess(saveAddressReq)
                        },
                        {
                            ui.saveAddressFail(it)
                        }))
    }

    fun resolveAddress(originalAddress: String) {
        // With delayError false, results arrive one second later, but an error is delivered
        // without waiting.
        val request = editAddressModel.resolveAddress(originalAddress).delay(1, TimeUnit.SECONDS, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // The dialog opens on subscription, before the request runs. Every branch
                    // below must close it.
                    ui.viewDisplay.showLoadingDialog(R.string.smart_resolve_ing.toResourceString(), null, true)
                }
                .subscribe(
                        {
                            when(it.code){
                                0 -> {
                                    // The data field has no typed shape here, so it is turned back
                                    // into JSON and parsed again as a list of ResolvedAddress.
                                    val type = object : TypeToken<List<ResolvedAddress>>() {}.type
                                    val gson = Gson()
                                    val jsonStr = gson.toJson(it.`data`)
                                    val list = gson.fromJson<MutableList<ResolvedAddress>>(jsonStr, type)
                                    // Only the first candidate is shown. An empty list just closes
                                    // the dialog with no message.
                                    if (list.isNotEmpty()) {
                                        ui.showResolvedAddress(list[0])
                                        ui.viewDisplay.updateLoadingMsg(R.string.smart_resolve_done.toResourceString())
                                        // Keeps the "done" message on screen for 500 ms before
                                        // closing. The timer is tracked with addDisposable like
                                        // the request.
                                        val delayDisposable =  Flowable.empty<Any>().delay(500, TimeUnit.MILLISECONDS).doOnComplete {
                                            dismissLoading()
                                        }.subscribe()
                                        addDisposable(delayDisposable)
                                    } else {
                                        dismissLoading()
                                    }
                                }

                                // Code 400003 gets its own message. Any other non-zero code falls
                                // to the generic network error below.
                                400003 -> {//地址过短
                                    ui.handleResolveError(R.string.address_resolve_error_address_too_short.toResourceString())
                                    dismissLoading()
                                }

                                else -> {
                                    ui.handleResolveError(R.string.network_error2.toResourceString())
                                    dismissLoading()
                                }
                            }


                        },
                        {
                            // Request or parse failures close the dialog and show the same generic
                            // error as unknown codes.
                            dismissLoading()
                            ui.handleResolveError(R.string.network_error2.toResourceString())
                        })
        addDisposable(request)
    }

    private fun dismissLoading() {
        ui.viewDisplay.dismissLoadingDialog()
    }

}
