/*
 * Gives Gson the full List<String> type despite erasure, so parsed JSON arrays become lists of
 * strings.
 */
package com.dorravik.jyf.app.base

import com.google.gson.reflect.TypeToken

class NoItemsListTypeToken : TypeToken<List<String>>()
