/*
 * Mutable holder exposing one OSS client through a public field.
 */
package com.ralvalor.mediaconvergence.oss;

import com.alibaba.sdk.android.oss.OSS;

public final class OssHolder {

    public OSS oss;
}
