/*
 * Three scroll states: idle, vertical and horizontal.
 */
package com.ralvalor.mediaconvergence.common;

public enum ScrollState {
  SCROLL_IDLE,
  SCROLL_VERTICAL,
  SCROLL_HORIZONTAL
}
