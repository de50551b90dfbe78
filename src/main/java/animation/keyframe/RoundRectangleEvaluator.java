package animation.keyframe;

import java.awt.geom.RoundRectangle2D;

/**
 * This class provides a simple evaluator for RoundRectangle objects. This
 * TypeEvaluator stores the result in a copy of the start object.
 *
 */
class RoundRectangleEvaluator extends TypeEvaluator {
    /**
     * Empty constructor
     */
    public RoundRectangleEvaluator() {}

    /**
     * This function returns the result of linearly interpolating the start
     * and end RoundRectangle values, with <code>fraction</code> representing
     * the proportion between the start and end values. The calculation is a simple
     * parametric calculation on each of the separate components in the
     * RoundRectangle objects (x, y, width, height, arc width and arc height).
     *
     *
     * @param startValue The start RoundRectangle.
     * @param endValue The end RoundRectangle.
     * @param fraction The fraction from the starting to the ending values.
     * @return A RoundRectangle whose components are linearly interpolated according
     *         to the value of <code>fraction</code>.
     */
    @Override
    public final Object evaluate(Object startValue, Object endValue, float fraction) {
        final RoundRectangle2D start = (RoundRectangle2D) startValue;
        final RoundRectangle2D end = (RoundRectangle2D) endValue;
        // All six components are interpolated independently and are not clamped. Example: arc
        // width 10 to 20 at fraction 0.25 gives 12.5. A fraction outside [0, 1] extrapolates past
        // the end values.
        double x = start.getX() + (end.getX() - start.getX()) * fraction;
        double y = start.getY() + (end.getY() - start.getY()) * fraction;
        double width = start.getWidth() +
                (end.getWidth() - start.getWidth()) * fraction;
        double height = start.getHeight() +
                (end.getHeight() - start.getHeight()) * fraction;
        double arcWidth = start.getArcWidth() +
                (end.getArcWidth() - start.getArcWidth()) * fraction;
        double arcHeight = start.getArcHeight() +
                (end.getArcHeight() - start.getArcHeight()) * fraction;
        // The clone keeps the concrete subclass, Float or Double, and so its precision. Only the
        // copy is changed by setRoundRect.
        RoundRectangle2D endResult = (RoundRectangle2D) start.clone();
        endResult.setRoundRect(x, y, width, height, arcWidth, arcHeight);
        return endResult;
    }
}
