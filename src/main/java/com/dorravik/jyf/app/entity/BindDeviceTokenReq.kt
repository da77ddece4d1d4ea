package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Empty body; it sends no fields.
 */
class BindDeviceTokenReq : Serializable
