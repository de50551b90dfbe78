package animation.keyframe;

import java.awt.geom.Dimension2D;

/**
 * This class provides a simple evaluator for size objects
 * (having width and height). This TypeEvaluator stores the result in a
 * copy of the start object.
 *
 */
class DimensionEvaluator extends TypeEvaluator {
    /**
     * Empty constructor
     */
    public DimensionEvaluator() {}

    /**
     * This function returns the result of linearly interpolating the start
     * and end Dimension values, with <code>fraction</code> representing the
     * proportion between the start and end values. The calculation is a simple
     * parametric calculation on each of the separate components in the
     * Dimension objects (width and height).
     *
     *
     * @param startValue The start Dimension.
     * @param endValue The end Dimension.
     * @param fraction The fraction from the starting to the ending values.
     * @return A Dimension whose width and height values are linearly interpolated according
     *         to the value of <code>fraction</code>.
     */
    @Override
    public final Object evaluate(Object startValue, Object endValue, float fraction) {
        final Dimension2D start = (Dimension2D) startValue;
        final Dimension2D end = (Dimension2D) endValue;
        // Each component is interpolated on its own and is not clamped. Example: width 100 to 200
        // at fraction 0.5 gives 150.
        double width = start.getWidth() +
                (end.getWidth() - start.getWidth()) * fraction;
        double height = start.getHeight() +
                (end.getHeight() - start.getHeight()) * fraction;
        // Cloning the start keeps its concrete Dimension2D subclass, so the result has the same
        // type as the inputs and neither input is changed.
        Dimension2D endResult = (Dimension2D) start.clone();
        endResult.setSize(width, height);
        return endResult;
    }
}
