/*
 * Static helpers: build constants, mean and variance of an int array, pulling a dotted IPv4-style
 * string out of text, and splitting or joining a long as two ints.
 */
package com.dravilix.player.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Util {

  public static final int SDK_INT = Build.VERSION.SDK_INT;
  public static final String DEVICE = Build.DEVICE;
  public static final String MANUFACTURER = Build.MANUFACTURER;


    public static final boolean URI_CHECK_ON = true;

  /**
   * Returns {mean, population variance}, computed as E[x²] − E[x]². For {1, 2, 3} the mean is 2
   * and the variance is 14/3 − 4 ≈ 0.67. An empty array gives NaN for both.
   */
  public static double[] ComputeVariance(int[] array) {
      double s1 = 0;
      double s2 = 0;
      int len = array.length;
      for (int i = 0; i < len; i++) {
          s1 = s1 + array[i];
          s2 = s2 + array[i] * array[i];
      }
      s1 = s1 / len;
      s2 = s2 / len;

      return new double[]{s1, s2 - s1 * s1};
  }

    public static String getIps(String content) {
      if (TextUtils.isEmpty(content)) {
          return null;
      }
      //正则表达式规则
      String regex = "((\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}))";
      //编译正则表达式
      Pattern pattern = Pattern.compile(regex);
      Matcher matcher = pattern.matcher(content);
      //查找字符串中是否有匹配正则表达式的字符/字符串
      boolean rs = matcher.find();
      if (rs) {
          android.util.Log.e("This","ip:"+matcher.group(1));
      }
      // Returns the first match of four dot-separated groups of one to three digits, or null.
      return rs ? matcher.group(1) : null;
  }


  /**
   * 取高4个字节
   * @param video
   * @return
   */
  public static int getTopInt(long video) {
      return (int) (video >>> 32);
  }
  /**
   * 取低4个字节
   * @param video
   * @return
   */
  public static int getBottomInt(long video) {
      return (int) video;
  }

  /**
   * 将高低4个字节合并成一个long
   * @param top
   * @param bottom
   * @return
   */
  public static long getLong(int top, int bottom) {
      // The mask keeps a negative bottom from sign-extending into the high half. getLong(1, -1) is
      // 0x00000001FFFFFFFF, and getTopInt and getBottomInt give back 1 and -1.
      return (((long) top) << 32) | (bottom & 0xFFFFFFFFL);

  }
}
