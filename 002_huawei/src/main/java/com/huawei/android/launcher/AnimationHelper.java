/*
 * Static factories that each return a new, unstarted AnimationSet whose children share one
 * interpolator and which uses z adjustment 1 (Animation.ZORDER_TOP), so the view draws above
 * others while animating. Scale animations pivot on the view's centre, taken from its current
 * width and height, so the view should already be laid out; a zero size puts the pivot at its
 * top-left corner. Durations are in milliseconds.
 */
package com.huawei.android.launcher;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Factory methods for common view animations.
 */
public class AnimationHelper {

    /**
     * A 0.8x shrink over the first 100 ms, then a 1.2x grow that starts at 200 ms and lasts 100
     * ms, so the set spans 300 ms.
     */
    public static AnimationSet getDropAnimation(View view) {
        AnimationSet animationset = new AnimationSet(true);
        ScaleAnimation scaleanimation = new ScaleAnimation(1.0F, 0.8F, 1.0F, 0.8F, view.getWidth() / 2F, view.getHeight() / 2F);
        scaleanimation.setDuration(100L);
        ScaleAnimation scaleanimation1 = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F, view.getWidth() / 2F, view.getHeight() / 2F);
        scaleanimation1.setDuration(100L);
        scaleanimation1.setStartOffset(200L);
        animationset.addAnimation(scaleanimation);
        animationset.addAnimation(scaleanimation1);
        animationset.setZAdjustment(1);
        return animationset;
    }

    /**
     * Fades from transparent to opaque over 400 ms.
     */
    public static AnimationSet getFadeInAnimation(View view) {
        AnimationSet animationset = new AnimationSet(true);
        AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
        alphaanimation.setDuration(400L);
        animationset.addAnimation(alphaanimation);
        animationset.setZAdjustment(1);
        return animationset;
    }

    /**
     * Fades from opaque to transparent over 400 ms.
     */
    public static AnimationSet getFadeOutAnimation(View view) {
        AnimationSet animationset = new AnimationSet(true);
        AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
        alphaanimation.setDuration(400L);
        animationset.addAnimation(alphaanimation);
        animationset.setZAdjustment(1);
        return animationset;
    }

    /**
     * Grows to 2x over 150 ms, then a 0.5x scale runs from 150 to 300 ms.
     */
    public static AnimationSet getLaunchAnimation(View view) {
        AnimationSet animationset = new AnimationSet(true);
        ScaleAnimation scaleanimation = new ScaleAnimation(1.0F, 2.0F, 1.0F, 2.0F, view.getWidth() / 2F, view.getHeight() / 2F);
        scaleanimation.setDuration(150L);
        ScaleAnimation scaleanimation1 = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F, view.getWidth() / 2F, view.getHeight() / 2F);
        scaleanimation1.setDuration(150L);
        scaleanimation1.setStartOffset(150L);
        animationset.addAnimation(scaleanimation);
        animationset.addAnimation(scaleanimation1);
        animationset.setZAdjustment(1);
        return animationset;
    }

    /**
     * Moves down from its place by i pixels over 400 ms; a negative i moves it up.
     */
    public static AnimationSet getSlideDownAnimation(View view, int i) {
        AnimationSet animationset = new AnimationSet(true);
        TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, i);
        translateanimation.setDuration(400L);
        animationset.addAnimation(translateanimation);
        animationset.setZAdjustment(1);
        return animationset;
    }

    /**
     * Starts i pixels to the side and slides back to its place, so a positive i enters from the
     * right moving left.
     */
    public static AnimationSet getSlideLeftAnimation(View view, int i) {
        AnimationSet animationset = new AnimationSet(true);
        TranslateAnimation translateanimation = new TranslateAnimation(i, 0.0F, 0.0F, 0.0F);
        translateanimation.setDuration(400L);
        animationset.addAnimation(translateanimation);
        animationset.setZAdjustment(1);
        return animationset;
    }

    /**
     * Moves from its place by i pixels horizontally, rightward for positive i.
     */
    public static AnimationSet getSlideRightAnimation(View view, int i) {
        AnimationSet animationset = new AnimationSet(true);
        TranslateAnimation translateanimation = new TranslateAnimation(0.0F, i, 0.0F, 0.0F);
        translateanimation.setDuration(400L);
        animationset.addAnimation(translateanimation);
        animationset.setZAdjustment(1);
        return animationset;
    }

    /**
     * Starts i pixels below its place and rises back into it for positive i.
     */
    public static AnimationSet getSlideUpAnimation(View view, int i) {
        AnimationSet animationset = new AnimationSet(true);
        TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, i, 0.0F);
        translateanimation.setDuration(400L);
        animationset.addAnimation(translateanimation);
        animationset.setZAdjustment(1);
        return animationset;
    }

    /**
     * Grows to 1.5x while fading to transparent over 500 ms. The 0.8 accelerate interpolator is
     * applied to both children because the set shares its interpolator.
     */
    public static AnimationSet getZoomInAnimation(View view) {
        AnimationSet animationset = new AnimationSet(true);
        AccelerateInterpolator accelerateinterpolator = new AccelerateInterpolator(0.8F);
        ScaleAnimation scaleanimation = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, view.getWidth() / 2F, view.getHeight() / 2F);
        scaleanimation.setDuration(500L);
        AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
        alphaanimation.setDuration(500L);
        animationset.addAnimation(scaleanimation);
        animationset.addAnimation(alphaanimation);
        animationset.setInterpolator(accelerateinterpolator);
        animationset.setZAdjustment(1);
        return animationset;
    }

    /**
     * Grows from nothing to full size about the centre over 400 ms.
     */
    public static AnimationSet getZoomInToAnimation(View view) {
        AnimationSet animationset = new AnimationSet(true);
        ScaleAnimation scaleanimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, view.getWidth() / 2F, view.getHeight() / 2F);
        scaleanimation.setDuration(400L);
        animationset.addAnimation(scaleanimation);
        animationset.setZAdjustment(1);
        return animationset;
    }

    /**
     * Reverse of getZoomInAnimation: shrinks from 1.5x to full size while fading in, over 400 ms
     * rather than 500.
     */
    public static AnimationSet getZoomOutAnimation(View view) {
        AnimationSet animationset = new AnimationSet(true);
        AccelerateInterpolator accelerateinterpolator = new AccelerateInterpolator(0.8F);
        ScaleAnimation scaleanimation = new ScaleAnimation(1.5F, 1.0F, 1.5F, 1.0F, view.getWidth() / 2F, view.getHeight() / 2F);
        scaleanimation.setDuration(400L);
        AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
        alphaanimation.setDuration(400L);
        animationset.addAnimation(scaleanimation);
        animationset.addAnimation(alphaanimation);
        animationset.setInterpolator(accelerateinterpolator);
        animationset.setZAdjustment(1);
        return animationset;
    }
}
