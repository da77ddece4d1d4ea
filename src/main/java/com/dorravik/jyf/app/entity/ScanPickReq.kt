package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * A scanned bar code, looked up in one shipping order or, without one, in all of the member's.
 */
data class ScanPickReq(val shippingOrderNo: String?, val barCode: String) : Serializable
