/*
 * Builds eight slide animations once, in the static initializer, and shares them as constants.
 * Each moves a view by whole parent widths or heights over the same 300 ms. Because the instances
 * are shared, changing one through its setters affects every flipper that uses it.
 */
package info.androidx.cutediaryf.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for the page flippers. Positions are relative to the parent:
 * "in" animations end at the normal place, "out" animations start there.
 */
public class Kubun {

    /** Duration of every slide in milliseconds. */
    private static final long DURATION = 300;

    public static final Animation inFromLeft;
    public static final Animation outToRight;
    public static final Animation inFromRight;
    public static final Animation outToLeft;
    public static final Animation inFromUp;
    public static final Animation outToUp;
    public static final Animation inFromButtom;
    public static final Animation outToButtom;

    static {
        // Example: inFromLeft runs X from -1 to 0, so it starts one parent width to the left and
        // ends in place, while outToRight goes from 0 to 1.
        inFromLeft = slide(-1f, 0f, 0f, 0f);
        outToRight = slide(0f, 1f, 0f, 0f);
        inFromRight = slide(1f, 0f, 0f, 0f);
        outToLeft = slide(0f, -1f, 0f, 0f);
        // The vertical pairs mirror the horizontal ones: inFromUp starts at Y -1, where outToUp
        // ends.
        inFromUp = slide(0f, 0f, -1f, 0f);
        outToUp = slide(0f, 0f, 0f, -1f);
        inFromButtom = slide(0f, 0f, 1f, 0f);
        outToButtom = slide(0f, 0f, 0f, 1f);
    }

    private Kubun() {
    }

    /** A translation between the given fractions of the parent's size. */
    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
