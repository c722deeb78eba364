package com.dralatec.engine.volley.toolbox;

import java.util.Map;

public class HttpHeaderParser {

    /**
     * The charset named by the Content-Type header, or UTF-8 when it names none.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "UTF-8";
    }

}
