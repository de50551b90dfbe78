package animation.keyframe;

import java.awt.geom.Ellipse2D;

/**
 * This class provides a simple evaluator for Ellipse2D objects. This
 * TypeEvaluator stores the result in a copy of the start object.
 *
 */
class EllipseEvaluator extends TypeEvaluator {
    /**
     * Empty constructor
     */
    public EllipseEvaluator() {}

    /**
     * This function returns the result of linearly interpolating the start
     * and end Ellipse values, with <code>fraction</code> representing
     * the proportion between the start and end values. The calculation is a simple
     * parametric calculation on each of the separate components in the
     * Ellipse objects (x, y, width and height).
     *
     *
     * @param startValue The start Ellipse.
     * @param endValue The end Ellipse.
     * @param fraction The fraction from the starting to the ending values.
     * @return A Ellipse whose x, y, width and height values are linearly interpolated according
     *         to the value of <code>fraction</code>.
     */
    @Override
    public final Object evaluate(Object startValue, Object endValue, float fraction) {
        final Ellipse2D start = (Ellipse2D) startValue;
        final Ellipse2D end = (Ellipse2D) endValue;
        // x and y are the upper-left corner of the bounding frame, not the center. Example: x 0 to
        // 10 and width 100 to 80 at 0.5 give x 5 and width 90.
        double x = start.getX() + (end.getX() - start.getX()) * fraction;
        double y = start.getY() + (end.getY() - start.getY()) * fraction;
        double width = start.getWidth() + (end.getWidth() - start.getWidth()) * fraction;
        double height = start.getHeight() + (end.getHeight() - start.getHeight()) * fraction;
        // The clone keeps the Float or Double subclass of the start. setFrame changes only the
        // copy.
        Ellipse2D endResult = (Ellipse2D) start.clone();
        endResult.setFrame(x, y, width, height);
        return endResult;
    }
}
