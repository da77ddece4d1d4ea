/*
 * Two constants, ALL and REFRESH, with no data or behaviour of their own.
 */
package com.dorravik.foundation.coreui.easylist;

public enum FlowableMode {
    ALL,
    REFRESH,
}
