package com.dorravik.jyf.app.group_goods.activity.list

/**
 * A tab of the activities page: its place in the pager and its title.
 */
class TabEntry(val index: Int, val title: String)
