/*
 * Draws a looping loading animation in which drawFrame picks a phase from the elapsed milliseconds
 * of a 2960 ms cycle. The phases are a shrinking center dot (0–160), three dot pairs rotating
 * outward (to 1160), colored segments growing along the element's path (to 1600), the stroked path
 * with four dots drifting out and fading (to 2160), the stroked path alone (to 2720), and a shrink
 * while the fill fades in (to 2960). Coordinates are in the drawing's own units, since the frame
 * canvas is already scaled. strokePaint, fillPaint and progress are reused across phases, so each
 * phase sets the alpha, color or style it needs before drawing.
 */
package cn.brivovia.library.svg.anim;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.brivovia.library.svg.ColorBlender;
import cn.brivovia.library.svg.SvgBitmapState;

/**
 * 加载Loading组件的出场动画设计
 *
 */
public class LoadingAnimation extends AnimatedSvgDrawable {
    private final float maxRadius = 20.0f;
    private final float baseRadius = 8.0f;

    private Interpolator mainInterpolator;
    private Interpolator startInterpolator;
    private Interpolator sweepInterpolator;

    /**
     * Scratch value that each phase rewrites before use; it carries nothing from one frame to the
     * next.
     */
    private float progress;
    private float dotRadius;
    private float trailRadius;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint fadePaint;

    private PointF centerPoint;
    private PointF orbitPointA;
    private PointF orbitPointB;
    private PointF orbitPointC;
    private PointF orbitPointD;
    private PointF orbitPointE;
    private PointF orbitPointF;
    private PointF fadeStartA;
    private PointF fadeStartB;
    private PointF fadeStartC;
    private PointF fadeStartD;
    private PointF fadeEndA;
    private PointF fadeEndB;
    private PointF fadeEndC;
    private PointF fadeEndD;

    private float fadeRadiusA;
    private float fadeRadiusB;
    private float fadeRadiusC;
    private float fadeRadiusD;

    private int redColor;
    private int orangeColor;
    private int blueColor;

    /**
     * Three reusable stroke elements (orange, blue, red) whose paths receive the segments cut in
     * the merging phase.
     */
    private DrawElement[] dotElements;

    public LoadingAnimation(int resId) {
        // The AccelerateDecelerateInterpolator becomes the drawable's interpolator, which the
        // frame listener and the phase timings here both use.
        super(SvgBitmapState.getCached(resId),
                new AccelerateDecelerateInterpolator());
        initState();
    }

    // Loading组件的动画参数设置，各阶段的运动规律以硬编码的关键点和时间给出
    private void initState() {

        mainInterpolator = new AccelerateDecelerateInterpolator();
        startInterpolator = new AccelerateDecelerateInterpolator();
        sweepInterpolator = new AccelerateDecelerateInterpolator();

        orangeColor = Color.parseColor("#f67b29");
        blueColor = Color.parseColor("#4197f6");
        redColor = Color.parseColor("#f34d48");

        // Repeats until stopped. The 2960 ms duration matches the last phase boundary in
        // drawFrame. Because the listener caps elapsed time at the duration, a shorter one would
        // cut phases off and a longer one would leave frames with nothing drawn.
        setSinglePlay(false);
        setAnimationDuration(2960);
        // Must come after the colors are parsed, because fadePaint takes orangeColor here.
        initPaints();

        // 动画各阶段的关键点坐标
        centerPoint = new PointF(90.0f, 90.0f);
        orbitPointA = new PointF(46.0f, 48.0f);
        orbitPointB = new PointF(150.0f, 90.0f);
        orbitPointC = new PointF(66.0f, 140.0f);
        orbitPointD = new PointF(126.0f, 144.0f);
        orbitPointE = new PointF(42.0f, 96.0f);
        orbitPointF = new PointF(110.0f, 44.0f);
        fadeStartA = new PointF(155.0f, 63.0f);
        fadeStartB = new PointF(35.0f, 46.0f);
        fadeStartC = new PointF(46.0f, 140.0f);
        fadeStartD = new PointF(158.0f, 102.0f);
        fadeEndA = new PointF(164.0f, 58.0f);
        fadeEndB = new PointF(14.0f, 32.0f);
        fadeEndC = new PointF(24.0f, 146.0f);
        fadeEndD = new PointF(174.0f, 118.0f);
        fadeRadiusA = 3.4144f;
        fadeRadiusB = 5.2799997f;
        fadeRadiusC = 3.2736f;
        fadeRadiusD = 5.2799997f;

        dotElements = new DrawElement[3];
        DrawElement element;
        for (int i = 0; i < dotElements.length; i++) {
            element = new DrawElement();
            element.path = new Path();
            element.paint = new Paint();
            element.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            element.paint.setStyle(Paint.Style.STROKE);
            element.paint.setStrokeWidth(8f);
            element.paint.setStrokeCap(Paint.Cap.ROUND);
            element.paint.setStrokeJoin(Paint.Join.ROUND);
            switch (i) {
                case 0:
                    element.paint.setColor(orangeColor);
                    break;
                case 1:
                    element.paint.setColor(blueColor);
                    break;
                case 2:
                    element.paint.setColor(redColor);
                    break;
                default:
                    break;
            }
            element.index = i;
            dotElements[i] = element;
        }
    }

    protected void initPaints() {
        // 描边画笔沿用图形第一个元素的画笔
        strokePaint = new Paint(svgData.getPathEntries()[0].paint);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fadePaint.setColor(orangeColor);
    }

    @Override
    protected void drawFrame(Canvas canvas, DrawElement element, float interpolation, long animatorTime) {
        if (animatorTime <= 160) {
            // 计算点集合移动时原始点的变化
            fillPaint.setColor(orangeColor);
            // The radius falls from 20 at 0 ms to 20 × 0.42 = 8.4 at 160 ms.
            canvas.drawCircle(centerPoint.x, centerPoint.y,
                    maxRadius * (0.42f + 0.58f * (1 - interpolator.getInterpolation(1.0f * animatorTime / 160))), fillPaint);
        } else if (animatorTime <= 1160) {
            // 点圆周移动的部分
           drawRotatingDots(canvas, animatorTime);
        } else if (animatorTime <= 1600) {
            // 点集合汇聚合并的部分
            drawMergingDots(canvas, element, animatorTime);
        } else if (animatorTime <= 2160) {
            // 点融入到最终的形状中，并展现最终效果
            strokePaint.setAlpha(255);
            // Alpha is set back to 255 just above because drawScaleOut leaves strokePaint faded at
            // the end of the previous loop.
            strokePath(canvas, element);
            drawFadingDots(canvas, animatorTime);
        } else if (animatorTime <= 2720) {
            // 点融入到最终的形状中，并展现最终效果
            strokePaint.setAlpha(255);
            strokePath(canvas, element);
        } else if (animatorTime <= 2960) {
          // 点集合最后有一个整体模型的缩放和渐变的步骤
            drawScaleOut(canvas, element, animatorTime);
        }
    }

    /**
     * 绘制点圆周变化时的动画帧
     */
    private void drawRotatingDots(Canvas canvas, long animatorTime) {
        canvas.save();
        // 先旋转到210度，之后再继续旋转150度
        if (animatorTime<= 320) {
            // From 160 to 320 ms the rotation goes from 0 to 210 degrees about the center; from
            // 320 to 1160 ms it goes on from 210 to 360, so both branches meet at 210.
            canvas.rotate((startInterpolator.getInterpolation((animatorTime- 160L) * 1.0f / 160)) * 210,
                    centerPoint.x, centerPoint.y);
        }else {
            canvas.rotate(210 + (150 * (sweepInterpolator.getInterpolation((animatorTime - 320L) * 1.0f / 840))),
                    centerPoint.x, centerPoint.y);
        }
        // 计算点大小变化时原始点的变化
        if (animatorTime <= 720) {
            // From 160 to 720 ms the main dots grow from 8 to 14.4 and the trail dots from 2.4 to
            // 4.8.
            progress = interpolator.getInterpolation((animatorTime - 160L) * 1.0f / (720 - 160));
            dotRadius = baseRadius * (1 + progress * 0.8f);
            trailRadius = baseRadius * (0.3f + progress * 0.3f);
        } else {
            // From 720 to 1160 ms the main dots shrink from 14.4 to 5.6 and the trail dots from
            // 4.8 to 0, carrying on from the values reached at 720.
            progress = interpolator.getInterpolation((animatorTime - 720L) * 1.0f / (1160 - 720));
            dotRadius = baseRadius * (0.7f + (1 - progress) * 1.1f);
            trailRadius = baseRadius * (0.6f * (1 - progress));
        }
        // Goes from 0 at 160 ms to 1 at 1160 ms. Each dot moves straight from the center to its
        // orbit point, and the rotation above turns those paths.
        float moveProgress = mainInterpolator.getInterpolation((animatorTime - 160L) * 1.0f / (1160 - 160));

        // 绘制每一组点中拖尾点的位置
        fillPaint.setColor(orangeColor);
        // Trail dots head for D, E and F and main dots for A, B and C, paired by color as orange,
        // blue, red.
        canvas.drawCircle(centerPoint.x + (orbitPointD.x - centerPoint.x) * moveProgress,
                centerPoint.y + (orbitPointD.y - centerPoint.y) * moveProgress, trailRadius, fillPaint);
        fillPaint.setColor(blueColor);
        canvas.drawCircle(centerPoint.x + (orbitPointE.x - centerPoint.x) * moveProgress,
                centerPoint.y + (orbitPointE.y - centerPoint.y) * moveProgress, trailRadius, fillPaint);
        fillPaint.setColor(redColor);
        canvas.drawCircle(centerPoint.x + (orbitPointF.x - centerPoint.x) * moveProgress,
                centerPoint.y + (orbitPointF.y - centerPoint.y) * moveProgress, trailRadius, fillPaint);
        fillPaint.setColor(orangeColor);

        // 绘制每一组点前面主点的位置和大小
        canvas.drawCircle(centerPoint.x + (orbitPointA.x - centerPoint.x) * moveProgress,
                centerPoint.y + (orbitPointA.y - centerPoint.y) * moveProgress, dotRadius, fillPaint);
        fillPaint.setColor(blueColor);
        canvas.drawCircle(centerPoint.x + (orbitPointB.x - centerPoint.x) * moveProgress,
                centerPoint.y + (orbitPointB.y - centerPoint.y) * moveProgress, dotRadius, fillPaint);
        fillPaint.setColor(redColor);
        canvas.drawCircle(centerPoint.x + (orbitPointC.x - centerPoint.x) * moveProgress,
                centerPoint.y + (orbitPointC.y - centerPoint.y) * moveProgress, dotRadius, fillPaint);
        canvas.restore();
    }

    /**
     * 绘制点集合聚拢合并的动画帧
     */
    private void drawMergingDots(Canvas canvas, DrawElement element, long offsetTime) {
        // Over 1160–1600 ms three segments grow along element's path. Orange grows from 58.6% to
        // 100% of its length, blue from 1% to 34% and red from 33.4% to 58%, and the last two are
        // blended toward orange by progress. element.measure and element.length must be set.
        progress = interpolator.getInterpolation((offsetTime - 1160L) * 1.0f / (1600 - 1160));
        // 橙色点进入
        drawSegment(canvas, element, dotElements[0], element.length * 0.586f, element.length * (0.586f + 0.414f * progress));
        // 蓝色点进入
        drawSegmentColored(canvas, element, dotElements[1], element.length * 0.01f, element.length * (0.01f + 0.33f * progress),
                ColorBlender.blend(progress, blueColor, orangeColor));
        // 红色点进入
        drawSegmentColored(canvas, element, dotElements[2], element.length * 0.334f, element.length * (0.334f + 0.246f * progress),
                ColorBlender.blend(progress, redColor, orangeColor));
    }

    /**
     * 绘制向外散开并淡出的小点
     */
    private void drawFadingDots(Canvas canvas, long animatorTime) {
        if (animatorTime > 1880) {
            // Full alpha until 1880 ms, then a fade to 0 over the 280 ms up to 2160.
            progress = interpolator.getInterpolation((animatorTime - 1880L) * 1.0f / 280);
            fadePaint.setAlpha((int) ((1 - progress) * 255));
        } else {
            fadePaint.setAlpha(255);
        }
        // Over 1600–2160 ms each of the four dots moves from its start point to its end point.
        progress = interpolator.getInterpolation((animatorTime - 1600L) * 1.0f / 560);
        fillPaint.setColor(orangeColor);
        canvas.drawCircle(fadeStartA.x + (fadeEndA.x - fadeStartA.x) * progress,
                fadeStartA.y + (fadeEndA.y - fadeStartA.y) * progress, fadeRadiusA, fadePaint);
        canvas.drawCircle(fadeStartB.x + (fadeEndB.x - fadeStartB.x) * progress,
                fadeStartB.y + (fadeEndB.y - fadeStartB.y) * progress, fadeRadiusB, fadePaint);
        canvas.drawCircle(fadeStartC.x + (fadeEndC.x - fadeStartC.x) * progress,
                fadeStartC.y + (fadeEndC.y - fadeStartC.y) * progress, fadeRadiusC, fadePaint);
        canvas.drawCircle(fadeStartD.x + (fadeEndD.x - fadeStartD.x) * progress,
                fadeStartD.y + (fadeEndD.y - fadeStartD.y) * progress, fadeRadiusD, fadePaint);
    }

    /**
     * 完成绘制时点集合最后有一个整体模型的缩放和渐变的步骤
     */
    private void drawScaleOut(Canvas canvas, DrawElement element, long offsetTime) {
        canvas.save();
        // 以中心点为基准缩放到0.36倍大
        progress = interpolator.getInterpolation((offsetTime - 2720L) * 1.0f / 240);
        // Shrinks about the center from 1.0 at 2720 ms to 0.36 at 2960 ms.
        canvas.scale(0.36f + 0.64f * (1 - progress), 0.36f + 0.64f * (1 - progress), centerPoint.x, centerPoint.y);

        // 最后阶段填充和描边的透明度变化
        strokePaint.setAlpha((int) (progress * 0.6f * 255));
        // The fill uses strokePaint, so its color follows the stroke. Fill alpha rises from 0 to
        // 153 while stroke alpha falls from 255 to 204.
        fillPath(canvas, element);
        strokePaint.setAlpha((int) ((0.8f + 0.2f * (1 - progress)) * 255));
        strokePath(canvas, element);
        canvas.restore();
    }

    /**
     * 描边绘制图形
     */
    private void strokePath(Canvas canvas, DrawElement element) {
        // The style is set on every call because fillPath switches this same paint to FILL.
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(element.path, strokePaint);
    }

    /**
     * 填充绘制图形
     */
    private void fillPath(Canvas canvas, DrawElement element) {
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(element.path, strokePaint);
    }

    /**
     * 以指定颜色绘制Path截取的一段
     */
    private void drawSegmentColored(Canvas canvas, DrawElement element, DrawElement drawElement, float start, float stop, int color) {
        // rewind empties the reused path before getSegment appends to it, starting with a moveTo.
        drawElement.path.rewind();
        element.measure.getSegment(start, stop, drawElement.path, true);
        // On some platform versions a getSegment result may not render on a hardware-accelerated
        // canvas unless another operation follows it; this zero-length line adds one and draws
        // nothing.
        drawElement.path.rLineTo(0, 0);

        drawElement.paint.setColor(color);
        canvas.drawPath(drawElement.path, drawElement.paint);
    }

    /**
     * 以橙色绘制Path截取的一段
     */
    private void drawSegment(Canvas canvas, DrawElement element, DrawElement drawElement, float start, float stop) {
        drawSegmentColored(canvas, element, drawElement, start, stop, orangeColor);
    }
}
