/*
 * Stand-in for Matisse's ImageEngine (com.zhihu.android:matisse), which no registry here serves: the
 * type of the thumbnail loader handed to the picker. The system picker draws its own thumbnails, so
 * nothing is asked of it.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
