// Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): the image loader the chat would use.
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
