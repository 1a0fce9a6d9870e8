/*
 * Draws a circular progress indicator: a full ring in the normal color, with an arc in the
 * progress color laid over it. The arc starts at the top and sweeps clockwise in proportion to
 * progress/maxProgress. Both colors are read from named color resources at construction. The
 * setters store the new value and call postInvalidate, so they may be called from non-UI threads.
 * Unless setRingWidth has been called, the ring thickness is recomputed from the current width on
 * every draw.
 */
package com.dravelin.ivs.easy.view;

import common.ResourceUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBarView extends View {
    private Paint mPaint;
    private int width;
    /**
     * Android measures angles from 3 o'clock, growing clockwise, so -90 starts the arc at 12
     * o'clock.
     */
    private int startAngle = -90;// 起始角度
    private int ringWidth = 10; // 圆环宽度 px
    /**
     * Once true, onDraw no longer replaces ringWidth with the size-based default.
     */
    private boolean ringWidthSet; // 调用方设置过圆环宽度
    private int progress = 0; // 当前百分比
    private int maxProgress = 100; // 百分比最大值
    private int ringColor = 0xdcdcdc; //圆环颜色
    private int progressColor = 0x6C85DB; //进度颜色
    private Context context;

    public RoundProgressBarView(Context context) {
        this(context, null);
    }

    public RoundProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        Resources res = context.getResources();
        ringColor = res.getColor(ResourceUtils.getResourceId(context, "color", "progressNormalColor"));
        progressColor = res.getColor(ResourceUtils.getResourceId(context, "color", "progressLoopingColor"));

        setPaint();
    }

    // 设置画笔
    private void setPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 消除锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is used for both center coordinates, so the ring assumes a square view;
        // in a taller view it sits against the top edge.
        int center = getWidth() / 2; // 中心点
        if (!ringWidthSet) {
            // The default thickness is one twenty-fifth of the width, e.g. a 250 px view draws a
            // 10 px ring.
            ringWidth = getWidth() / 25;
        }
        drawOuterCircle(canvas, center, center);
        //画圆弧
        drawProgress(canvas, center, center);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = this.getMeasuredWidth(); //获取组件宽度
    }

    // 绘制外圆环
    private void drawOuterCircle(Canvas canvas, int centerX, int centerY) {
        // Strokes are centered on the path, so the radius is pulled in by half the stroke; width
        // 250 and ring 10 give radius 120, putting the outer edge at 125, the view's edge.
        int radius = getWidth() / 2 - ringWidth / 2; // 半径
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ringColor);
        mPaint.setStrokeWidth(ringWidth);
        canvas.drawCircle(centerX, centerY, radius, mPaint);
    }

    // 绘制进度条
    private void drawProgress(Canvas canvas, int centerX, int centerY) {
        int radius = getWidth() / 2 - ringWidth / 2; // 半径
        mPaint.setColor(progressColor);

        mPaint.setStrokeWidth(ringWidth);

        mPaint.setStyle(Paint.Style.STROKE);

        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX
                + radius, centerY + radius);

        // The sweep is in degrees, e.g. progress 25 of 100 gives 90, a quarter ring.
        double sweepAngle = progress * 360.0 / maxProgress;
        canvas.drawArc(rectF, startAngle, (float) sweepAngle, false, mPaint);

    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        postInvalidate();
    }

    /**
     * 设置进度，刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public void setProgress(int progress) {
        // The value is clamped to 0..maxProgress using the maximum at the time of this call; a
        // later setMaxProgress does not re-clamp the stored progress.
        if (progress < 0) {
            progress = 0;
        } else if (progress > maxProgress) {
            progress = maxProgress;
        }
        this.progress = progress;
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        postInvalidate();
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        postInvalidate();
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        // Marks the width as explicit, so onDraw stops deriving it from the view size.
        this.ringWidthSet = true;
        postInvalidate();
    }

    private int dip2px(int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
