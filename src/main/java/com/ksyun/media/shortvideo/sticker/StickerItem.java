/*
 * Holds one overlay sticker on a view and draws it: a static bitmap (type 1), text (type 2)
 * optionally laid inside a bitmap's padded text box, or an animated image (type 4) whose frames
 * arrive from a capture object. attachStickerInfo must run first, because it stores the view,
 * copies type, bitmap, text and time window from the info, and lays the sticker out centered on
 * the view's measured size. Touch gestures then call translate, scale or rotateAndScale, which
 * keep the bitmap matrix, the destination and origin rects, the padded bounds and the two handle
 * rects in step. On each draw, text is split into lines and its font size fitted to the box, then
 * the content and an optional rotated help box with delete and rotate handles are painted.
 */
package com.ksyun.media.shortvideo.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ksyun.media.shortvideo.capture.AnimatedImageCapture;
import com.ksyun.media.shortvideo.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerItem {
    private static String LOG_TAG = "KSYStickerItem";

    /**
     * View whose measured size positions the sticker; the animated capture is also built from its
     * context.
     */
    private View mView;
    private Bitmap mBitmap;
    /**
     * Destination rect as first laid out; translate moves it but no scaling touches it, and
     * drawText positions text from it before scaling the canvas by mScale.
     */
    private RectF mOriginRect;
    /**
     * Maps bitmap pixels to view coordinates and is built up from posted translate, scale and
     * rotate steps.
     */
    private Matrix mMatrix;
    /**
     * Current unrotated rect of the bitmap on the view; it is moved and scaled but never rotated.
     */
    private RectF mDstRect;
    private TextPaint mTextPaint;
    private String mText;
    private Rect mTextRect = new Rect();
    /**
     * Lines actually drawn, rebuilt by splitTextLines on every draw of a text sticker.
     */
    private List<String> mTextLineList = new ArrayList<>(2);
    private boolean mTextNeedRecalculated = false; // When true, the text size and bounds are recalculated on the next draw.
    /**
     * False only when the last setText shortened the text; it chooses whether drawText shrinks or
     * grows the font.
     */
    private boolean mNeedTextIncreasing = true;
    /**
     * Font size in pixels; mInitialTextSize caps how far the font may grow back.
     */
    private float mTextSize = 80;
    private float mInitialTextSize = mTextSize;
    /**
     * Text box paddings inside the bitmap, in view pixels; gestures scale them along with the
     * sticker.
     */
    private float mTextLeft = 0;
    private float mTextRight = 0;
    private float mTextTop = 0;
    private float mTextBottom = 0;
    private boolean mAutoNewLine = false;
    /**
     * 1 is bitmap, 2 is text, 4 is animated image; any other value applies no content.
     */
    private int mStickerType = 1;
    private AnimatedImageCapture mAnimatedCapture;
    private KSYStickerView.OnUpdateDrawListener mUpdateDrawListener;
    private String mAnimatedImageUrl;
    /**
     * Time window of the sticker, copied from the info or set through setTime.
     */
    public long mStartTime;
    public long mDuration;

    /**
     * Pixels added on each side of the destination rect to form the help box bounds.
     */
    private static final int BOX_PADDING = 25;
    /**
     * Half the side of each square handle rect, so a handle is centered on a bounds corner.
     */
    private static final int HANDLE_OFFSET = 30;
    private static final int TEXT_PADDING = 32;
    /**
     * Gap in pixels between stacked text lines, also counted in the fitted text height.
     */
    private static final int TEXT_MARGIN = 2;
    /**
     * Used both as the start index 0 of substrings and as the floor 0 of a line height.
     */
    private static final int DEFAULT_INDEX = 0;
    private Paint mBoxPaint;
    /**
     * Source rect that covers the whole delete bitmap.
     */
    private Rect mDeleteBitmapRect;
    private Bitmap mDeleteBitmap;
    private Bitmap mRotateBitmap;
    /**
     * Unrotated help box; rotation is applied only when it is drawn.
     */
    private RectF mBoundsRect = new RectF();
    /**
     * mDeleteRect and mRotateRect are the unrotated handle squares, while the Dst variants hold
     * the same squares rotated by mRotation and are used for drawing and hit tests.
     */
    private RectF mDeleteRect = new RectF();
    private RectF mRotateRect = new RectF();
    private RectF mDeleteDstRect = new RectF();
    private RectF mRotateDstRect = new RectF();
    /**
     * Accumulated rotation in degrees and product of all accepted scale factors since the last
     * layout.
     */
    private float mRotation = 0;
    private float mScale = 1;

    /**
     * mShowBox controls only the help box and handles, while mEnable hides the whole sticker.
     */
    private boolean mShowBox = true;
    private boolean mEnable = true;

    /**
     * Text anchor used when there is no bitmap; layout sets it to the view center and translate
     * moves it.
     */
    private int mCenterX = 0;
    private int mCenterY = 0;


    /**
     * Takes handle bitmaps and box paint from helpBoxInfo; a null info or paint yields a 4 px
     * black anti-aliased stroke, and without handle bitmaps no handles are placed or drawn.
     */
    public StickerItem(StickerHelpBoxInfo helpBoxInfo) {
        if (helpBoxInfo != null) {
            this.mDeleteBitmap = helpBoxInfo.deleteBit;
            this.mRotateBitmap = helpBoxInfo.rotateBit;
            this.mBoxPaint = helpBoxInfo.helpBoxPaint;
        }
        if (mBoxPaint == null) {
            mBoxPaint = new Paint();
            mBoxPaint.setColor(Color.BLACK);
            mBoxPaint.setStyle(Paint.Style.STROKE);
            mBoxPaint.setAntiAlias(true);
            mBoxPaint.setStrokeWidth(4f);
        }
    }

    /**
     * A null info leaves the item unchanged; a type with no matching branch gets only its type and
     * times set.
     */
    private void applyStickerInfo(KSYStickerInfo info) {
        if (info == null) {
            return;
        }
        mStickerType = info.stickerType;

        // animated image sticker
        if (mStickerType == 4) {
            applyAnimateInfo(info);
        }

        // bitmap sticker
        if (mStickerType == 1) {
            applyBitmapInfo(info);
        }

        // text sticker
        if (mStickerType == 2) {
            applyTextInfo(info);
        }

        // Times are copied for every type, including types that match no branch.
        mStartTime = info.startTime;
        mDuration = info.duration;
    }

    /**
     * Without textParams the text, lines and paint are cleared, so setText and the other text
     * setters only log a warning until info with params is applied again.
     */
    private void applyTextInfo(KSYStickerInfo info) {
        DrawTextParams params = info.textParams;
        if (params != null) {
            if (params.textPaint != null) {
                mTextPaint = info.textParams.textPaint;
            } else {
                initTextPaint();
            }
            // Must follow the paint setup, since setText returns early while mTextPaint is null.
            setText(params.text);
        } else {
            mText = null;
            mTextLineList.clear();
            mTextPaint = null;
        }

        // A bitmap turns this into text in a box, with paddings given as fractions of the bitmap
        // size: text_left_padding 0.1 on a 400 px wide bitmap gives mTextLeft 40.
        if (info.bitmap != null) {
            mBitmap = info.bitmap;
            mMatrix = new Matrix();
            if (params != null) {
                mTextLeft = params.text_left_padding * mBitmap.getWidth();
                mTextTop = params.text_top_padding * mBitmap.getHeight();
                mTextRight = params.text_right_padding * mBitmap.getWidth();
                mTextBottom = params.text_bottom_padding * mBitmap.getHeight();
                mAutoNewLine = params.autoNewLine;
            }
        } else {
            mBitmap = null;
        }
    }

    /**
     * A fresh matrix lets layoutSticker's translate and scale start from identity.
     */
    private void applyBitmapInfo(KSYStickerInfo info) {
        mBitmap = info.bitmap;
        mMatrix = new Matrix();
    }

    /**
     * Needs mView to be set, because the capture is built from its context; the capture and its
     * listener are created once and reused on later refreshes.
     */
    private void applyAnimateInfo(KSYStickerInfo info) {
        mAnimatedImageUrl = info.animateUrl;
        if (mMatrix != null) {
            mMatrix.reset();
        }
        if (mAnimatedCapture == null) {
            mAnimatedCapture = new AnimatedImageCapture(mView.getContext());
            mAnimatedCapture.setImageUpdateListener(new AnimatedImageCapture.OnImageUpdateListener() {
                @Override
                public void onImageUpdate(Bitmap bitmap) {
                    // Each decoded frame replaces mBitmap; when no matrix exists yet, the first
                    // frame creates one and lays the sticker out, because the earlier layout ran
                    // without a bitmap.
                    mBitmap = bitmap;
                    if (mMatrix == null) {
                        mMatrix = new Matrix();
                        layoutSticker();
                    }
                    // Asks the owner to redraw so the new frame is shown.
                    if (mUpdateDrawListener != null) {
                        mUpdateDrawListener.onUpdate();
                    }
                }
            });
        }
    }

    /**
     * Places the delete square on the top-left corner and the rotate square on the bottom-right
     * corner of mBoundsRect: bounds left 100 and top 200 give a delete rect spanning 70 to 130 and
     * 170 to 230.
     */
    private void updateHandleRects() {
        if (mDeleteBitmap != null) {
            mDeleteBitmapRect = new Rect(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
            mDeleteRect = new RectF(mBoundsRect.left - HANDLE_OFFSET,
                    mBoundsRect.top - HANDLE_OFFSET,
                    mBoundsRect.left + HANDLE_OFFSET,
                    mBoundsRect.top + HANDLE_OFFSET);
            mDeleteDstRect = new RectF(mDeleteRect);
        }
        if (mRotateBitmap != null) {
            mRotateRect = new RectF(mBoundsRect.right - HANDLE_OFFSET,
                    mBoundsRect.bottom - HANDLE_OFFSET,
                    mBoundsRect.right + HANDLE_OFFSET,
                    mBoundsRect.bottom + HANDLE_OFFSET);
            mRotateDstRect = new RectF(mRotateRect);
        }

        // Text stickers have their bounds rebuilt from the text on the next drawText.
        if (mStickerType == 2) {
            mTextNeedRecalculated = true;
        } else {
            mTextNeedRecalculated = false;
        }
    }

    /**
     * Resets rotation and scale and centers the sticker on the view's measured size, so the view
     * must already be measured; the matrix steps are posted onto mMatrix as it stands.
     */
    private void layoutSticker() {
        mRotation = 0;
        mScale = 1;
        mCenterX = mView.getMeasuredWidth() / 2;
        mCenterY = mView.getMeasuredHeight() / 2;

        if (mBitmap != null) {
            // Width is capped at half the view width and height keeps the aspect ratio in integer
            // math: a 1000x500 bitmap in a 1080 px wide view gets 540x270.
            int dstWidth = Math.min(
                    mBitmap.getWidth(), mView.getMeasuredWidth() >> 1);
            int dstHeight = (int) (mBitmap.getHeight()
                    * dstWidth / mBitmap.getWidth());

            int paddingLeft = (mView.getMeasuredWidth() >> 1) - (dstWidth >> 1);
            int paddingTop = (mView.getMeasuredHeight() >> 1) - (dstHeight >> 1);

            mDstRect = new RectF(paddingLeft,
                    paddingTop,
                    paddingLeft + dstWidth,
                    paddingTop + dstHeight);
            mOriginRect = new RectF(mDstRect);

            // Translate first, then scale about the rect's top-left, so bitmap pixel x lands at
            // left plus x times the scale factor.
            mMatrix.postTranslate(mDstRect.left, mDstRect.top);
            mMatrix.postScale((float) dstWidth / mBitmap.getWidth(),
                    (float) dstHeight / mBitmap.getHeight(),
                    mDstRect.left, mDstRect.top);

            mBoundsRect = new RectF(mDstRect);
            // The help box sits 25 px outside the drawn bitmap on every side.
            expandBounds();
            if (mDeleteBitmap != null) {
                mDeleteBitmapRect = new Rect(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
                mDeleteRect = new RectF(mBoundsRect.left - HANDLE_OFFSET,
                        mBoundsRect.top - HANDLE_OFFSET,
                        mBoundsRect.left + HANDLE_OFFSET,
                        mBoundsRect.top + HANDLE_OFFSET);
                mDeleteDstRect = new RectF(mDeleteRect);
            }
            if (mRotateBitmap != null) {
                mRotateRect = new RectF(mBoundsRect.right - HANDLE_OFFSET,
                        mBoundsRect.bottom - HANDLE_OFFSET,
                        mBoundsRect.right + HANDLE_OFFSET,
                        mBoundsRect.bottom + HANDLE_OFFSET);
                mRotateDstRect = new RectF(mRotateRect);
            }
        } else {
            // With no bitmap the bounds become a placeholder at the view center, which drawText
            // rebuilds from the text once a recalculation is flagged.
            int centerX = mView.getMeasuredWidth() >> 1;
            int centerY = mView.getMeasuredHeight() >> 1;
            mBoundsRect = new RectF(centerX, centerY, 0, 0);
        }
        // Places the handles again and sets the text recalculation flag according to the type.
        updateHandleRects();
    }

    public void setUpdateDrawListener(KSYStickerView.OnUpdateDrawListener listener) {
        mUpdateDrawListener = listener;
    }

    /**
     * Must run before drawing or gestures; the view is stored first because animated setup reads
     * its context.
     */
    public void attachStickerInfo(KSYStickerInfo info, View view) {
        mView = view;
        applyStickerInfo(info);
        layoutSticker();
    }

    /**
     * Toggles only the help box and handles, not the content.
     */
    public void setActive(boolean showBox) {
        mShowBox = showBox;
    }

    /**
     * When false, the next draw paints nothing and stops an animated capture.
     */
    public void setShown(boolean enable) {
        this.mEnable = enable;
    }

    public boolean isShown() {
        return mEnable;
    }

    /**
     * A string shorter than the current one makes the next fitting grow the font back toward its
     * initial size, while an equal or longer one makes it shrink until the text fits.
     */
    public void setText(String text) {
        if (mTextPaint == null) {
            Log.w(LOG_TAG,"please init text info, you can use the interface of updateStickerInfo");
            return;
        }

        if (mText != null && text.length() < mText.length()) {
            mNeedTextIncreasing = false;
        } else {
            mNeedTextIncreasing = true;
        }
        mText = text;
        mTextNeedRecalculated = true;
    }

    public String getText() {
        return mText;
    }

    public void setTextColor(int color) {
        if (mTextPaint == null) {
            Log.w(LOG_TAG,"please init text info, you can use the interface of updateStickerInfo");
            return;
        }
        mTextPaint.setColor(color);
    }

    public int getType() {
        return mStickerType;
    }

    public void setAutoNewLine(boolean autoNewline) {
        if (mTextPaint == null) {
            Log.w(LOG_TAG, "please init text info, you can use the interface of updateStickerInfo");
            return;
        }
        mAutoNewLine = autoNewline;
    }

    /**
     * Returns the size after the latest fitting, or 0 when no text paint exists.
     */
    public float getTextSize() {
        if (mTextPaint == null) {
            Log.w(LOG_TAG, "please init text info, you can use the interface of updateStickerInfo");
            return 0f;
        }
        return mTextSize;
    }

    /**
     * Text stickers re-split their lines on every draw so that changes of width, scale or text
     * take effect.
     */
    public void draw(Canvas canvas) {
        if (!mEnable) {
            if (mStickerType == 4) {
                mAnimatedCapture.stop();
            }
            return;
        }
        if (mStickerType == 2) {
            splitTextLines();
        }
        drawHelpBox(canvas);
    }

    /**
     * Affects only animated stickers; drawText also calls start on every draw of one.
     */
    public void pausePlayback() {
        if (mStickerType == 4) {
            mAnimatedCapture.stop();
        }
    }

    public void resumePlayback() {
        if (mStickerType == 4) {
            mAnimatedCapture.start(mAnimatedImageUrl);
        }
    }

    /**
     * Moves every piece of geometry by the same delta; a text sticker without a bitmap moves only
     * its anchor and its rects and flags a recalculation.
     */
    public void translate(final float dx, final float dy) {
        // The centers are ints, so the compound add truncates: 100 plus 2.7 becomes 102, while the
        // float rects move by the full 2.7.
        mCenterX += dx;
        mCenterY += dy;

        if (mBitmap != null) {
            mMatrix.postTranslate(dx, dy);
            mDstRect.offset(dx, dy);
            mOriginRect.offset(dx, dy);
        } else {
            mTextNeedRecalculated = true;
        }
        mBoundsRect.offset(dx, dy);
        mDeleteDstRect.offset(dx, dy);
        mRotateDstRect.offset(dx, dy);
        mDeleteRect.offset(dx, dy);
        mRotateRect.offset(dx, dy);
    }

    /**
     * Treats dx and dy as a drag of the rotate handle, taking the scale from the ratio of the
     * handle's new to old distance from the bounds center and the angle from the signed angle
     * between the two vectors. For example, a handle 100 px right of center dragged by (0,100)
     * moves to a distance of about 141.4, giving scale 1.414, cosine 0.707 and plus 45 degrees.
     */
    public void rotateAndScale(final float dx, final float dy) {
        //Get various vectors
        float centerX = mBoundsRect.centerX();
        float centerY = mBoundsRect.centerY();

        float rotatePivotX = mRotateDstRect.centerX();
        float rotatePivotY = mRotateDstRect.centerY();

        final float oldx = rotatePivotX - centerX;
        final float oldy = rotatePivotY - centerY;
        final float newx = rotatePivotX + dx - centerX;
        final float newy = rotatePivotY + dy - centerY;
        final float oldDistance = (float) Math.sqrt(oldx * oldx + oldy * oldy);
        final float newDistance = (float) Math.sqrt(newx * newx + newy * newy);
        final float scale = newDistance / oldDistance;

        //Check whether the size range of the scaled element is exceeded
        this.mScale *= scale;
        // A step that would leave the bounds narrower than 70 px is rejected whole, with mScale
        // restored and no rotation applied.
        if (mBoundsRect.width() * scale < 70) {
            this.mScale /= scale;
            return;
        }

        // Text paddings scale with the box so the text keeps its relative place.
        mTextLeft *= scale;
        mTextTop *= scale;
        mTextRight *= scale;
        mTextBottom *= scale;

        if (mBitmap != null) {
            // The bitmap is scaled about its own center and the bounds rebuilt from it with fixed
            // 25 px padding; the handles go back to the unrotated corners and are rotated further
            // down.
            mMatrix.postScale(scale, scale, mDstRect.centerX(), mDstRect.centerY());
            GeometryUtils.scaleRect(mDstRect, scale);
            mBoundsRect.set(mDstRect);
            expandBounds();

            mRotateDstRect.offsetTo(mBoundsRect.right - HANDLE_OFFSET,
                    mBoundsRect.bottom - HANDLE_OFFSET);
            mDeleteDstRect.offsetTo(mBoundsRect.left - HANDLE_OFFSET,
                    mBoundsRect.top - HANDLE_OFFSET);

            mRotateRect.offsetTo(mBoundsRect.right - HANDLE_OFFSET,
                    mBoundsRect.bottom - HANDLE_OFFSET);
            mDeleteRect.offsetTo(mBoundsRect.left - HANDLE_OFFSET,
                    mBoundsRect.top - HANDLE_OFFSET);
        } else {
            // Without a bitmap the bounds, padding included, are scaled directly.
            GeometryUtils.scaleRect(mBoundsRect, scale);
            mRotateDstRect.offsetTo(mBoundsRect.right - HANDLE_OFFSET,
                    mBoundsRect.bottom - HANDLE_OFFSET);
            mDeleteDstRect.offsetTo(mBoundsRect.left - HANDLE_OFFSET,
                    mBoundsRect.top - HANDLE_OFFSET);

            mRotateRect.offsetTo(mBoundsRect.right - HANDLE_OFFSET,
                    mBoundsRect.bottom - HANDLE_OFFSET);
            mDeleteRect.offsetTo(mBoundsRect.left - HANDLE_OFFSET,
                    mBoundsRect.top - HANDLE_OFFSET);
        }

        // Calculate the rotation angle

        final double cosValue = (oldx * newx + oldy * newy) / (oldDistance * newDistance);

        // Check if the cosValue is out the range of [-1, 1]
        if (cosValue > 1.0 || cosValue < -1.0) {
            // Float rounding can push the cosine just past plus or minus 1, where acos would
            // return NaN, so such a step keeps its scale but skips the rotation.
            return;
        }
        // The sign comes from the cross product, so the rotation follows the direction of the
        // drag.
        final float angle = (cross(oldx, oldy, newx, newy) > 0 ? 1 : -1)
                * (float) Math.toDegrees(Math.acos(cosValue));
        mRotation += angle;

        // Rotate the matrix
        if (mBitmap != null) {
            // The matrix gets only this step's angle, while the handle rects, just reset to
            // unrotated corners, are rotated by the full accumulated mRotation.
            mMatrix.postRotate(angle, mDstRect.centerX(), mDstRect.centerY());

            GeometryUtils.rotateRect(mDeleteDstRect, mDstRect.centerX(),
                    mDstRect.centerY(), mRotation);
            GeometryUtils.rotateRect(mRotateDstRect, mDstRect.centerX(),
                    mDstRect.centerY(), mRotation);
        } else {
            GeometryUtils.rotateRect(mDeleteDstRect, mBoundsRect.centerX(),
                    mBoundsRect.centerY(), mRotation);
            GeometryUtils.rotateRect(mRotateDstRect, mBoundsRect.centerX(),
                    mBoundsRect.centerY(), mRotation);
        }
    }

    public void drawContent(Canvas canvas) {
        drawText(canvas, mScale, mRotation);
    }

    /**
     * Applies one scale factor under the same 70 px minimum as rotateAndScale, then re-applies the
     * current rotation to the moved handles; text paddings are scaled only when there is a bitmap.
     */
    public void scale(float scale) {
        mScale *= scale;
        if (mBoundsRect.width() * scale < 70) {
            mScale /= scale;
            return;
        }

        if (mBitmap != null) {
            mMatrix.postScale(scale, scale, mDstRect.centerX(), mDstRect.centerY());
            GeometryUtils.scaleRect(mDstRect, scale);
            mBoundsRect.set(mDstRect);
            expandBounds();

            mRotateDstRect.offsetTo(mBoundsRect.right - HANDLE_OFFSET,
                    mBoundsRect.bottom - HANDLE_OFFSET);
            mDeleteDstRect.offsetTo(mBoundsRect.left - HANDLE_OFFSET,
                    mBoundsRect.top - HANDLE_OFFSET);

            mRotateRect.offsetTo(mBoundsRect.right - HANDLE_OFFSET,
                    mBoundsRect.bottom - HANDLE_OFFSET);
            mDeleteRect.offsetTo(mBoundsRect.left - HANDLE_OFFSET,
                    mBoundsRect.top - HANDLE_OFFSET);

            GeometryUtils.rotateRect(mDeleteDstRect, mDstRect.centerX(),
                    mDstRect.centerY(), mRotation);
            GeometryUtils.rotateRect(mRotateDstRect, mDstRect.centerX(),
                    mDstRect.centerY(), mRotation);

            mTextLeft *= scale;
            mTextTop *= scale;
            mTextRight *= scale;
            mTextBottom *= scale;
        } else {
            GeometryUtils.scaleRect(mBoundsRect, scale);
            mRotateDstRect.offsetTo(mBoundsRect.right - HANDLE_OFFSET,
                    mBoundsRect.bottom - HANDLE_OFFSET);
            mDeleteDstRect.offsetTo(mBoundsRect.left - HANDLE_OFFSET,
                    mBoundsRect.top - HANDLE_OFFSET);

            mRotateRect.offsetTo(mBoundsRect.right - HANDLE_OFFSET,
                    mBoundsRect.bottom - HANDLE_OFFSET);
            mDeleteRect.offsetTo(mBoundsRect.left - HANDLE_OFFSET,
                    mBoundsRect.top - HANDLE_OFFSET);

            GeometryUtils.rotateRect(mDeleteDstRect, mBoundsRect.centerX(),
                    mBoundsRect.centerY(), mRotation);
            GeometryUtils.rotateRect(mRotateDstRect, mBoundsRect.centerX(),
                    mBoundsRect.centerY(), mRotation);
        }
    }

    /**
     * Returns the rotated rotate-handle rect itself, so any change a caller makes to it moves the
     * handle.
     */
    public RectF getCenterBounds() {
        return mRotateDstRect;
    }

    public RectF getDeleteBounds() {
        return mDeleteDstRect;
    }

    public RectF getBodyBounds() {
        return mBoundsRect;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        // A start of Long.MIN_VALUE yields the duration alone; otherwise start 1000 with duration
        // 3000 gives an end of 4000.
        if (mStartTime != Long.MIN_VALUE) {
            return mStartTime + mDuration;
        } else {
            return mDuration;
        }
    }

    public long getDuration() {
        return mDuration;
    }

    public void setTime(long startTime, long duration) {
        mStartTime = startTime;
        mDuration = duration;
    }

    public void refreshInfo(KSYStickerInfo info, View view) {
        attachStickerInfo(info, view);
    }

    /**
     * Does nothing for stickers that never created a capture.
     */
    public void release() {
        if (mAnimatedCapture != null) {
            mAnimatedCapture.stop();
            mAnimatedCapture.release();
        }
    }

    /**
     * White, left-aligned, filled text at the current mTextSize.
     */
    private void initTextPaint() {
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
    }

    /**
     * For example, a 540x270 rect grows to 590x320.
     */
    private void expandBounds() {
        mBoundsRect.left -= BOX_PADDING;
        mBoundsRect.right += BOX_PADDING;
        mBoundsRect.top -= BOX_PADDING;
        mBoundsRect.bottom += BOX_PADDING;
    }

    /**
     * Splits mText on newlines; when there is a bitmap and auto new line is on, any line wider at
     * mScale than the text box, which is the destination width minus the left and right paddings,
     * is broken further.
     */
    private void splitTextLines() {
        if (TextUtils.isEmpty(mText)) {
            mTextLineList.clear();
            return;
        }
        mTextLineList.clear();
        Rect backRect = new Rect();
        String[] lines = mText.split("\n");
        for (String line : lines) {
            mTextPaint.getTextBounds(line, 0, line.length(), backRect);
            float lineWidth = backRect.width() * mScale;
            if (mBitmap != null && mAutoNewLine) {
                float availableWith = mDstRect.width() - mTextLeft - mTextRight;
                if (availableWith < lineWidth) {
                    // Each pass takes the longest prefix that fits, and null means the rest fits
                    // or is empty, which ends the loop.
                    while (true) {
                        String tmpLine = cutLineToWidth(line, availableWith);
                        if (tmpLine == null) {
                            break;
                        }
                        if (tmpLine.isEmpty()) {
                            // An empty prefix means not even one character fits, so one code point
                            // is taken to guarantee progress.
                            tmpLine = line.substring(DEFAULT_INDEX, line.offsetByCodePoints(DEFAULT_INDEX, 1));
                        }
                        mTextLineList.add(tmpLine);
                        line = line.substring(tmpLine.length());
                    }
                    // Adds the tail left after the last cut, if any.
                    if (!TextUtils.isEmpty(line)){
                        mTextLineList.add(line);
                    }
                } else {
                    mTextLineList.add(line);
                }
            } else {
                mTextLineList.add(line);
            }
        }
    }

    /**
     * Returns the longest prefix of the line that fits availableWidth,
     * or null if the line is empty or fits as a whole.
     */
    private String cutLineToWidth(String line, float availableWidth) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        String cutLine = null;
        Rect backRect = new Rect();
        // Measures ever longer prefixes: if "abc" is too wide but "ab" fits, "ab" is returned, and
        // if the first character alone is too wide, an empty string is returned.
        for (int i = 1; i <= line.length(); ++i) {
            String tmpLine = line.substring(DEFAULT_INDEX, i);
            mTextPaint.getTextBounds(tmpLine, 0, tmpLine.length(), backRect);
            float curWidth = backRect.width() * mScale;
            if (availableWidth < curWidth) {
                cutLine = line.substring(DEFAULT_INDEX, i-1);
                break;
            }
        }
        return cutLine;
    }

    /**
     * Content is drawn first so the box and handles lie on top; the box is drawn on a rotated
     * canvas, while the handles are drawn unrotated into their already rotated rects.
     */
    private void drawHelpBox(Canvas canvas) {
        drawContent(canvas);

        if (!mShowBox) {
            return;
        }
        // Rotate canvas before drawing the rect!
        canvas.save();
        canvas.rotate(mRotation, mBoundsRect.centerX(), mBoundsRect.centerY());
        canvas.drawRoundRect(mBoundsRect, 10, 10, mBoxPaint);
        canvas.restore();

        if (mDeleteBitmap != null) {
            canvas.drawBitmap(mDeleteBitmap, mDeleteBitmapRect, mDeleteDstRect, null);
        }
        if (mRotateBitmap != null) {
            canvas.drawBitmap(mRotateBitmap, mDeleteBitmapRect, mRotateDstRect, null);
        }
    }

    /**
     * Draws the bitmap through mMatrix, then the text lines, fitting the font to the box first
     * when a recalculation is flagged. Lines are laid out in the unscaled frame, and the canvas is
     * then scaled and rotated about the bounds center.
     */
    private void drawText(Canvas canvas, float scale, float degrees) {
        if (mStickerType == 4) {
            mAnimatedCapture.start(mAnimatedImageUrl);
        }

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }

        if (mTextLineList == null || mTextLineList.size() <= 0){
            return;
        }
        mTextRect.set(0, 0, 0, 0);
        Rect rect = new Rect();
        if (mBitmap != null && mTextNeedRecalculated) {
            if (mNeedTextIncreasing) { // the text grew: shrink the font until it fits the text box
                while (true) {
                    int textWidth = 0;
                    int textHeight = 0;
                    for (int i = 0; i < mTextLineList.size(); ++i) {
                        final String line = mTextLineList.get(i);
                        mTextPaint.getTextBounds(line, 0, line.length(), rect);
                        if (textWidth < rect.width()) {
                            textWidth = rect.width();
                        }
                        textHeight += rect.height();
                    }
                    // Heights are summed at the given scale and margins are added: two 60 px lines
                    // at scale 1.5 give 180 plus 2, which is 182.
                    int scaledHeight = (int) (textHeight * scale + (mTextLineList.size() - 1) * TEXT_MARGIN);
                    if ((int) (textWidth * scale) > mDstRect.width() - mTextLeft - mTextRight
                            || scaledHeight > mDstRect.height() - mTextTop - mTextBottom) {
                        // Shrinks the font 1 px per pass until both the width and the height fit
                        // inside the paddings.
                        mTextSize -= 1;
                        mTextPaint.setTextSize(mTextSize);
                    } else {
                        break;
                    }
                }
            } else {
                // The text got shorter, so the font grows 1 px per pass while it still fits
                // strictly, and never past mInitialTextSize.
                while (true) {
                    int textWidth = 0;
                    int textHeight = 0;
                    for (int i = 0; i < mTextLineList.size(); ++i) {
                        final String line = mTextLineList.get(i);
                        mTextPaint.getTextBounds(line, 0, line.length(), rect);
                        if (textWidth < rect.width()) {
                            textWidth = rect.width();
                        }
                        textHeight += rect.height();
                    }
                    int scaledHeight = (int) (textHeight * scale + (mTextLineList.size() - 1) * TEXT_MARGIN);
                    if ((int) (textWidth * scale) < mDstRect.width() - mTextLeft - mTextRight
                            && scaledHeight < mDstRect.height() - mTextTop -mTextBottom) {
                        mTextSize += 1;
                        if (mTextSize > mInitialTextSize) {
                            mTextSize = mInitialTextSize;
                            mTextPaint.setTextSize(mTextSize);
                            break;
                        } else {
                            mTextPaint.setTextSize(mTextSize);
                        }
                    } else {
                        break;
                    }
                }
            }
            // Only the bitmap case clears the flag here; text without a bitmap still needs its
            // bounds rebuilt below.
            mTextNeedRecalculated = false;
        }

        // tmpHeight ends as the height of the last line, with a floor of 0, and serves as both the
        // baseline offset and the line step for every line.
        int tmpHeight = 0;
        for (int i = 0 ; i < mTextLineList.size(); ++i) {
            String textLine = mTextLineList.get(i);
            mTextPaint.getTextBounds(textLine, 0, textLine.length(), rect);
            tmpHeight = Math.max(DEFAULT_INDEX, rect.height());
            // A line with no measurable height is reset to an empty rect before mTextRect is
            // extended.
            if (rect.height() <= 0) {
                rect.set(0, 0, 0, tmpHeight);
            }
            GeometryUtils.extendRect(mTextRect, rect, TEXT_MARGIN, 0);
        }
        float tmpLeft;
        float tmpTop;
        if (mBitmap != null) {
            // Paddings are stored already scaled, so they are divided by mScale; the origin and
            // destination rects share a center, so scaling the canvas by mScale about the bounds
            // center maps the origin rect onto the current bitmap, and adding tmpHeight moves from
            // the top to the first baseline.
            tmpLeft = mOriginRect.left + mTextLeft / mScale;
            tmpTop = mOriginRect.top + mTextTop / mScale + tmpHeight;
            mTextRect.offset((int) tmpLeft, (int) tmpTop);
        } else {
            // Without a bitmap the anchor is the first line's baseline.
            tmpLeft = mCenterX;
            tmpTop = mCenterY;
            mTextRect.offset((int) tmpLeft, (int) (tmpTop - tmpHeight));
        }

        // For text without a bitmap, the box is rebuilt around the text with 32 px padding,
        // scaled, and the handles placed and rotated to match; this runs after layout, translate
        // or setText set the flag.
        if (mTextNeedRecalculated && mBitmap == null) {
            mBoundsRect.set(mTextRect.left - TEXT_PADDING, mTextRect.top - TEXT_PADDING,
                    mTextRect.right + TEXT_PADDING, mTextRect.bottom + TEXT_PADDING);
            GeometryUtils.scaleRect(mBoundsRect, scale);

            mRotateDstRect.offsetTo(mBoundsRect.right - HANDLE_OFFSET,
                    mBoundsRect.bottom - HANDLE_OFFSET);
            mDeleteDstRect.offsetTo(mBoundsRect.left - HANDLE_OFFSET,
                    mBoundsRect.top - HANDLE_OFFSET);

            mRotateRect.offsetTo(mBoundsRect.right - HANDLE_OFFSET,
                    mBoundsRect.bottom - HANDLE_OFFSET);
            mDeleteRect.offsetTo(mBoundsRect.left - HANDLE_OFFSET,
                    mBoundsRect.top - HANDLE_OFFSET);

            GeometryUtils.rotateRect(mDeleteDstRect, mBoundsRect.centerX(),
                    mBoundsRect.centerY(), mRotation);
            GeometryUtils.rotateRect(mRotateDstRect, mBoundsRect.centerX(),
                    mBoundsRect.centerY(), mRotation);
            mTextNeedRecalculated = false;
        }

        canvas.save();
        // Scaling and rotating about the same center as the help box keeps the text aligned with
        // it.
        canvas.scale(scale, scale, mBoundsRect.centerX(), mBoundsRect.centerY());
        canvas.rotate(degrees, mBoundsRect.centerX(), mBoundsRect.centerY());
        int x = (int) tmpLeft;
        int y = (int) tmpTop;
        for (int i = 0 ; i < mTextLineList.size(); ++i) {
            canvas.drawText(mTextLineList.get(i), x, y, mTextPaint);
            // Each line steps down by the last line's height plus the margin.
            y += tmpHeight + TEXT_MARGIN;
        }
        canvas.restore();
    }

    /**
     * Calculate the cross product of two vectors.
     */
    private float cross(float ax, float ay, float bx, float by) {
        // A positive result means b lies clockwise from a on a canvas whose y axis points down.
        return ax * by - bx * ay;
    }
}
