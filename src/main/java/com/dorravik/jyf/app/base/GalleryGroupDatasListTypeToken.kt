/*
 * Captures List<GalleryGroupEntity> as a Gson type so that JSON arrays deserialize into typed
 * entity lists.
 */
package com.dorravik.jyf.app.base

import com.google.gson.reflect.TypeToken
import com.dorravik.jyf.app.module.photoview.video.GalleryGroupEntity

class GalleryGroupDatasListTypeToken : TypeToken<List<GalleryGroupEntity>>()
