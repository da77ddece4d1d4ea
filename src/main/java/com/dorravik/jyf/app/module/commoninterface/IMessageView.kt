/*
 * A view contract that is told when marking all messages read succeeds.
 */
package com.dorravik.jyf.app.module.commoninterface

import com.dorravik.foundation.base.arch.BaseUi

interface  IMessageView : BaseUi {

    fun  setReadAllSuccess()
}
