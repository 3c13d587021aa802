// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served).
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED, CANCELED
}
