package com.dorravik.jyf.app.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.dorravik.foundation.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AreaHelperTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var chosen: List<String?>? = null

    /**
     * Lists the tree depth-first, parent before children. The dialog's three NumberPickers
     * therefore come out as province, city, district.
     */
    private fun views(group: View): List<View> =
        if (group is ViewGroup) listOf(group) + (0 until group.childCount).flatMap { views(group.getChildAt(it)) } else listOf(group)

    /** Opens the picker for the given ids and returns the values its three wheels show. */
    private fun open(provinceId: String?, cityId: String?, areaId: String?): List<String> {
        AreaHelper(false) {}.showAreaChoose(activity, { p, pid, c, cid, a, aid -> chosen = listOf(p, pid, c, cid, a, aid) },
            provinceId, cityId, areaId)
        val all = views(ShadowDialog.getLatestDialog().window!!.decorView)
        // A wheel shows the displayedValues entry at its current value index.
        return all.filterIsInstance<NumberPicker>().map { it.displayedValues[it.value] }
    }

    private fun submit() {
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text == "完成" }.performClick()
    }

    @Test
    fun savedAddressIsPreselectedAndSubmittedWithItsIds() {
        assertEquals(listOf("浙江省", "宁波市", "鄞州区"), open("330000", "330200", "330212"))
        submit()
        assertEquals(listOf("浙江省", "330000", "宁波市", "330200", "鄞州区", "330212"), chosen)
    }

    @Test
    fun unknownIdsFallBackToTheFirstEntries() {
        assertEquals(listOf("北京市", "北京市", "东城区"), open(null, null, null))
        // An unknown city id falls back to the province's first city, and the district wheel then
        // starts at that city's first entry.
        assertEquals(listOf("广东省", "广州市", "荔湾区"), open("440000", "999999", "440106"))
    }

    @Test
    fun aCityWithoutDistrictsGivesNoDistrict() {
        // A city with no districts leaves the third wheel blank. Submitting then gives null for
        // both the district name and its id.
        assertEquals(listOf("广东省", "东莞市", ""), open("440000", "441900", null))
        submit()
        assertEquals(listOf("广东省", "440000", "东莞市", "441900", null, null), chosen)
    }

    @Test
    fun namesFromAPastedAddressMatchByPart() {
        val helper = AreaHelper(false) {}
        // Names match by part. A district name found nowhere still yields a district of the
        // matched city, while a province that matches nothing yields null.
        val req = helper.findBlurAreaByName("浙江", "宁波", "不存在的区")!!
        assertEquals(listOf("330000", "330200", "330203"), listOf(req.provinceId, req.cityId, req.regionId))
        assertNull(helper.findBlurAreaByName("台湾", "台北", null))
    }
}
