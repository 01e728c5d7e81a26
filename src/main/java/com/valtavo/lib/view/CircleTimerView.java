/*
 * Draws a square circular timer: a full background band, a gradient progress arc that always ends
 * at the top, a half-degree glow cap when the arc is full, and a thinner inner ring. Callers pass
 * a consumed angle to setStartAngle. It either sets the arc at once, animates with an overshoot
 * through animateToAngle and SnapBackListener, or plays the fill-up reset. startAngle and
 * sweepAngle are written by the animators and read by onDraw, and lastAngle is where the next
 * animation starts. Animated frames and the finish callback are skipped while
 * VpnApplication.isVpnConnected is false; reset frames are not.
 */
package com.valtavo.lib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.valtavo.lib.VpnApplication;

import de.blinkt.openvpn.R;

public class CircleTimerView extends View {

    private float strokeWidth;
    private AnimationCallback animationCallback;

    public CircleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int measuredSize = 0;
    private float startAngle = 270.0F;
    private float sweepAngle = 0.0F;
    /**
     * The consumed angle the next animateToAngle starts from. It is package-private so
     * ResetAngleListener can set it to the target after a snap-back; the end of a reset sets it to
     * 360.
     */
    float lastAngle = 360.0F;
    private float targetAngle = 0F;

    private RectF progressRect = null;
    private RectF glowRect = null;
    private RectF ringRect = null;

    private float strokeWidthDp = 15.0f;
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF backgroundRect = null;
    /**
     * Whether the arc was empty or near full when the shaders were last built; onDraw rebuilds
     * both shaders once isNearStart() no longer matches it.
     */
    private boolean nearStart = false;

    /**
     * These initializers run after the View superclass constructor and before the constructor
     * body, so ringColor and backgroundColor are set by the time initPaints uses them.
     */
    int gradientColor0 = getResources().getColor(R.color.timer_gradient_0);
    int gradientColor1 = getResources().getColor(R.color.timer_gradient_1);
    int gradientColor2 = getResources().getColor(R.color.timer_gradient_2);
    int gradientColor3 = getResources().getColor(R.color.timer_gradient_3);
    int backgroundColor = getResources().getColor(R.color.timer_background);
    int ringColor = getResources().getColor(R.color.timer_ring);

    /**
     * Fills from lastAngle to 360 over one second, then sets the idle state: start 270, sweep 0,
     * lastAngle 360. Reset frames draw even when VpnApplication.isVpnConnected is false.
     */
    public void resetTimer() {
        playResetAnimation();
    }

    private void playResetAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.addUpdateListener(v -> onResetUpdate(v));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                CircleTimerView.this.startAngle = 270.0F;
                CircleTimerView.this.sweepAngle = 0.0F;
                CircleTimerView.this.lastAngle = 360.0F;

                // The last reset frame applies 360, which applyAngle clamps to 357, leaving a
                // 3-degree sliver; setting sweep 0 and redrawing here clears it.
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Moves from lastAngle to angle, then overshoots past it by overshoot times the distance, and
     * SnapBackListener brings it back. Example: lastAngle 360 and angle 180 give overshoot 30/180 ≈
     * 0.167, so the arc goes down to 150, over 1300 × 1.5 = 1950 ms. Below 35 there is no
     * overshoot.
     */
    private void animateToAngle(final float angle) {
        // When lastAngle is 360 this makes the overshoot exactly 30 degrees past angle, since (360
        // − angle) × 30 / (360 − angle) = 30. For example, angle 300 gives 0.5 and the arc dips to
        // 270. The only caller passes angles below 350, so the divisor stays above 10.
        float overshoot = angle < 35 ? 0f : (30f / (360f - angle));
        // longer distances animate for longer
        final float durationMs = 1300f * (lastAngle - angle < 90 ? 1f : (lastAngle - angle < 180 ? 1.3f : (lastAngle - angle < 270 ? 1.5f : (lastAngle - angle < 360 ? 1.7f : 1f))));
        // Runs from 1 down to -overshoot. interpolateAngle turns each value into degrees.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, -overshoot).setDuration((int) durationMs);
        // Frames go through applyAngle with reset false, so they are dropped while not connected.
        // SnapBackListener runs the return leg when this one ends.
        animator.addUpdateListener(value -> onAngleUpdate(angle, value));
        animator.addListener(new SnapBackListener(this, overshoot, angle));
        animator.start();
    }

    private SweepGradient createForwardGradient() {
        // Colour 3 runs to colour 0 around the circle; createReverseGradient uses the same stops
        // in the opposite order for the glow cap.
        int[] colors = {gradientColor3, gradientColor2, gradientColor1, gradientColor0};
        float[] pos = {0f, 0.33f, 0.66f, 1.0f};
        // Both centre coordinates use the measured height, which is the true centre because
        // onMeasure keeps the view square.
        SweepGradient sweepGradient = new SweepGradient(this.getMeasuredHeight() / 2, this.getMeasuredHeight() / 2, colors, pos);
        applyForwardMatrix(sweepGradient);
        return sweepGradient;
    }

    private SweepGradient createReverseGradient() {
        int[] colors = {gradientColor0, gradientColor1, gradientColor2, gradientColor3};
        float[] pos = {0f, 0.33f, 0.66f, 1.0f};
        SweepGradient sweepGradient = new SweepGradient(this.getMeasuredHeight() / 2, this.getMeasuredHeight() / 2, colors, pos);
        applyReverseMatrix(sweepGradient);
        return sweepGradient;
    }

    /**
     * Non-reset: value 0 gives angle and 1 gives lastAngle. For angle 180 and lastAngle 360, -0.167
     * gives 150. Reset: value 0 gives lastAngle and 1 gives 360.
     */
    private float interpolateAngle(float angle, float value, boolean reset) {
        float from = reset ? lastAngle : angle;
        float to = reset ? 360.0F : lastAngle;
        return from + (to - from) * value;
    }

    private void onResetUpdate(ValueAnimator animator) {
        float v = (Float) animator.getAnimatedValue();
        applyAngle(360, v, true);
    }

    private void onAngleUpdate(float angle, ValueAnimator animator) {
        float v = (Float) animator.getAnimatedValue();
        applyAngle(angle, v, false);
    }

    /**
     * Non-reset frames are dropped unless VpnApplication.isVpnConnected is set. Clamping to 25..357
     * keeps the sweep between 3 and 335. Start = (updated + 270) mod 360 keeps the arc ending at
     * the top: 100 gives start 10 and sweep 260.
     */
    final void applyAngle(float angle, float value, boolean reset) {
        if (!VpnApplication.isVpnConnected && !reset) return;
        float updated = interpolateAngle(angle, value, reset);
        if (updated < 25) updated = 25;
        if (updated > 357) updated = 357;
        if (updated < 90) {
            startAngle = 270 + updated;
        }
        if (updated >= 90) {
            startAngle = updated - 90;
        }
        sweepAngle = 360.0F - updated;
        postInvalidate();
    }

    private void applyForwardMatrix(Shader shader) {
        // A SweepGradient starts at the 3 o'clock position, so rotating by 270 moves its start to
        // the top when the arc is empty or at least 350 degrees. Otherwise 281 shifts it a further
        // 11 degrees clockwise.
        float angle = isNearStart() ? 270F : 281F;
        nearStart = isNearStart();
        Matrix rotation = new Matrix();
        rotation.preRotate(angle, this.getMeasuredHeight() / 2, this.getMeasuredHeight() / 2);
        shader.setLocalMatrix(rotation);
    }

    private void applyReverseMatrix(Shader shader) {
        nearStart = isNearStart();
        Matrix rotation = new Matrix();
        rotation.preRotate(282.0f, this.getMeasuredHeight() / 2, this.getMeasuredHeight() / 2);
        shader.setLocalMatrix(rotation);
    }

    final void notifyCallback() {
        if (!VpnApplication.isVpnConnected) return;
        if (animationCallback != null) animationCallback.onAnimationFinished();
    }

    public void initPaints() {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Example: at density 2.0, strokeWidth is 30 px, so the progress, glow and background
        // bands are 60 px wide and the ring is 30 px wide.
        strokeWidth = strokeWidthDp * metrics.density;
        progressPaint.setStyle(Paint.Style.STROKE);

        progressPaint.setStrokeWidth(strokeWidth * 2F);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeWidth(strokeWidth * 2F);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(ringColor);
        ringPaint.setPathEffect(new CornerPathEffect(50));

        progressPaint.setPathEffect(new CornerPathEffect(50));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        glowPaint.setPathEffect(new CornerPathEffect(50));
        glowPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth * 2F);
        backgroundPaint.setColor(backgroundColor);
    }

    public boolean isNearStart() {
        return sweepAngle == 0f || sweepAngle >= 350;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = this.getWidth();
        int h = this.getHeight();

        // A stroke is centred on the oval edge, so a 1.5 × strokeWidth inset keeps the 2 ×
        // strokeWidth band inside the view. At strokeWidth 30 the band spans 15 to 75 px from the
        // edge.
        float borderOffset = (float) (strokeWidth * 1.5);

        // The rectangles are built on the first draw and reused, so they keep the size the view
        // had at that time.
        if (progressRect == null) {
            progressRect = new RectF(borderOffset, borderOffset, w - borderOffset, h - borderOffset);
            glowRect = new RectF(borderOffset, borderOffset, w - borderOffset, h - borderOffset);
        }

        if (progressPaint.getShader() == null || nearStart != isNearStart()) {
            progressPaint.setShader(createForwardGradient());
            glowPaint.setShader(createReverseGradient());
        }

        if (ringRect == null) {
            // The ring is inset 2 × strokeWidth and is strokeWidth wide. At 30 px it covers 45 to
            // 75 px from the edge, the inner half of the progress band.
            ringRect = new RectF(strokeWidth * 2F, strokeWidth * 2F, w - strokeWidth * 2F, h - strokeWidth * 2F);
        }
        if (backgroundRect == null) {
            backgroundRect = new RectF(borderOffset, borderOffset, w - borderOffset, h - borderOffset);
        }
        // Sweeps strictly between 330 and 359 are stored back as 330. Animated sweeps never exceed
        // 335 because applyAngle clamps them, but setStartAngle can store up to 360 directly.
        if (sweepAngle > 330) if (sweepAngle < 359) sweepAngle = 330;
        canvas.drawArc(backgroundRect, 0, 360, false, backgroundPaint);
        canvas.drawArc(progressRect, startAngle, sweepAngle, false, progressPaint);
        // After the clamp above, a sweep over 350 means at least 359. That comes only from
        // setStartAngle directly setting a value of 1 or less; for example, 0 gives sweep 360 and
        // the cap.
        if (sweepAngle > 350)
            canvas.drawArc(glowRect, 270F, 0.5F, false, glowPaint);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view is made square at the smaller of the two spec sizes, which the gradient centre
        // and the rectangles depend on.
        measuredSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        this.setMeasuredDimension(measuredSize, measuredSize);
    }

    public void setAnimationCallback(AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    public void setStartAngle(float value) {
        // A repeat of the current target is ignored, except 0, which is always applied again.
        if (targetAngle == value && value != 0) return;
        // A jump of more than 10 degrees to a value strictly between 0 and 350 is animated. For
        // example, 100 then 200 animates, while 100 then 105 falls through and sets start 15 and
        // sweep 255 at once.
        if (Math.abs(targetAngle - value) > 10 && value < 350 && value > 0) {
            animateToAngle(value);
        } else if (value == 360 && sweepAngle != 0 && sweepAngle != 360) {
            playResetAnimation();
        } else {
            if (value < 90) {
                this.startAngle = 270 + value;
            }
            if (value >= 90) {
                this.startAngle = value - 90;
            }
            this.targetAngle = value;
            this.sweepAngle = 360.0F - value;
            invalidate();
        }
        targetAngle = value;
    }

    public interface AnimationCallback {
        void onAnimationFinished();
    }
}
