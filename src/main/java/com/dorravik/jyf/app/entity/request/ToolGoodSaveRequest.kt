package com.dorravik.jyf.app.entity.request

import java.io.Serializable

class ToolGoodSaveRequest : Serializable
