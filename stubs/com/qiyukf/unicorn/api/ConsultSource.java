// Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): where a chat is opened from.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;
    public ProductDetail productDetail;
    public long groupId;
    public boolean robotFirst;
    public long robotId;
    public long faqGroupId;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
