/*
 * Loads a three-level province, city and region tree and drives a bottom-sheet three-column picker
 * from it. The tree comes from a file cache under "AREA_DATA", or else from a bundled JSON asset,
 * and its names are flattened into three nested name lists. The constructor loads on an IO thread
 * or inline, then calls the listener. The picker and the lookups should be used only after that
 * callback, because until then the tree is null and the lists are empty. Picker positions and name
 * matches are turned back into names and IDs by indexing the same tree.
 */
package com.dorravik.jyf.app.utils

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.foundation.coreutil.io.file.AssetHelper as AssetsUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AreaEntity
import com.dorravik.jyf.app.entity.AreaInfo
import com.dorravik.jyf.app.entity.CityBean
import com.dorravik.jyf.app.entity.RegionBean
import com.dorravik.jyf.app.entity.SaveAddressReq
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AreaHelper(async: Boolean,onStateListener: () -> Unit) {

    companion object {
        const val NOT_FOUND = -1
    }

    /**
     * Parsed tree, null until initAreaInfo has run.
     */
    private var mAreaJsonBean: AreaInfo?=null

    /**
     * Province names, in tree order.
     */
    private val mOption1Items = ArrayList<String>()
    /**
     * One list of city names per province.
     */
    private val mOption2Items = ArrayList<MutableList<String>>()
    /**
     * Per province, per city, the region names; for example, province 1, city 2 is read at
     * mOption3Items[1][2].
     */
    private val mOption3Items = ArrayList<List<MutableList<String>>>()

    /**
     * 获取区域信息
     * */
    init {
        // In async mode, initAreaInfo runs on the IO scheduler, and the listener runs on the main
        // thread once the single item is emitted.
        if (async){
            Flowable.create<Any>({ e ->
                initAreaInfo()
                e.onNext(Any())
                e.onComplete()
            }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    onStateListener();
                },{ })
        }else{
            // In sync mode, loading happens on the caller's thread, and the listener runs right
            // after it returns.
            initAreaInfo()
            onStateListener();
        }
    }

    /**
     * 解析本地区域信息
     */
    private fun initAreaInfo() {
        // The cache hit takes priority, and the asset is parsed only when the cache returns null.
        mAreaJsonBean = FileCache.getInstance().get<AreaInfo>("AREA_DATA")
        if (mAreaJsonBean==null){
            val jsonData = AssetsUtils.get(Foundation.getAppContext(), "area_prod.json")
            // The parsed asset result is kept only in memory here and is not written back to the
            // cache.
            mAreaJsonBean = parseData(jsonData) //用Gson 转成实体
        }
        mAreaJsonBean?.apply {
            division?.apply {
                forEach { p->
                    val cityNameList = ArrayList<String>()
                    val areaNameList = ArrayList<MutableList<String>>()
                    p.provinceName?.let { mOption1Items.add(it) }
                    p.city?.forEach {
                        it.cityName?.let { cityNameList.add(it) }
                        val cityAreaList = ArrayList<String>()
                        val regions = it.region
                        // A city with no regions gets one empty entry, so the third column still
                        // has a row. For such a city, getOrNull in the select callback yields null
                        // region name and ID.
                        if (regions != null && regions.isNotEmpty()) {
                            regions.forEach {
                                it.regionName?.let { cityAreaList.add(it) }
                            }
                        }else{
                            cityAreaList.add("")
                        }
                        // The region list is appended in the same order as its city name, so city
                        // and region positions line up within a province.
                        areaNameList.add(cityAreaList)
                    }
                    mOption2Items.add(cityNameList)
                    mOption3Items.add(areaNameList)
                }
            }
        }
    }

    /**
     * Turns the asset's JSON text into the tree with Gson's reflection mapping onto AreaInfo.
     */
    private fun parseData(result: String?): AreaInfo {//Gson 解析
        val gson = Gson()
        return gson.fromJson(result, AreaInfo::class.java)
    }

    /**
     * 选择区域弹窗
     * */
    fun showAreaChoose(context: Context,
                       onAreaListener: (province: String?, provinceId: String?, city: String?, cityId: String?, area: String?, areaId: String?) -> Unit,
                       provinceId: String? = null,cityId: String? = null,areaId: String? = null){
        // 条件选择器
        val pvOptions = OptionsPickerBuilder(context,
            OnOptionsSelectListener { options1, options2, options3, v->
                //返回的分别是三个级别的选中位置
                onAreaListener(mAreaJsonBean?.division?.get(options1)?.provinceName,
                    mAreaJsonBean?.division?.get(options1)?.provinceId,
                    mAreaJsonBean?.division?.get(options1)?.city?.get(options2)?.cityName,
                    mAreaJsonBean?.division?.get(options1)?.city?.get(options2)?.cityId,
                    mAreaJsonBean?.division?.get(options1)?.city?.get(options2)?.region?.getOrNull(options3)?.regionName,
                    mAreaJsonBean?.division?.get(options1)?.city?.get(options2)?.region?.getOrNull(options3)?.regionId);
            })
            .setCancelColor(ResourceUtil.getColor(R.color.gray4))
            .setSubmitColor(ResourceUtil.getColor(R.color.mc1))
            .setSubmitText(ResourceUtil.getString(R.string.complete))
            .setTitleBgColor(ResourceUtil.getColor(R.color.white))
            .setBgColor(ResourceUtil.getColor(R.color.zy_gray9))
            .setContentTextSize(15)
            .isDialog(true)
            .build<String>()
        // The picker is built in dialog mode, so the dialog and its container exist. They are
        // reshaped here into a full-width panel that slides up from the bottom.
        val mDialog = pvOptions.dialog
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM)
        val bottomDialogView = pvOptions.dialogContainerLayout
        bottomDialogView.layoutParams = params
        mDialog?.window?.let {
            it.setWindowAnimations(R.style.picker_view_slide_anim)
            it.setGravity(Gravity.BOTTOM)
        }
        // The lists are handed to the picker as they stand, so they must already be filled by the
        // load.
        pvOptions.setPicker(mOption1Items,mOption2Items,mOption3Items);//三级选择器
        //设置默认显示的省市区
        val provinceIndex = findProvinceIndex(mAreaJsonBean?.division,provinceId)
        // Cascading defaults: the city is looked up only when the province ID was found, and the
        // region only when both were found. For example, a province at index 3 with an unknown
        // cityId gives cityIndex -1, areaIndex 0, and the selection is (3, 0, 0).
        val cityIndex = if (provinceIndex==-1) 0 else findCityIndex(mAreaJsonBean?.division?.get(provinceIndex)?.city,cityId)
        val areaIndex = if (provinceIndex==-1 || cityIndex==-1) 0 else findAreaIndex(mAreaJsonBean?.division?.get(provinceIndex)?.city?.get(cityIndex)?.region,areaId)
        pvOptions.setSelectOptions(if (provinceIndex<=-1) 0 else provinceIndex,if (cityIndex<=-1) 0 else cityIndex,if (areaIndex>-1) areaIndex else 0);
        pvOptions.show()
    }

    /**
     * Resolves loose names to IDs. It returns null only when the province name is blank or matches
     * nothing. A blank or unmatched city or region falls back to the first entry of its list.
     */
    fun findBlurAreaByName(provinceName: String?, cityName: String?, regionName: String?): SaveAddressReq? {
        //省
        findProvinceByName(mAreaJsonBean?.division,provinceName)?.let { province ->
            //市
            val city = findCityByName(mAreaJsonBean?.division?.get(province.first)?.city,cityName)
            //区
            val area = findAreaByName(mAreaJsonBean?.division?.get(province.first)?.city?.get(city.first)?.region,regionName)
            return SaveAddressReq(
                provinceId = province.second?.provinceId,
                provinceName = province.second?.provinceName,
                cityId = city.second?.cityId,
                cityName = city.second?.cityName,
                regionId = area.second?.regionId,
                regionName = area.second?.regionName
            )
        }
        return null
    }

    //根据 名称模糊匹配省
    private fun findProvinceByName(provinceList: List<AreaEntity>?,provinceName: String?): Pair<Int, AreaEntity>?{
        if (provinceName.isNullOrBlank()) return null
        provinceList?.withIndex()?.forEach {
            // The match is a substring test, so the query "Ab" matches a stored "Abc". An entry
            // whose name is null gives null rather than -1, so it is not skipped and counts as a
            // match.
            if (it.value.provinceName?.indexOf(provinceName)==-1) return@forEach
            return Pair(it.index,it.value)
        }
        return null
    }

    //根据 名称模糊匹配市
    private fun findCityByName(cityList: List<CityBean>?,cityName: String?): Pair<Int, CityBean?>{
        // A blank city name picks index 0. A null city list yields a null bean.
        if (cityName.isNullOrBlank()) return Pair(0,cityList?.get(0))
        cityList?.withIndex()?.forEach {
            if (it.value.cityName?.indexOf(cityName)==-1) return@forEach
            return Pair(it.index,it.value)
        }
        return Pair(0,cityList?.get(0))
    }

    //根据 名称模糊匹配区
    private fun findAreaByName(areaList: List<RegionBean>?,areaName: String?): Pair<Int, RegionBean?>{
        // getOrNull makes an empty or null region list give a null region. The result object then
        // carries null region fields.
        if (areaName.isNullOrBlank()) return Pair(0,areaList?.getOrNull(0))
        areaList?.withIndex()?.forEach {
            if (areaList[it.index].regionName?.indexOf(areaName)==-1) return@forEach
            return Pair(it.index,it.value)
        }
        return Pair(0,areaList?.getOrNull(0))
    }

    //根据 ID查找对应的 index
    private fun findProvinceIndex(provinceList: List<AreaEntity>?,provinceId: String?): Int{
        // Returns the first index whose ID equals the argument. Kotlin's nullable equals treats
        // two nulls as equal, so a null ID matches the first entry with a null provinceId.
        provinceList?.forEachIndexed { index, entity ->
            if (entity.provinceId.equals(provinceId)){
                return index
            }
        }
        // A return of -1 means no match. showAreaChoose turns it into position 0.
        return -1
    }

    //根据 ID查找对应的 index
    private fun findCityIndex(cityList: List<CityBean>?,cityId: String?): Int{
        // Same first-match rule as findProvinceIndex, applied within one province's cities.
        cityList?.forEachIndexed { index, bean ->
            if (bean.cityId.equals(cityId)){
                return index
            }
        }
        return -1
    }

    //根据 ID查找对应的 index
    private fun findAreaIndex(areaList: List<RegionBean>?,areaId: String?): Int{
        // Same first-match rule, applied within one city's regions. A null list gives -1.
        areaList?.forEachIndexed { index, bean ->
            if (bean.regionId.equals(areaId)){
                return index
            }
        }
        return -1
    }

}
