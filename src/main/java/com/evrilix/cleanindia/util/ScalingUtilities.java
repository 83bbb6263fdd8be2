/*
 * Computes a decode sample size for fitting an image into a target box.
 */
package com.evrilix.cleanindia.util;

public class ScalingUtilities {

    public enum ScalingLogic {
        /** The whole source fits within the target. */
        FIT
    }

    /**
     * The sample size that makes the source fit within the target along the side that limits it:
     * 3200x2400 into 400x400 gives 8.
     */
    public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                          ScalingLogic scalingLogic) {
        float srcAspect = (float) srcWidth / (float) srcHeight;
        float dstAspect = (float) dstWidth / (float) dstHeight;
        // A source wider than the target is limited by its width: 3200x2400 has aspect 1.33
        // against 1.0, so 3200/400 gives 8. Integer division rounds down, so 1000 into 400 gives
        // 2.
        return srcAspect > dstAspect ? srcWidth / dstWidth : srcHeight / dstHeight;
    }
}
