package com.dorravik.foundation.component.oss.upload2;

import com.dorravik.foundation.coreutil.rx.PhoneFormatter;

public class ObjectKeyUtil {
    public static String generateKey(int bizId) {
        // Joins current millis, bizId and a 6-character string, for example
        // user_upload/app-upload-<millis>-7-<6 chars>.
        return "user_upload/app-upload-" + String.valueOf(System.currentTimeMillis()) + "-" + bizId + "-" + PhoneFormatter.getRandomString(6);
    }
}
