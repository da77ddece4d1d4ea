/*
 * BaseResponse subclass that adds one nullable AppUpgradeEntity field and is Serializable.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class AppUpgradeResp(val updateInfo :AppUpgradeEntity?): BaseResponse(), Serializable
