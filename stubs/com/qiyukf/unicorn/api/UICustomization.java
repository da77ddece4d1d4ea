// Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the chat page's look.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean hideKeyboardOnEnterConsult;
    public String rightAvatar;
}
