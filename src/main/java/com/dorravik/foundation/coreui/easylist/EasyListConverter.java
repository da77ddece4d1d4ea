/*
 * Turns a raw JSON string into a response of the given type with Gson, for use as an RxJava map
 * step. Failures become exceptions, so callers only receive successful responses.
 */
package com.dorravik.foundation.coreui.easylist;

import com.google.gson.Gson;
import com.dorravik.foundation.base.arch.BizFailedException;
import com.dorravik.foundation.base.arch.NullDataException;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EasyListConverter implements Function<String, BaseResponse> {

    private Type type;

    public EasyListConverter(Type type) {
        this.type = type;
    }

    @Override
    public BaseResponse apply(String s) throws Exception {
        // The type must resolve to a BaseResponse subtype for this assignment to hold.
        BaseResponse response = new Gson().fromJson(s, type);
        // A parsed failure throws BizFailedException carrying the server message and code. A null
        // parse result throws NullDataException, so callers always receive a non-null response.
        if (response == null || !response.isSuccess()) {
            if (response != null) {
                throw new BizFailedException(response.message, response.code);
            } else {
                throw new NullDataException();
            }
        }
        if (response instanceof ListData) {
            ListData listData = (ListData) response;
            // A missing list is replaced with an empty one, so code further down can iterate a
            // ListData without null checks.
            if (listData.list == null) {
                listData.list = new ArrayList();
            }
        }
        return response;
    }
}
