// Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): a goods or order card sent into the chat.
package com.qiyukf.unicorn.api;

import java.util.List;

public class ProductDetail {
    public String title;
    public String desc;
    public String note;
    public String picture;
    public String url;
    public boolean alwaysSend;
    public int show;
    public List<Tag> tags;

    public static class Tag {
        public String label;
        public String url;

        public void setLabel(String label) { this.label = label; }
        public void setUrl(String url) { this.url = url; }
    }

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) { detail.title = title; return this; }
        public Builder setDesc(String desc) { detail.desc = desc; return this; }
        public Builder setNote(String note) { detail.note = note; return this; }
        public Builder setPicture(String picture) { detail.picture = picture; return this; }
        public Builder setUrl(String url) { detail.url = url; return this; }
        public Builder setAlwaysSend(boolean alwaysSend) { detail.alwaysSend = alwaysSend; return this; }
        public Builder setShow(int show) { detail.show = show; return this; }
        public Builder setTags(List<Tag> tags) { detail.tags = tags; return this; }
        public ProductDetail build() { return detail; }
    }
}
