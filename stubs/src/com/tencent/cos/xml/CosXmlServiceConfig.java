// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served): where the object store
// is. The host format names ${bucket} and ${region}; setHostFormat points it at another store.
package com.tencent.cos.xml;

/**
 * The builder takes only region, scheme, host format and port; the library's builder has more
 * options, such as setDebuggable, that this stub lacks.
 */
public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;
    private final String hostFormat;
    private final int port;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
        this.hostFormat = builder.hostFormat;
        this.port = builder.port;
    }

    public String getRegion() {
        return region;
    }

    /** The object's URL: scheme://host[:port]/cosPath. */
    public String getUrl(String bucket, String cosPath) {
        String host = hostFormat.replace("${bucket}", bucket == null ? "" : bucket).replace("${region}", region == null ? "" : region);
        String path = cosPath == null ? "" : cosPath.startsWith("/") ? cosPath.substring(1) : cosPath;
        return (https ? "https://" : "http://") + host + (port > 0 ? ":" + port : "") + "/" + path;
    }

    public static class Builder {
        private String region;
        private boolean https = true;
        private String hostFormat = "${bucket}.cos.${region}.myqcloud.com";
        private int port = -1;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean isHttps) {
            this.https = isHttps;
            return this;
        }

        public Builder setHostFormat(String hostFormat) {
            this.hostFormat = hostFormat;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
