/*
 * Computes how many pixels to add to an image's size at each point of a motion. The size
 * percentage follows a parabola, from the minimum at both ends to the maximum at the midpoint.
 * beginAnimation sets the distance and speed, and animate turns elapsed time into distance
 * covered.
 */
package com.miletec.checkers.animation.checkers;

public final class SizeFromMotionAnimation {
    private int sizeAddition;
    private final int startSize;
    private int startSizeScaled;
    private final int minSizeCoefficient;
    private final int maxSizeCoefficient;
    private float motionSpeed;
    private float passedDistance;
    private float fullDistance;
    private float fullSqrDistance;

    public SizeFromMotionAnimation(int startSize, int minSizePercentage, int maxSizePercentage) {
        this.startSize = startSize;
        this.startSizeScaled = this.startSize;
        this.minSizeCoefficient = minSizePercentage;
        this.maxSizeCoefficient = maxSizePercentage;
    }

    public void beginAnimation(float speed, float distance) {
        passedDistance = 0;
        fullDistance = distance;
        fullSqrDistance = fullDistance * fullDistance;
        motionSpeed = speed;
    }

    public void animate(long elapsedTime) {
        // After the full distance, or for a zero distance, the last size addition is kept; it is 0
        // before any update.
        if (!(passedDistance < fullDistance)) {
            return;
        }

        // Distance covered comes from elapsed time, capped at the full distance. For example, 200
        // px/s for 250 ms gives 50.
        passedDistance = Math.min(motionSpeed * elapsedTime / 1000.0f, fullDistance);

        // Equal to 4p(d-p)/d^2: zero at both ends, 1 at the midpoint. For d=100 and p=50 it is
        // 10000/10000, so the size reaches the max percentage there.
        final float passedPart = (-4.0f / fullSqrDistance * passedDistance * passedDistance + 4.0f / fullDistance * passedDistance);
        float scaleFactor = minSizeCoefficient + passedPart * (maxSizeCoefficient - minSizeCoefficient);
        final float scaledSize = (startSizeScaled * scaleFactor) / 100.0f;

        // With a start size of 64, a minimum of 100 and a maximum of 150, the midpoint gives
        // factor 150, size 96 and addition 32. Both ends give 0.
        sizeAddition = Math.round(scaledSize - startSizeScaled);
    }

    public boolean finished() {
        return (passedDistance >= fullDistance);
    }

    public int getSizeAddition() {
        return sizeAddition;
    }
}
