/*
 * Subclass of MyClassificationInfo that adds nullable updateTime, visible and update_user strings
 * and is Serializable.
 */
package com.dorravik.jyf.app.entity

import java.io.Serializable

class ClassificationInfo (val updateTime:String?, val visible:String?,val update_user :String?):MyClassificationInfo(),Serializable
