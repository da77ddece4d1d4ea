package com.dorravik.jyf.app.entity.tool_entity

import java.io.Serializable

class ToolGoodImageInfo : Serializable
