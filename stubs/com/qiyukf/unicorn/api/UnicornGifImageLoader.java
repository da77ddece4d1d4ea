// Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the GIF loader the chat would use.
package com.qiyukf.unicorn.api;

public interface UnicornGifImageLoader {
}
