// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served): the answer to a request.
package com.tencent.cos.xml.model;

import java.util.List;
import java.util.Map;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public Map<String, List<String>> headers;
    /** Where the object can be read. */
    public String accessUrl;

    public String printResult() {
        return httpCode + "|" + httpMessage;
    }
}
