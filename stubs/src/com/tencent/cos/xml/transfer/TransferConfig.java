// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served). Every upload here is
// sent whole, so there is nothing to configure.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
