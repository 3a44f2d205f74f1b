/*
 * Holds an OSS client and an object key from its constructor. The marker starts null, and
 * resumableTag is one static string shared by all instances.
 */
package com.ralvalor.mediaconvergence.oss.resumable;

import com.alibaba.sdk.android.oss.OSS;
import com.ralvalor.mediaconvergence.oss.OssMarker;

public final class ResumableUpload {

    public OSS oss;
    private OssMarker marker;
    private String objectKey;
    private static String resumableTag = "resumableObject";

    public ResumableUpload(OSS oss, String objectKey) {
        this.oss = oss;
        this.objectKey = objectKey;
        this.marker = null;
    }
}
