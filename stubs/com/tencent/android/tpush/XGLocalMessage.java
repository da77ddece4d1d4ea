// Stand-in for the TPNS push SDK (com.tencent.android.tpush, not served): a local notification to post.
package com.tencent.android.tpush;

import java.util.HashMap;

public class XGLocalMessage {
    private long busiMsgId;
    private long msgId;
    private int type;
    private String title;
    private String content;
    private String date;
    private String hour;
    private String min;
    private HashMap<String, Object> customContent;

    public long getBusiMsgId() { return busiMsgId; }
    public void setBusiMsgId(long busiMsgId) { this.busiMsgId = busiMsgId; }
    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    /** yyyyMMdd */
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getHour() { return hour; }
    public void setHour(String hour) { this.hour = hour; }
    public String getMin() { return min; }
    public void setMin(String min) { this.min = min; }
    public HashMap<String, Object> getCustomContent() { return customContent; }
    public void setCustomContent(HashMap<String, Object> customContent) { this.customContent = customContent; }
}
