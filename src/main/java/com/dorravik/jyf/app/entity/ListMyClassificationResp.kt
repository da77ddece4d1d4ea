/*
 * BaseResponse subclass that carries three nullable classification lists, one of
 * MyClassificationInfo and two of ClassificationInfo. ClassificationInfo extends
 * MyClassificationInfo, so the first list can also hold ClassificationInfo items.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * Only otherClassificationList is a var, so it can be reassigned after the response is built, and
 * it takes part in equals and copy.
 */
data class ListMyClassificationResp(val myClassificationInfoList : List<MyClassificationInfo>?,
                                    val classificationInfoList :List<ClassificationInfo>?,
                                    var otherClassificationList: List<ClassificationInfo>?):BaseResponse(),Serializable
