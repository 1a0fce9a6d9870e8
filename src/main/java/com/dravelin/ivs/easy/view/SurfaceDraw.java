/*
 * Draws the bounding box of a detected face as a green outline on a transparent surface that is
 * layered above other content. drawFace locks the canvas and wipes it. It then scales the
 * detection coordinates from a 480x640 frame (640x480 when the canvas is wider than tall) to the
 * canvas size, optionally mirrors them horizontally, and posts the result. Each call replaces the
 * previous box, and a result of type HS_FACE_TYPE_NULL leaves the surface empty.
 */
package com.dravelin.ivs.easy.view;

import common.DisplayUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import model.DetectResult;
import model.FaceType;

/**
 * 离线检测人脸位置SurfaceView
 */

public class SurfaceDraw extends SurfaceView {

    private static String TAG = SurfaceDraw.class.getSimpleName();

    // 定义画笔
    private  Paint rectPaint;
    private Paint pointPaint;
    private float strokeWidth;
    protected SurfaceHolder holder;

    public SurfaceDraw(Context context) {
        super(context);
        init(context);
    }

    public SurfaceDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SurfaceDraw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        holder = getHolder();
        // A transparent format plus top z-order lets the box float over whatever lies beneath,
        // while undrawn areas stay see-through.
        holder.setFormat(PixelFormat.TRANSPARENT);  //设置surfaceview背景透明
        setZOrderOnTop(true); // 将surfaceview置于顶层

        // 画人脸框矩形
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setColor(Color.GREEN);

        // 关键点的画笔
        pointPaint = new Paint();
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.GREEN);
        // The line width follows screen density so the box keeps a similar physical thickness on
        // every screen; drawFace strokes at twice this value.
        strokeWidth = DisplayUtils.getDensity(context);

    }

    public void drawFace(DetectResult detectResult, boolean mirrored) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // 绘制透明
                canvas.drawColor(Color.TRANSPARENT);
                // 清除画图
                rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // drawColor with a transparent color blends over the old pixels and erases
                // nothing, so this CLEAR pass is what removes the previous box; the mode is then
                // set back to SRC for the outline.
                canvas.drawPaint(rectPaint);
                rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                rectPaint.setStrokeWidth(strokeWidth * 2);
                rectPaint.setStyle(Paint.Style.STROKE);
                rectPaint.setAntiAlias(true);
                if (detectResult.faceType != FaceType.HS_FACE_TYPE_NULL) {
                    // Scales map detector coordinates to canvas pixels, e.g. a 1080x1440 portrait
                    // canvas gives 2.25 on both axes, so a face at left 100, width 200 spans
                    // 225..675.
                    float scaleX = canvas.getWidth() / 480f;
                    float scaleY = canvas.getHeight() / 640f;
                    //横屏
                    if (canvas.getWidth() > canvas.getHeight()) {
                        scaleX = canvas.getWidth() / 640f;
                        scaleY = canvas.getHeight() / 480f;
                    }

                    float left = detectResult.left * scaleX;
                    float top = detectResult.top * scaleY;
                    float right = left + detectResult.width * scaleX;
                    float bottom = top + detectResult.height * scaleY;

                    // Mirroring reflects the box about the canvas's vertical center line: with
                    // width 1080, the 225..675 box above becomes 405..855, while top and bottom
                    // stay the same.
                    if (mirrored) {
                        left = (canvas.getWidth()) - (detectResult.width + detectResult.left) * scaleX;
                        right = (canvas.getWidth()) - detectResult.left * scaleX;
                    }
                    // 画人脸框
                    canvas.drawRect(left, top, right, bottom, rectPaint);
                }
            }

            // The locked canvas must be posted back on every path, or later lockCanvas calls
            // cannot get the surface.
            holder.unlockCanvasAndPost(canvas);

        } catch (Exception exception) {
            if (canvas != null) {
                // If drawing threw, the canvas is still posted here so the surface is not left
                // locked.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
