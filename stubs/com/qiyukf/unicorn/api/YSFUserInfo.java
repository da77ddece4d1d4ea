// Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the signed-in user.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
