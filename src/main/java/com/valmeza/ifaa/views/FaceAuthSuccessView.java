/*
 * Plays a success animation in three steps. A white ring is swept clockwise from the 3 o'clock
 * point, a check mark is then drawn as two growing strokes, and the view finally pulses in scale.
 * startAnimation chains three ValueAnimators in one AnimatorSet, and each update writes one shared
 * field (sweepAngle, firstLineLength or secondLineLength) and invalidates. onDraw renders from
 * those fields around the center cached by updateCenter. When the set ends, the listener is
 * notified and the pulse plays, but only if a listener was registered.
 */
package com.valmeza.ifaa.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;

/**
 * 自定义验证结果，成功时的动态View
 */

public class FaceAuthSuccessView extends View {
    private Paint arcPaint,linePaint;
    /**
     * These defaults are used only if a draw happens before startAnimation sets the radius; the
     * stroke width is in pixels and does not scale with density.
     */
    private float strokeWidth = 10,radius = 150;
    private float centerX, centerY;
    private ValueAnimator firstLineAnimator,secondLineAnimator,sweepAnimator;
    private Float firstLineLength = 0f, secondLineLength = 0f;
    private int sweepAngle;

    private final RectF arcRect = new RectF();
    private SuccessListener listener;
    private AnimatorSet animatorSet;

    public FaceAuthSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceAuthSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化
        animatorSet = new AnimatorSet();
        initPaints();
    }

    private void initPaints() {
        /*绘制圆环*/
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);


        /*绘制对号*/
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);

    }

    private void updateCenter() {
        int width = getWidth();
        int height = getHeight();
        // The integer division truncates before widening, e.g. a width of 301 gives a center of
        // 150.0, not 150.5.
        centerX = width / 2;
        centerY = height / 2;
    }

    private void playBounceAnimation() {
        // Scales up 10% and back to full size; the BounceInterpolator makes the motion settle with
        // small bounces.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.1f, 1f);
        AnimatorSet bounceAnimator = new AnimatorSet();
        bounceAnimator.setDuration(1000);
        bounceAnimator.setInterpolator(new BounceInterpolator());
        bounceAnimator.playTogether(scaleX, scaleY);
        bounceAnimator.start();
    }

    /**
     * end(), unlike cancel(), jumps each animator to its final value, so the ring is complete and
     * both strokes are full length afterwards; clearAnimation only affects view Animations, not
     * these animators.
     */
    public void cancelAnimators() {
        if (sweepAnimator != null) {
            sweepAnimator.end();
        }
        if (firstLineAnimator != null) {
            firstLineAnimator.end();
        }
        if (secondLineAnimator != null) {
            secondLineAnimator.end();
        }
        this.clearAnimation();
    }

    public void startAnimation(int widthHeight) {
        // The argument is an outer size with 20 subtracted: zero or negative falls back to 150,
        // giving radius 130, and 200 gives 180. It is set before the running check, so calling
        // again mid-run resizes the ring but not the check strokes, whose lengths were fixed when
        // their animators were built.
        radius = (widthHeight <= 0 ? 150 : widthHeight) - 20;

        // A call made while the animation is running does not restart it.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        resetState();
        updateCenter();
        animatorSet = new AnimatorSet();
        sweepAnimator = ValueAnimator.ofInt(0, 360);
        // Both check strokes grow to half the radius, e.g. 65 px when the radius is 130.
        firstLineAnimator = ValueAnimator.ofFloat(0f, radius / 2);
        secondLineAnimator = ValueAnimator.ofFloat(0f, radius / 2);

        // The whole sequence takes about 400 ms: a 200 ms sweep, then 100 ms for each stroke.
        sweepAnimator.setDuration(200);
        firstLineAnimator.setDuration(100);
        secondLineAnimator.setDuration(100);

        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        firstLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                firstLineLength = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        secondLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondLineLength = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // Order is sweep, then first stroke, then second stroke; the second is tied to the first,
        // so the strokes never grow at the same time.
        animatorSet.play(sweepAnimator).before(firstLineAnimator);
        animatorSet.play(secondLineAnimator).after(firstLineAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cancelAnimators();
                if (listener != null) {
                    // The pulse only plays when a listener is set, so a view without a listener
                    // ends with no bounce.
                    listener.onSuccess();
                    FaceAuthSuccessView.this.playBounceAnimation();
                }
            }
        });
        animatorSet.start();
    }


    public interface SuccessListener {
        public void onSuccess();
    }

    public void setListener(SuccessListener listener) {
        // Only the first non-null listener is kept; later calls are ignored.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public void resetState() {
        sweepAngle = 0;
        firstLineLength = secondLineLength = 0f;
        // Because startAnimation calls this, a color set through setPaintColor before starting is
        // reset to white; recolor after starting instead.
        arcPaint.setColor(Color.WHITE);
        linePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        arcRect.left = centerX - radius;
        arcRect.top = centerY - radius;
        arcRect.right = centerX + radius;
        arcRect.bottom = centerY + radius;
        // With start angle 0, the ring grows clockwise from the 3 o'clock point.
        canvas.drawArc(arcRect, 0, sweepAngle, false, arcPaint);

        // The first stroke starts at (cx - r/2, cy) and moves down-right at 45 degrees; at full
        // length r/2 it ends at (cx, cy + r/2), which is exactly where the second stroke begins.
        canvas.drawLine((centerX - radius / 2), centerY, (centerX - radius / 2 + firstLineLength), (centerY + firstLineLength), linePaint);
        // The second stroke rises 1.5 times as fast as it moves right; with r = 130 it ends at (cx
        // + 65, cy - 32.5).
        canvas.drawLine((centerX), (centerY + radius / 2), (centerX + secondLineLength), (centerY + radius / 2 - secondLineLength * 1.5f), linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth still holds the last laid-out size at this point, not the size just measured,
        // so startAnimation calls updateCenter again before it draws.
        updateCenter();
    }

    public void setPaintColor(int color) {
        arcPaint.setColor(color);
        linePaint.setColor(color);
        invalidate();
    }
}
