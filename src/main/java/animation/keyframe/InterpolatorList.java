package animation.keyframe;

import java.util.ArrayList;

/**
 * The interpolators used for the intervals of a keyframe animation,
 * one per interval.
 */
final class InterpolatorList {
    /**
     * Interpolators, one per interval.
     */
    private ArrayList interpolators = new ArrayList();

    /**
     * Sole constructor
     */
    InterpolatorList(int numKeys, Interpolator... interpolators) {
        // numKeys here counts intervals. A null array or a null first element fills every interval
        // with a fresh default interpolator. An empty array fails on the index.
        if (interpolators == null || interpolators[0] == null) { // default interpolator for every interval
            for (int i = 0; i < numKeys; ++i) {
                this.interpolators.add(Interpolator.createDefault());
            }
            return;
        }
        // Any shorter list, not only a single entry, reuses the first interpolator. Entries beyond
        // numKeys are ignored.
        if (interpolators.length < numKeys) {
            // fewer interpolators than intervals: reuse the first one for all
            for (int i = 0; i < numKeys; ++i) {
                this.interpolators.add(interpolators[0]);
            }
            return;
        }
        // one interpolator per interval
        for (int i = 0; i < numKeys; ++i) {
            this.interpolators.add(interpolators[i]);
        }
    }

    /**
     * Adjust the time considering the interpolator used in different time interval.
     */
    final float evaluate(int interval, float fraction) {
        return ((Interpolator)interpolators.get(interval)).interpolate(fraction);
    }
}
