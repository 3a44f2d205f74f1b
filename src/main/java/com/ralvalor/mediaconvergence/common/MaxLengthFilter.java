package com.ralvalor.mediaconvergence.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Description:输入框限制字数
 */
public final class MaxLengthFilter implements InputFilter {

  private final int maxLength;

  private Context context;

  public MaxLengthFilter(int max, Context context) {
    maxLength = max;
    this.context = context;
  }

  /**
   * description 输入框限制字数
   *
   * @param source start ~ end文本中的新文本
   * @param start start在源字符串中的位置
   * @param end end在源字符串中的位置
   * @param dest dstart ~ dend文本中的旧文本
   * @param dstart dstart在目标字符串中的位置
   * @param dend dend在目标字符串中的结束位置
   * @return 需要在EditText中用来替换span范围的char序列
   * dstart-dend文本的源字符串，如果需要该范围的源字符串，则为null
   */
  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
      int dend) {
    // Room left after removing the replaced range. For example, max 10, dest 8 and 2 chars
    // replaced gives keep = 10 - 6 = 4.
    int keep = maxLength - (dest.length() - (dend - dstart));
    if (keep <= 0) {
      Toast.makeText(context, "字数不能超过" + maxLength, Toast.LENGTH_SHORT).show();
      return "";
    } else if (keep >= end - start) {
      // The whole insertion fits; null accepts source unchanged.
      return null;
    } else {
      keep += start;
      // Never cut a surrogate pair. If only a high surrogate would fit, insert nothing.
      if (Character.isHighSurrogate(source.charAt(keep - 1))) {
        --keep;
        if (keep == start) {
          return "";
        }
      }
      return source.subSequence(start, keep);
    }
  }
}
