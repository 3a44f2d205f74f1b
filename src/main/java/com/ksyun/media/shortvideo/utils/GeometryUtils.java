/*
 * Static helpers for Android geometry. Most of them change the given rectangle in place;
 * rotatePoint instead returns a new point. They scale a rect about its center, move a rect or
 * point by rotating it around a pivot, and grow a rect downward so another rect fits below it.
 */
package com.ksyun.media.shortvideo.utils;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class GeometryUtils {

    // 缩放RectF，保持中心点不变
    public static void scaleRect(RectF rect, float scale) {
        float width = rect.width();
        float height = rect.height();
        // dx and dy are half the change in size, so each side moves by the same amount. For
        // example, width 100 and scale 1.5 give dx 25, so the width becomes 150 and the center
        // stays put. A scale below 1 makes dx negative and shrinks the rect.
        float dx = (scale * width - width) / 2;
        float dy = (scale * height - height) / 2;
        rect.left -= dx;
        rect.top -= dy;
        rect.right += dx;
        rect.bottom += dy;
    }

    // 将RectF的中心点绕(cx, cy)旋转，只移动位置，不改变大小
    public static void rotateRect(RectF rect, float cx, float cy, float degrees) {
        float x = rect.centerX();
        float y = rect.centerY();
        // This is the standard 2D rotation. Because screen y grows downward, positive degrees turn
        // clockwise on screen.
        float sin = (float)Math.sin(Math.toRadians(degrees));
        float cos = (float)Math.cos(Math.toRadians(degrees));
        float dx = x - cx;
        float dy = y - cy;
        float dstX = cx + dx * cos - dy * sin;
        float dstY = cy + dy * cos + dx * sin;
        // Only the center is rotated, and offset keeps the size. For example, center (10,0) around
        // pivot (0,0) at 90 degrees lands at (0,10), so the offset is (-10,10).
        rect.offset(dstX - x, dstY - y);
    }

    // 旋转点
    public static PointF rotatePoint(PointF src, PointF center, float degrees) {
        float srcX = src.x;
        float srcY = src.y;
        float cx = center.x;
        float cy = center.y;
        float sin = (float)Math.sin(Math.toRadians(degrees));
        float cos = (float)Math.cos(Math.toRadians(degrees));
        // The math is the same as in rotateRect. src is only read, and the result is a new PointF.
        float dstX = cx + (srcX - cx) * cos - (srcY - cy) * sin;
        float dstY = cy  + (srcY - cy) * cos + (srcX - cx) * sin;
        return new PointF(dstX, dstY);
    }

    // 向下扩展dstRect以容纳extendRect，宽度不足时加宽到extendRect的宽度
    public static void extendRect(RectF dstRect, RectF extendRect, int borderHeight) {
        // If either argument is null, the method returns and dstRect is not changed.
        if (dstRect == null || extendRect == null) {
            return;
        }
        float left = dstRect.left;
        float top = dstRect.top;
        float right = dstRect.right;
        float bottom = dstRect.bottom;
        // The left edge is fixed, so widening only moves the right edge out to match extendRect's
        // width.
        if (dstRect.width() <= extendRect.width()) {
            right = left + extendRect.width();
        }
        // Only the bottom moves. For example, height 50 plus border 5 plus extend height 20 gives
        // height 75.
        bottom += borderHeight + extendRect.height();
        dstRect.set(left, top, right, bottom);
    }

    // 向下扩展dstRect以容纳extendRect（高度至少为minInterval），宽度不足时加宽到extendRect的宽度
    public static void extendRect(Rect dstRect, Rect extendRect, int padding, int minInterval) {
        if (dstRect == null || extendRect == null) {
            return;
        }
        int left = dstRect.left;
        int top = dstRect.top;
        int right = dstRect.right;
        int bottom = dstRect.bottom;
        if (dstRect.width() <= extendRect.width()) {
            right = left + extendRect.width();
        }
        // minInterval sets a floor on the added height. For example, extend height 10, minInterval
        // 30 and padding 4 move the bottom down by 34.
        bottom += (padding + Math.max(extendRect.height(), minInterval));
        dstRect.set(left, top, right, bottom);
    }
}
