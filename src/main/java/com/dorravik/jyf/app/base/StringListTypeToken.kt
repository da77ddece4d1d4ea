/*
 * The generic superclass records List<String>, so Gson's reflected type yields string lists
 * instead of raw lists.
 */
package com.dorravik.jyf.app.base

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
