/*
 * Custom view with a hue/saturation wheel at the top and two horizontal bars below it: the upper
 * bar sets the colour's value and the lower one a separate light level. onSizeChanged sizes
 * everything from the width and must run before drawing, because onDraw uses the wheel bitmap,
 * gradient matrix and bar rectangles it builds. Touches update hsv or brightness, redraw, and
 * notify colorListener or lightListener. setColor and setLight push values in from outside without
 * notifying either listener.
 */
package com.valdetor.ioslightui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {
    /**
     * Wheel radius in pixels, set in onSizeChanged to 40% of the width. The wheel centre sits at
     * (width/2, radius), so the bars start below y = 2*radius.
     */
    private int radius;
    private Matrix gradientMatrix;
    private Paint wheelPaint;
    private Paint huePaint;
    private Paint grayPaint;
    private Paint thumbPaint;
    private Paint markerPaint;
    private Paint brightMarkerPaint;
    private Paint lightMarkerPaint;
    private Path markerPath;
    private RectF hueRect;
    private RectF grayRect;
    private RectF thumbRect;

    private Bitmap wheelBitmap;
    /**
     * Current colour as hue in degrees, saturation 0..1 and value 0..1; it starts as white. Wheel
     * touches set the first two entries and the upper bar sets the third.
     */
    private float[] hsv = new float[] { 0f, 0f, 1f };
    private IndexCallback lightListener;
    private StateChangeCallback colorListener;
    /**
     * 4% of the width. It stays 0 until onSizeChanged, and the triangular markers are drawn only
     * once it is positive, which needs a width of 25 px or more.
     */
    private int borderWidth;
    private final int padding = 4;
    private float lightMarkerX;
    private float grayMarkerX;
    private int barHeight = 25;
    /**
     * Lower-bar marker position as a fraction 0..1 from the bar's left end; lightListener receives
     * it inverted as 255..0.
     */
    private float brightness;

    public ColorPicker(Context context) {
        super(context);
        initPaints();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Paints a full-saturation hue sweep with a white-to-transparent radial fade on top, so
     * saturation falls from 1 at the rim to 0 at the centre. It reads the radius field, so
     * onSizeChanged must set radius before calling it.
     */
    private Bitmap createWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        int colors[] = new int[13];
        float hsv[] = new float[] { 0f, 1f, 1f };
        for (int i = 0; i < colors.length; i++) {
            // Stops are placed every 30 degrees starting at hue 180, which the sweep puts at angle
            // 0 (pointing right). onTouchEvent adds the same 180, so touches map back to the hue
            // that was drawn.
            hsv[0] = (i * 30 + 180) % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        // The final stop must equal the first so the sweep meets itself without a seam.
        colors[12] = colors[0];
        Shader colorShader = new SweepGradient(width / 2, height / 2, colors,
                null);
        Shader grayShader = new RadialGradient(width / 2, height / 2, radius,
                0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader shader = new ComposeShader(colorShader, grayShader,
                PorterDuff.Mode.SRC_OVER);
        wheelPaint.setShader(shader);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap is square, so its width serves for both centre coordinates.
        canvas.drawCircle(width / 2, width / 2, radius, wheelPaint);
        return bitmap;
    }

    /**
     * Draws an upward triangle whose tip touches the top edge of the lower bar at grayMarkerX. It
     * is filled with a gray of value brightness and outlined in black.
     */
    private void drawBrightnessMarker(Canvas canvas) {
        markerPath.reset();
        markerPath.moveTo(grayMarkerX, radius * 2 + barHeight * 2);
        markerPath.lineTo(grayMarkerX - 10, radius * 2 + barHeight * 2 + 15);
        markerPath.lineTo(grayMarkerX + 10, radius * 2 + barHeight * 2 + 15);
        markerPath.lineTo(grayMarkerX, radius * 2 + barHeight * 2);

        Log.v("test", "百分比：" + brightness + "     " + hsv[2]);
        brightMarkerPaint.setColor(Color.HSVToColor(new float[] { 0, 0,
                brightness }));
        brightMarkerPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(markerPath, brightMarkerPaint);
        brightMarkerPaint.setStyle(Paint.Style.STROKE);
        brightMarkerPaint.setStrokeJoin(Paint.Join.ROUND);
        brightMarkerPaint.setColor(Color.BLACK);
        canvas.drawPath(markerPath, brightMarkerPaint);
    }

    /**
     * Draws the same triangle on the top edge of the upper bar at lightMarkerX. It is filled with
     * a gray of value 1 - hsv[2] so it contrasts with the colour beneath it.
     */
    private void drawLightMarker(Canvas canvas) {
        markerPath.reset();
        markerPath.moveTo(lightMarkerX, radius * 2 + barHeight / 2);
        markerPath.lineTo(lightMarkerX - 10, radius * 2 + barHeight / 2 + 15);
        markerPath.lineTo(lightMarkerX + 10, radius * 2 + barHeight / 2 + 15);
        markerPath.lineTo(lightMarkerX, radius * 2 + barHeight / 2);

        lightMarkerPaint.setColor(Color.HSVToColor(new float[] { 0, 0,
                1 - hsv[2] }));
        lightMarkerPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(markerPath, lightMarkerPaint);
        lightMarkerPaint.setStyle(Paint.Style.STROKE);
        lightMarkerPaint.setStrokeJoin(Paint.Join.ROUND);
        lightMarkerPaint.setColor(Color.BLACK);
        canvas.drawPath(markerPath, lightMarkerPaint);
    }

    /**
     * Returns an opaque ARGB colour built from hsv; this is what the colour listeners read.
     */
    public int getColor()
    {
		return Color.HSVToColor(hsv);
	}

    private void initPaints() {
        // barHeight starts at 25 and is scaled once by display density, giving for example 50 px
        // at density 2.
        barHeight = (int) (barHeight * getContext().getResources()
                .getDisplayMetrics().density);
        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2);
        thumbPaint.setARGB(0x80, 0x00, 0x00, 0x00);
        markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2);
        lightMarkerPaint = new Paint();
        brightMarkerPaint = new Paint();
        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);
        huePaint = new Paint();
        huePaint.setAntiAlias(true);
        huePaint.setDither(true);
        grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        markerPath = new Path();
        grayRect = new RectF();
        hueRect = new RectF();
        thumbRect = new RectF();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Requested on every draw so a scrolling parent does not take over drags on the wheel or
        // the bars.
        getParent().requestDisallowInterceptTouchEvent(true);
        int centerX = getWidth() / 2;
        int centerY = radius;
        canvas.drawBitmap(wheelBitmap, centerX - radius,
                centerY - radius, null);

        // The picked hue and saturation at full value, used as the middle stop of the upper bar's
        // gradient.
        int hsvWithoutSV[] = new int[] { Color.HSVToColor(new float[] { hsv[0],
                hsv[1], 1 }) };

        float left = getWidth() / 2 - radius;
        float right = getWidth() / 2 + radius;

        // Both bar gradients span from -3*left to past the right edge and repeat. gradientMatrix
        // then rotates them 135 degrees about the bottom-right corner, so onSizeChanged must build
        // that matrix first.
        LinearGradient hueGradient = new LinearGradient(-left * 3, 0,
                (float) (1 * left + right + left / 1.5), getHeight(), new int[] {
                0xFF000000,
                hsvWithoutSV[0],
                0xFFFFFFFF }, null, Shader.TileMode.REPEAT);
        hueGradient.setLocalMatrix(gradientMatrix);
        huePaint.setShader(hueGradient);
        LinearGradient grayGradient = new LinearGradient(-left * 3, 0,
                (float) (1 * left + right + left / 1.5), getHeight(), new int[] {
                0xFF000000,
                0xFFFFFFFF,
                0xFF000000, }, null, Shader.TileMode.REPEAT);
        grayGradient.setLocalMatrix(gradientMatrix);
        grayPaint.setShader(grayGradient);

        canvas.drawRect(grayRect, grayPaint);
        canvas.drawRect(hueRect, huePaint);

        float pointerPosition = (float) Math.toRadians(hsv[0]);
        // Inverse of the touch mapping: hue 180 points right, hue 270 points down, and the
        // distance from the centre is saturation times radius.
        int pointX = (int) (-Math.cos(pointerPosition) * hsv[1] * radius)
                + centerX;
        int pointY = (int) (-Math.sin(pointerPosition) * hsv[1] * radius)
                + centerY;

        // The thumb diameter is 7.5% of the radius (for example 30 px at radius 400) and it is
        // centred on the picked point.
        float pointerRadius = 0.075f * radius;

        int thumbLeft = (int) (pointX - pointerRadius / 2);
        int thumbTop = (int) (pointY - pointerRadius / 2);

        thumbRect.set(thumbLeft, thumbTop,
                thumbLeft + pointerRadius, thumbTop + pointerRadius);
        canvas.drawOval(thumbRect, thumbPaint);

        markerPaint.setColor(Color.HSVToColor(new float[] { 0, 0,
                1 - hsv[2] }));
        // Value 1 sits at the left end and value 0 at the right. Example: with left 100 and right
        // 900, hsv[2] of 0.75 puts the marker at 300.
        lightMarkerX = left + (right - left) * (1 - hsv[2]);
        canvas.drawLine(lightMarkerX, radius * 2 + barHeight / 2,
                lightMarkerX, radius * 2 + barHeight + barHeight / 2,
                markerPaint);

        // The lower-bar line uses grayMarkerX as last set by a touch, by setLight or by
        // onSizeChanged.
        canvas.drawLine(grayMarkerX, radius * 2 + barHeight * 2, grayMarkerX,
                radius * 2 + barHeight * 3, markerPaint);
        if (borderWidth > 0) {
            drawLightMarker(canvas);
            drawBrightnessMarker(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        // The view is a square of the smaller side, plus half a bar height below.
        setMeasuredDimension(size, size + barHeight / 2);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Accepts the Bundle built by onSaveInstanceState; any other state goes straight to the
        // parent.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // hsv is stored under "color" and the parent's own state under "super", the two keys
        // onRestoreInstanceState reads back.
        Bundle b = new Bundle();
        b.putFloatArray("color", hsv);
        b.putParcelable("super", super.onSaveInstanceState());
        return b;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        int centerX = w / 2;
        // Example with w = 1000: borderWidth 40, radius 400 and centreX 500, so both bars run from
        // x 100 to x 900.
        borderWidth = w * 4 / 100;
        radius = (int) (w * 0.8 / 2);
        // onDraw recomputes lightMarkerX from hsv[2] before drawing, so this value is only a
        // starting point.
        lightMarkerX = centerX + radius;
        grayMarkerX = centerX - radius + radius * 2 * brightness;
        hueRect.set(centerX - radius, radius * 2 + barHeight / 2, centerX
                + radius, radius * 2 + barHeight + barHeight / 2);
        grayRect.set(centerX - radius, radius * 2 + barHeight * 2,
                centerX + radius, radius * 2 + barHeight * 3);
        // Rebuilt on every size change, and only after radius is set, because the wheel shader
        // depends on radius.
        wheelBitmap = createWheelBitmap(radius * 2, radius * 2);
        gradientMatrix = new Matrix();
        gradientMatrix.preRotate(135.f, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean continu = true;
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            int x = (int) event.getX();
            int y = (int) event.getY();
            int cx = x - getWidth() / 2;
            // The wheel centre is at (width/2, radius), so cy is measured from there.
            int cy = y - radius;
            double d = Math.sqrt(cx * cx + cy * cy);

            float left = getWidth() / 2 - radius;
            float right = getWidth() / 2 + radius;
            // inside the wheel: hue and saturation
            if (d <= radius) {
                // atan2 gives -180..180 degrees, and adding 180 yields 0..360. Example: a touch
                // straight below the centre gives 90 + 180 = 270.
                hsv[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180);
                hsv[1] = Math.max(0f, Math.min(1f, (float) (d / radius)));
                invalidate();
                if (colorListener != null)
                    colorListener.onStateChanged(colorListener);
            // upper bar: value of the color
            } else if (x >= left && x <= right && d >= radius
                    && y < radius * 2 + barHeight + barHeight / 2
                    && y > radius * 2 + barHeight / 2) {
                // Reached only for touches outside the wheel, within the bar's x span and strictly
                // between its top and bottom edges. Example: with left 100 and right 900, x of 300
                // gives value 0.75.
                lightMarkerX = x;
                hsv[2] = 1 - (x - left) / (right - left);
                invalidate();
                if (colorListener != null)
                    colorListener.onStateChanged(colorListener);

            // lower bar: light level 0..255
            } else if (x >= left && x <= right && d >= radius
                    && y < radius * 2 + barHeight * 3
                    && y > radius * 2 + barHeight * 2) {
                // Example: x of 300 on a 100..900 bar gives brightness 0.25, reported as (int)(255
                // - 63.75) = 191. Only lightListener is told; the colour listener is not.
                grayMarkerX = x;
                brightness = (x - left) / (right - left);
                invalidate();
                if (lightListener != null) {
                    lightListener.onIndexChanged((int) (255 - brightness * 255));
                }
            }
			// Down and move events are always consumed, even when the touch hits no control, so
			// the rest of the gesture keeps arriving here.
			break;
		default:
			// Up, cancel and all other actions fall back to the View default.
			continu = super.onTouchEvent(event);
			break;
		}
		return continu;
	}

    /**
     * Replaces hsv wholesale; brightness and the lower-bar marker are left untouched.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    /**
     * Clamps the input to 0..255 and then inverts it: 255 puts the marker at the left end
     * (brightness 0) and 0 puts it at the right end. Example: 191 gives brightness 64/255, about
     * 0.251.
     */
    public void setLight(int Light) {
        if (Light < 0) {
            Light = 0;
        }
        if (Light > 255) {
            Light = 255;
        }
        // Before layout both ends are 0; onSizeChanged then places the marker from brightness.
        float left = getWidth() / 2 - radius;
        float right = getWidth() / 2 + radius;
        grayMarkerX = left + (right - left) * (1 - (float) Light / 255);
        brightness = 1 - (float) Light / 255;
        invalidate();
    }
	/**
	 * Only one listener of each kind is kept. A later call replaces it, and null stops the
	 * callbacks.
	 */
	public void setOnColorChangeListener(StateChangeCallback l) {
		colorListener = l;
	}
	public void setOnLightChangeListener(IndexCallback l) {

		lightListener = l;
	}

}
