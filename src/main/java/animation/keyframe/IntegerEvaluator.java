package animation.keyframe;

/**
 * This class provides a simple evaluator for Integer objects. This
 * TypeEvaluator stores the result in an Integer object.
 *
 */
class IntegerEvaluator extends TypeEvaluator {
    /**
     * Empty constructor
     */
    public IntegerEvaluator() {}

    /**
     * This function returns the calculation of the Integer value at the
     * given fraction, given the start and end Integer values and the total
     * fraction between those values. The difference between the values is
     * scaled by the given <code>fraction</code>, truncated to an int and
     * added to the start value.
     *
     *
     * @param startValue The start value.
     * @param endValue The end value.
     * @param fraction The fraction from the starting to the ending values.
     * @return The interpolated value.
     */
    @Override
    public final Object evaluate(Object startValue, Object endValue, float fraction) {
        final Integer start = (Integer) startValue;
        final Integer end = (Integer) endValue;
        int startInt = start;
        // The cast truncates toward zero, so results lean toward the start. Example: 0 to 10 at
        // 0.25 gives 2, and 10 to 0 at 0.25 gives 8.
        return startInt + (int) ((end - startInt) * fraction);
    }
}
