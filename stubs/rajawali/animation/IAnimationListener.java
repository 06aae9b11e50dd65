// Stand-in for the Rajawali 3D engine's rajawali.animation.IAnimationListener (no GL). Called on the
// frame (render) thread.
package rajawali.animation;

public interface IAnimationListener {
    void onAnimationEnd(Animation animation);

    /**
     * Default no-op bodies; the engine's interface declares all four methods abstract.
     */
    default void onAnimationRepeat(Animation animation) {
    }

    default void onAnimationStart(Animation animation) {
    }

    default void onAnimationUpdate(Animation animation, double interpolatedTime) {
    }
}
