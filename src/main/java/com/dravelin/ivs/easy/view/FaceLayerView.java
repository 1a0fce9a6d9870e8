/*
 * Draws a full-size overlay in a background color taken from resources, with a transparent oval
 * cut through it where the caller places a rectangle. drawHollowRect sets the hole's bounds and
 * updateBgColor changes the overlay color. Both only store the value and post a redraw, so onDraw
 * paints the color and then clears the oval on every frame.
 */
package com.dravelin.ivs.easy.view;

import common.ResourceUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FaceLayerView extends View {

    private Paint mColorPaint,mClearPaint;

    private RectF mHollowRect;

    public FaceLayerView(Context context) {
        super(context);

        init(context, null, 0);
    }

    public FaceLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FaceLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // 绘制背景色
        mColorPaint = new Paint();
        // The color is looked up by name at runtime, so a color resource called "viewBgColor" must
        // exist in the app.
        mColorPaint.setColor(getResources().getColor(ResourceUtils.getResourceId(context, "color",  "viewBgColor")));
        mColorPaint.setStyle(Paint.Style.FILL);

        // 绘制镂空区
        mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClearPaint.setColor(Color.TRANSPARENT);
        // CLEAR mode zeroes the pixels under the shape instead of blending a color, which is what
        // makes the oval see-through; the transparent color has no effect of its own.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void drawHollowRect(RectF rectF){

        // Until this is first called the field is null and onDraw paints only the solid color.
        mHollowRect = rectF;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制屏幕色
        canvas.drawColor(mColorPaint.getColor());
        // 绘制镂空区
        if (null != mHollowRect) {
            // The oval fills the rectangle's bounds, so a square rectangle gives a circular hole.
            canvas.drawOval(mHollowRect, mClearPaint);
        }
    }

    public void updateBgColor(int color){
        mColorPaint.setColor(color);
        postInvalidate();

    }
}
