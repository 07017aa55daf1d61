/*
 * Draws a horizontal bar with two thumb bitmaps marking a selected sub-range between
 * absoluteMinValue and absoluteMaxValue, and lets the user drag either thumb. The selection is
 * kept as two fractions, normalizedMin and normalizedMax in 0..1. These are mapped to pixels for
 * drawing and hit-testing, and to absolute values for the getters and the listener. onTouchEvent
 * picks a thumb with thumbAtX, and trackTouch turns the tracked pointer's x into a fraction
 * through pixelToNormalized. The setNormalizedMinValue and setNormalizedMaxValue setters then
 * clamp the fraction and invalidate, so onDraw repaints the bar, the thumbs and a value label over
 * the pressed thumb. minDistance, the smallest gap between thumbs, is 0 until onMeasure has run.
 */
package com.norsafen.pingtune.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.TimeUtils;

import unnamed.RangeThumb;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 */
public class RangeSeekBarView extends ImageView {

    /**
     * Bits 8 to 15 of a pointer action hold the index of the pointer that went up or down, and
     * handlePointerUp extracts that index with this mask and shift. INVALID_POINTER_ID marks that
     * no pointer is tracked yet.
     */
    public static final int ACTION_POINTER_INDEX_MASK  = 0xff00, ACTION_POINTER_INDEX_SHIFT = 8, ACTION_POINTER_UP = 0x6, INVALID_POINTER_ID = 255;
    /**
     * rangeColor is static, so each call to setup overwrites the bar colour shared by all
     * instances. DEFAULT_MIN and DEFAULT_MAX are the bounds used by the constructors that take
     * none.
     */
    private static int DEFAULT_MIN = 0,
                       DEFAULT_MAX = 100,
                       rangeColor = 0xFFFFFFFF; // 100% White

    /**
     * Label text size in dp, converted to pixels in setup.
     */
    private final float        textSizeDp  = 18f;

    /**
     * Absolute bounds of the range; a selected value is a linear interpolation between them.
     */
    private double  absoluteMinValue,
                    absoluteMaxValue;

    /**
     * Selected positions as fractions of the bar, 0 at its left end and 1 at its right. The
     * setters keep normalizedMin at least minDistance below normalizedMax, except where the 0..1
     * clamp overrides that gap.
     */
    private double  normalizedMin,
                    normalizedMax;

    /**
     * touchX is the x of the tracked pointer at its last down, used for the slop test. minDistance
     * is thumb width divided by view width, so a 40 px thumb in a 400 px view keeps the thumbs 0.1
     * apart.
     */
    private float   touchX,
                    minDistance;

    /**
     * The four padding fields are the label nine-patch's padding plus one pixel on each side.
     */
    private int     labelTextSize,
                    paddingTop,
                    paddingLeft,
                    paddingBottom,
                    paddingRight,
                    touchSlop,
                    activePointerId;

    /**
     * Set by startDragging and cleared by stopDragging; while it is true, ACTION_MOVE follows the
     * pointer directly.
     */
    private boolean dragging;

    private OnRangeSeekBarChangeListener listener;

    private NinePatchDrawable labelDrawable;

    private final Paint  barPaint  = new Paint(Paint.ANTI_ALIAS_FLAG),
                         textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Thumb images for the idle and pressed states; every thumb and bar size below derives from
     * the idle bitmap.
     */
    private final Bitmap thumbBitmap        = BitmapFactory.decodeResource(getResources(),
                                                 R.drawable.thumb_normal),
                         thumbPressedBitmap = BitmapFactory.decodeResource(getResources(),
                                                 R.drawable.thumb_pressed);

    /**
     * For example, a 60 px high thumb gives barHeight 3 and barHalfHeight 1.5. A barPadding of
     * half a thumb width insets the bar ends, so a thumb centred on either end stays inside the
     * view.
     */
    private final float  thumbWidth      = thumbBitmap.getWidth(),
                         thumbHalfWidth  = thumbWidth * 0.5f,
                         thumbHeight     = thumbBitmap.getHeight(),
                         thumbHalfHeight = thumbHeight * 0.5f,
                         barHeight       = thumbHalfHeight * 0.1f,
                         barHalfHeight   = barHeight / 2f,
                         barPadding      = thumbHalfWidth;

    private Rect         labelRect = new Rect();

    /**
     * getWidth and getHeight are still 0 during field initialization, so onDraw resets this
     * rectangle with real sizes on every draw.
     */
    private RectF        barRect   = new RectF(barPadding,
                                        (getHeight() - barHeight) * 0.5f,
                                        getWidth() - barPadding,
                                        (getHeight() + barHeight) * 0.5f);

    /**
     * Thumb held by the current gesture, or null when none is pressed; onDraw uses it to choose
     * the pressed bitmap and to show the label.
     */
    private RangeThumb   pressedThumb;

    /**
     * Starts with the whole range selected (0 to 1) and no tracked pointer, then loads resources
     * for the given bounds; the other constructors do the same with the default bounds.
     */
    public RangeSeekBarView(double min, double max, Context context) {
        super(context);

        activePointerId = INVALID_POINTER_ID;
        normalizedMin   = 0d;
        normalizedMax   = 1d;
        pressedThumb    = null;
        setup(context, min, max);
    }

    public RangeSeekBarView(Context context) {
        super(context);

        activePointerId = INVALID_POINTER_ID;
        normalizedMin   = 0d;
        normalizedMax   = 1d;
        pressedThumb    = null;
        setupDefaults(context);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activePointerId = INVALID_POINTER_ID;
        normalizedMin   = 0d;
        normalizedMax   = 1d;
        pressedThumb    = null;
        setupDefaults(context);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        activePointerId = INVALID_POINTER_ID;
        normalizedMin   = 0d;
        normalizedMax   = 1d;
        pressedThumb    = null;
        setupDefaults(context);
    }


    private void setupDefaults(Context context) {
        setup(context, DEFAULT_MIN, DEFAULT_MAX);
    }

    /**
     * Loads the colours, text size and label drawable, and sets the absolute bounds. The
     * normalized selection is left as it is, so after new bounds the same fractions map to new
     * values.
     */
    public void setup(Context context, double min, double max) {
        rangeColor = context.getResources().getColor(R.color.ping_tune_white);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding: at density 2, 18 * 2 + 0.5 = 36.5, which truncates to
        // 36.
        labelTextSize = (int) (textSizeDp * density + 0.5f);
        textPaint.setColor(Color.argb(255, 81, 96, 101));
        textPaint.setTextSize(labelTextSize);
        // The cast requires range_bar_label to be a nine-patch; its padding sizes the box drawn
        // around the label text.
        labelDrawable = (NinePatchDrawable)context.getResources().getDrawable(R.drawable.range_bar_label);
        Rect padding = new Rect();
        labelDrawable.getPadding(padding);
        paddingTop = padding.top + 1;
        paddingBottom = padding.bottom + 1;
        paddingRight = padding.right + 1;
        paddingLeft = padding.left + 1;
        absoluteMaxValue = max;
        absoluteMinValue = min;
        setFocusable(true);
        setFocusableInTouchMode(true);
        initTouchSlop();
    }

    /**
     * System distance in pixels that a pointer may move before a gesture counts as a drag.
     */
    private final void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Gets the absolute minimum value of the range.
     * @return The absolute minimum value of the range.
     */
    public double getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * Sets the absolute minimum value of the range.
     * @param absoluteMinValue The new absolute minimum value.
     */
    public void setAbsoluteMinValue(double absoluteMinValue) {
        this.absoluteMinValue = absoluteMinValue;
    }

    /**
     * Gets the absolute maximum value of the range.
     * @return The absolute maximum value of the range.
     */
    public double getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /**
     * Sets the absolute maximum value of the range.
     * @param absoluteMaxValue The new absolute maximum value.
     */
    public void setAbsoluteMaxValue(double absoluteMaxValue) {
        this.absoluteMaxValue = absoluteMaxValue;
    }

    /**
     * Gets the currently selected min value.
     * @return The currently selected min value.
     */
    public double getSelectedMinValue() {
        // Maps the fraction back to the absolute scale; with bounds 0..100, a fraction of 0.25
        // gives 25.
        return normalizedToValue(normalizedMin);
    }

    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     * @param value The value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMinValue(double value) {
        // With equal bounds no fraction can be derived, so the min thumb goes to the left end.
        if (0 == (absoluteMaxValue - absoluteMinValue)) {
            setNormalizedMinValue(0d);
        } else {
            // A value outside the bounds gives a fraction outside 0..1, which
            // setNormalizedMinValue clamps.
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    /**
     * Gets the currently selected max value.
     * @return The currently selected max value.
     */
    public double getSelectedMaxValue() {
        return normalizedToValue(normalizedMax);
    }

    /**
     * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
     * @param value The value to set the maximum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMaxValue(double value) {
        // With equal bounds the max thumb goes to the right end.
        if (0 == (absoluteMaxValue - absoluteMinValue)) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    /**
     * Registers given listener callback to notify about changed selected values.
     * @param listener The listener to notify about changed selected values.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false without looking at the event.
        if (!isEnabled())
            return false;

            // The mask strips the pointer-index bits so that the secondary-pointer cases match.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Tracks the last pointer in the event. If the down lands on neither thumb,
                    // the event goes to ImageView's own handling and no drag starts.
                    activePointerId = event.getPointerId(event.getPointerCount() - 1);
                    touchX = event.getX(event.findPointerIndex(activePointerId));
                    pressedThumb = thumbAtX(touchX);
                    if (pressedThumb == null) return super.onTouchEvent(event);
                    setPressed(true);
                    invalidate();
                    startDragging();
                    trackTouch(event);
                    // Stops ancestors, such as scrolling containers, from taking over the gesture
                    // once a thumb is grabbed.
                    disallowParentIntercept();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressedThumb != null) {
                        if (dragging) {
                            trackTouch(event);
                        } else {
                            // Outside a drag, a drag starts only after the pointer strays more
                            // than touchSlop pixels from touchX.
                            final float x = event.getX(event.findPointerIndex(activePointerId));
                            if (Math.abs(x - touchX) > touchSlop) {
                                setPressed(true);
                                invalidate();
                                startDragging();
                                trackTouch(event);
                                disallowParentIntercept();
                            }
                        }
                        // The listener is called on every move while a thumb is held, with flags
                        // telling which thumb it is.
                        if (listener != null)
                            listener.onRangeSeekBarValuesChanged(this,
                                                                 RangeThumb.MIN.equals(pressedThumb),
                                                                 getSelectedMinValue(),
                                                                 RangeThumb.MAX.equals(pressedThumb),
                                                                 getSelectedMaxValue());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture keeps the last tracked position; the thumb is only
                    // released.
                    if (dragging) {
                        stopDragging();
                        setPressed(false);
                    }
                    pressedThumb = null;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        trackTouch(event);
                        stopDragging();
                        setPressed(false);
                    } else {
                        // Without an active drag, the up position is still applied once by
                        // wrapping trackTouch in startDragging and stopDragging.
                        startDragging();
                        trackTouch(event);
                        stopDragging();
                    }
                    pressedThumb = null;
                    invalidate();
                    if (listener != null)
                        listener.onRangeSeekBarValuesChanged(this,
                                                             RangeThumb.MIN.equals(pressedThumb),
                                                             getSelectedMinValue(),
                                                             RangeThumb.MAX.equals(pressedThumb),
                                                             getSelectedMaxValue());
                    break;
                // The newly added pointer takes over tracking.
                case MotionEvent.ACTION_POINTER_DOWN:
                    int index = event.getPointerCount() - 1;
                    touchX = event.getX(index);
                    activePointerId = event.getPointerId(index);
                    invalidate();
                    return true;
                // The lifting secondary pointer may be the tracked one; handlePointerUp then hands
                // tracking to another pointer.
                case ACTION_POINTER_UP:
                    handlePointerUp(event);
                    invalidate();
                    return true;
            }
        return true;
    }

    private final void handlePointerUp(MotionEvent event) {
        // Index of the lifting pointer, taken from bits 8 to 15 of the action.
        int pIndex = (event.getAction() & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT;
        if (event.getPointerId(pIndex) == activePointerId) {
            int newPointerIndex;
            // If the tracked pointer lifts, tracking moves to index 1 when it was at index 0, and
            // to index 0 otherwise. touchX then restarts from that pointer's x.
            if (pIndex == 0) {
                newPointerIndex = 1;
            } else {
                newPointerIndex = 0;
            }
            touchX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Moves only the pressed thumb to the tracked pointer's x; with no thumb pressed, nothing
     * changes.
     */
    private final void trackTouch(MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float x = event.getX(pointerIndex);
        if (RangeThumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(pixelToNormalized(x));
        } else if (RangeThumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(pixelToNormalized(x));
        }
    }

    private void disallowParentIntercept() {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    void startDragging() {
        dragging = true;
    }

    void stopDragging() {
        dragging = false;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The measured width: the width spec size, or 200 px when the width is unspecified.
        int width = (widthMode != MeasureSpec.UNSPECIFIED) ? MeasureSpec.getSize(widthMeasureSpec) : 200;
        // Tall enough for a thumb plus a label box above it. An EXACTLY or AT_MOST height spec can
        // only shrink this height, never grow it.
        int minHeight = thumbBitmap.getHeight() + labelTextSize + paddingTop + paddingBottom;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        setMeasuredDimension(width, heightMode != MeasureSpec.UNSPECIFIED ? Math.min(minHeight, MeasureSpec.getSize(heightMeasureSpec)) : minHeight);
        // Depends on the measured width, so the minimum gap between thumbs changes whenever the
        // view is re-measured.
        minDistance = thumbWidth / width;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves only the two fractions under MIN and MAX, next to the parent's state under SUPER;
        // the absolute bounds are not saved.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // The cast relies on the state having come from onSaveInstanceState above.
        Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

    private void drawThumb(float centerX, boolean pressed, Canvas canvas) {
        // The bitmap is centred on the pixel x centerX and aligned to the bottom edge of the view.
        canvas.drawBitmap(pressed ? thumbPressedBitmap : thumbBitmap, centerX - thumbHalfWidth, getHeight() - thumbHeight, barPaint);
    }

    /**
     * A touch within half a thumb width of a thumb's centre selects that thumb. When both thumbs
     * are that close, a touch in the right half of the view returns MIN and one in the left half
     * returns MAX. So with the thumbs stacked at either end, the returned thumb is one that can
     * move away from that end.
     */
    private RangeThumb thumbAtX(float x) {
        boolean minThumbPressed = isTouchNearThumb(x, normalizedMin),
                maxThumbPressed = isTouchNearThumb(x, normalizedMax);
        if (minThumbPressed && maxThumbPressed) {
            return (x / getWidth() > 0.5f) ? RangeThumb.MIN : RangeThumb.MAX;
        } else if (minThumbPressed) {
            return RangeThumb.MIN;
        } else if (maxThumbPressed) {
            return RangeThumb.MAX;
        }
        return null;
    }

    private boolean isTouchNearThumb(float x, double thumbPos) {
        return Math.abs(x - normalizedToPixel(thumbPos)) <= thumbHalfWidth;
    }

    /**
     * Caps the value at normalizedMax - minDistance, then clamps it to 0..1. With normalizedMax
     * 0.5 and minDistance 0.1, a request of 0.7 gives 0.4. Because the 0..1 clamp runs last, it
     * wins over the gap near the left end.
     */
    public void setNormalizedMinValue(double value) {
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax - minDistance)));
        invalidate();
    }

    public void setNormalizedMaxValue(double value) {
        // Mirror of the min setter: raises the value to at least normalizedMin + minDistance, then
        // clamps it to 0..1.
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin + minDistance)));
        invalidate();
    }

    private double normalizedToValue(double normalized) {
        return absoluteMinValue + (absoluteMaxValue - absoluteMinValue) * normalized;
    }

    private double valueToNormalized(double value) {
        // Equal bounds would divide by zero, so every value maps to 0.
        if (0d == absoluteMaxValue - absoluteMinValue) return 0.0;
        return (value - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
    }

    private float normalizedToPixel(double normalized) {
        // Maps a fraction to a pixel centre on the bar between the two paddings. A width of 400,
        // padding of 20 and fraction of 0.25 give 20 + 360 * 0.25 = 110.
        return (float) (barPadding + (getWidth() - 2f * barPadding) * normalized);
    }
    
    private double pixelToNormalized(float x) {
        int width = getWidth();
        // A view no wider than both paddings has no bar length, so every x maps to 0.
        if (width <= 2f * barPadding) {
            return 0d;
        } else {
            // Inverse of normalizedToPixel, clamped to 0..1. In the same 400 px view, x 110 gives
            // 0.25 and x 5 gives 0.
            return Math.min(1d, Math.max(0d, (x - barPadding) / (width - 2f * (barPadding))));
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight(),
            width  = getWidth();
        // The bar is centred vertically on the thumbs' centre line, because drawThumb puts the
        // thumbs at the bottom edge. Its ends are then replaced, so only the span between the
        // thumbs is painted.
        barRect.set(barPadding, height - thumbHalfHeight - barHalfHeight, width - barPadding, height - thumbHalfHeight + barHalfHeight);
        barRect.left  = normalizedToPixel(normalizedMin);
        barRect.right = normalizedToPixel(normalizedMax);
        barPaint.setColor(rangeColor);
        canvas.drawRect(barRect, barPaint);
        float pixelNormalizedMin = normalizedToPixel(normalizedMin),
              pixelNormalizedMax = normalizedToPixel(normalizedMax);
        boolean minThumbPressed  = RangeThumb.MIN.equals(pressedThumb),
                maxThumbPressed  = RangeThumb.MAX.equals(pressedThumb);
        // The min thumb is drawn first, so where the thumbs overlap the max thumb is on top.
        drawThumb(pixelNormalizedMin, minThumbPressed, canvas);
        drawThumb(pixelNormalizedMax, maxThumbPressed, canvas);
        if (minThumbPressed || maxThumbPressed) {
            // Value label above the pressed thumb, shifted back inside the view where it overflows
            double normalized = minThumbPressed ? normalizedMin : normalizedMax;
            // The label shows the absolute value, truncated to an int and formatted by
            // TimeUtils.convertToMinutes.
            String thumbValue = TimeUtils.convertToMinutes((int) normalizedToValue(normalized));
            float halfTextWidth = textPaint.measureText(thumbValue) / 2f;
            // The text is centred on the thumb; labelEnd is where the box's right edge would fall.
            int   textStartPos  = (int) ((minThumbPressed ? pixelNormalizedMin : pixelNormalizedMax) - halfTextWidth),
                  textBaseline  = paddingTop + labelTextSize,
                  labelEnd      = paddingRight + ((int) (halfTextWidth * 2f) + textStartPos),
                  rightOffset   = 0,
                  leftOffset    = 0;
            // A label that would end past getWidth is shifted left by the overflow, and one that
            // would start before 0 is shifted right.
            if (labelEnd > getWidth()) {
                // Take a 400 px view, a thumb at 390, half text width 30 and right padding 5. Then
                // textStartPos is 360 and labelEnd is 425, so box and text shift left by 25 and
                // the text starts at 335.
                rightOffset = labelEnd - getWidth();
            }
            int labelStart = textStartPos - paddingLeft;
            if (labelStart < 0) {
                leftOffset = Math.abs(labelStart);
            }
            // The box spans from the top of the view to paddingBottom below the text baseline,
            // with the same horizontal shift as the text.
            labelRect.set(labelStart - rightOffset + leftOffset, textBaseline - labelTextSize - paddingTop, labelEnd - rightOffset + leftOffset, paddingBottom + textBaseline);
            labelDrawable.setBounds(labelRect);
            labelDrawable.draw(canvas);
            canvas.drawText(thumbValue, leftOffset + (textStartPos - rightOffset), textBaseline, textPaint);
        }
    }

    /**
     * Interface for receiving a callback when the slider's range has changed.
     */
    public interface OnRangeSeekBarChangeListener {

        /**
         * Notification that the user has changed the selected range.
         * @param bar View of the RangeSeekBar.
         * @param isMin True if the MIN thumb has been used.
         * @param minValue The currently selected MIN value.
         * @param isMax True if the MAX thumb has been used.
         * @param maxValue The currently selected MAX value.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBarView bar, boolean isMin, double minValue, boolean isMax, double maxValue);
    }
}
