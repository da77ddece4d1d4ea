package com.dorravik.jyf.app.module.group

/**
 * 仓库直供的集团活动：实况、预告和发货视频三个 tab。extras: tab（live / trailer / delivery），classification_id（选中的分类）
 */
class GroupWarehouseActivity : BaseGroupActivity() {

    /**
     * Both fields are filled from the extras named above and stay null when an extra is absent.
     */
    var tab: String? = null
    var classificationId: String? = null

    override val authType: String = "WAREHOUSE_AUTH"

    override val kingKongName: String = "group_warehouse_activity"

    /**
     * Null when the tab extra is absent.
     */
    override fun getInitTab(): String? = tab

    override fun getInitClassificationId(): String? = classificationId
}
