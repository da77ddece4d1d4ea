/*
 * Paging counters for a list; total starts at -1, which totalPage and getTotalOrZero read as zero
 * while getTotal returns it unchanged.
 */
package com.dorravik.foundation.coreui.easylist;

import java.io.Serializable;

/**
 * 页码相关
 */
public class Pagination implements Serializable {
    int pageSize;    // 每页最大显示条数
    int total = -1;       // 总的条目数，-1 时按 0 处理
    int current;     // 当前页的index

    /**
     * 总页数
     */
    public int totalPage() {
        if (total == -1) {
            return 0;
        }
        // Rounds up in float: total 25 with pageSize 10 gives ceil(2.5) = 3.
        return (int) Math.ceil(total * 1.0f / pageSize);
    }

    /**
     * 总条目数
     */
    public int getTotal() {
        return total;
    }

    /**
     * 当前页
     */
    public int getCurrent() {
        return current;
    }
    public int getTotalOrZero(){
        if (total == -1) {
            return 0;
        }
        return total;
    }
}
