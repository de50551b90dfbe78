package animation.keyframe;

/**
 * Holds the values of a keyframe animation together with evenly spaced key
 * times and the interpolator used for each interval between them.
 *
 * @see Interpolator
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class KeyframeSequence {

    /**
     * The values at each keyframe.
     */
    private KeyframeValues values;

   /**
     * The times of the keyframes, as fractions between 0 and 1.
     */
    private KeyTimes keyTimes;

    /**
     * The interpolator used for each interval between keyframes.
     */
    private InterpolatorList interpolators;

    /**
     * Constructs a sequence with the given values. The key times are spaced
     * evenly and the default interpolator is used for all intervals.
     *
     * @param values The set of values at each time interval.
     */
    public KeyframeSequence(KeyframeValues values) {
        // A single null interpolator passes the one-interpolator check below and selects the
        // default interpolator for every interval.
        initialize(values, null, (Interpolator)null);
    }

    /**
     * This method sets up the <code>values</code>, <code>keyTimes</code>
     * and <code>interpolators</code> variables.
     *
     * @param values An array of the properties and values associated with this animation.
     *
     * @param keyTimes Not used; the key times are always spaced evenly between 0 and 1.
     *
     * @param interpolators Either a single interpolator used for all intervals
     * (<code>null</code> for the default one), or one interpolator per interval.
     */
    private void initialize(KeyframeValues values, KeyTimes keyTimes,
            Interpolator... interpolators) {

        /*
         * The key times are spaced evenly between 0 and 1.
         */
        int numKeys = values.size();
        float fractionSpan = 0;
        // Example: 5 values give key times 0, 0.25, 0.5, 0.75 and 1. With no values, the store at
        // index 0 below throws ArrayIndexOutOfBoundsException.
        float averageSpan = 1f / (numKeys - 1);
        float[] fractions = new float[numKeys];
        fractions[0] = 0;
        // The running sum covers only the inner keys. The last key is set to exactly 1 afterwards,
        // so float rounding in the sum cannot leave it short of 1.
        for (int i = 1; i < numKeys - 1; ++i) {
            fractionSpan += averageSpan;
            fractions[i]  = fractionSpan;
        }
        fractions[numKeys - 1] = 1.0f;
        this.keyTimes = new KeyTimes(fractions);

        this.values = values;

        if (numKeys != this.keyTimes.size()) {
            throw new IllegalArgumentException("keyValues and keyTimes must " +
                    "be of equal size");
        }

        // Allowed interpolator counts are one per interval (numKeys - 1) or exactly one.
        if (interpolators.length != (numKeys - 1)
                && interpolators.length != 1) {
            throw new IllegalArgumentException("interpolators must be " +
                    "either null (implying interpolation for all intervals), " +
                    "a single interpolator (which will be used for all " +
                    "intervals), or a number of " +
                    "interpolators equal to one less than the number of times.");
        }
        // InterpolatorList receives the interval count, not the key count.
        this.interpolators = new InterpolatorList(numKeys - 1, interpolators);
    }

    /**
     * Gets the animated value for the given fraction of the whole animation.
     *
     *
     * @param fraction The elapsed fraction of the animation (note that this may
     * not be linear if the Interpolator being used in this animation assigns a different slope
     * to the animation when compared to the fraction passed in to this method).
     * @return The animated value.
     */
    final Object getValue(float fraction) {
        // The interval runs from key intervalIndex to key intervalIndex + 1.
        int intervalIndex = keyTimes.indexFor(fraction);
        float intervalStartTime, fractionBetweenTime;

        intervalStartTime = keyTimes.timeAt(intervalIndex);
        // fraction within the current interval
        float intervalDuration = keyTimes.timeAt(intervalIndex + 1) - intervalStartTime;
        // Rescales to the interval. Example: for an interval from 0.5 to 1, fraction 0.75 gives
        // 0.5.
        fractionBetweenTime = (fraction - intervalStartTime) / intervalDuration;

        /*
         * re-adjust time according to our interpolator
         */
        float interpolator = interpolators.evaluate(intervalIndex, fractionBetweenTime);
        // Clamp the interpolated fraction to [0, 1].
        if (interpolator < 0.0f) {
            // Interpolators may return values past either end. Only [0, 1] is passed on to the
            // keyframe values.
            interpolator = 0.0f;
        } else if (interpolator > 1.0f) {
            interpolator = 1.0f;
        }

        /*
         * Interpolate between the values at both ends of the interval.
         */
        Object value = values.evaluate(intervalIndex,
                intervalIndex + 1, interpolator);

        return value;
    }

    /**
     * Gets the values parameter
     */
    final KeyframeValues getValues() {
        return values;
    }
}
