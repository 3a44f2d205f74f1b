/*
 * Stand-in for Matisse's PicassoEngine (com.zhihu.android:matisse), which no registry here serves: the
 * thumbnail loader handed to the picker, unused by the system picker that does the picking here.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class PicassoEngine implements ImageEngine {
}
