/*
 * Holds a server status code and message. A response counts as a success only when the code is
 * exactly "SUCCESS".
 */
package com.dorravik.foundation.coreui.easylist;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public String code;
    public String message;

    public boolean isSuccess() {
        return "SUCCESS".equals(code);
    }
}
