/*
 * Empty final class with no fields or methods.
 */
package com.ralvalor.mediaconvergence.oss;

public final class OssMarker {
}
