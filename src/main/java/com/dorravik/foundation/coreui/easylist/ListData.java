/*
 * One list response: the page's items of type T plus its Pagination.
 */
package com.dorravik.foundation.coreui.easylist;

import java.io.Serializable;
import java.util.List;

public class ListData<T> extends BaseResponse implements Serializable {
    public List<T> list;
    public Pagination pagination;
}
