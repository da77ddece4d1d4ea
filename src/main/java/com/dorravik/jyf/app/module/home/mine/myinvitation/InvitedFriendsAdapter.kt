/*
 * Feeds the invited-members list to a RequestAdapter. getUrl gives the endpoint path and getType
 * the Gson type for a ListData<MemberEntity>. First and appended pages go through the same
 * builder, which makes one InvitedFriendsCell per member, in list order.
 */
package com.dorravik.jyf.app.module.home.mine.myinvitation

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.MemberEntity
import java.lang.reflect.Type

class InvitedFriendsAdapter : RequestAdapter<MemberEntity>() {
    override fun createCells(listData: ListData<MemberEntity>?): MutableList<BaseRecyclerCell<*, *>> {
        return createMemberCell(listData)
    }

    override fun appendCells(data: ListData<MemberEntity>?): MutableList<BaseRecyclerCell<*, *>> {
        return createMemberCell(data)
    }

    /**
     * An anonymous BaseListRequest that adds no fields of its own.
     */
    override fun getParam(): BaseListRequest {
        return object : BaseListRequest() {}
    }

    private fun createMemberCell(listData: ListData<MemberEntity>?): MutableList<BaseRecyclerCell<*, *>> {
        val cells = ArrayList<BaseRecyclerCell<*, *>>()
        // A null ListData or null list gives an empty cell list instead of throwing.
        listData?.list?.let {
            it.forEach {
                cells.add(InvitedFriendsCell(it))
            }
        }
        return cells
    }

    override fun getType(): Type {
        return object : TypeToken<ListData<MemberEntity>>() {}.type
    }

    override fun getUrl(): String {
        return "ecommerce/member/app/invitationCode/invitedMember"
    }

}
