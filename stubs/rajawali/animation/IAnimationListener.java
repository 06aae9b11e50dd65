// Stand-in for the Rajawali 3D engine's rajawali.animation.IAnimationListener (no GL). Called on the
// frame (render) thread.
package rajawali.animation;

public interface IAnimationListener {
    void onAnimationEnd(Animation animation);

    void onAnimationRepeat(Animation animation);

    void onAnimationStart(Animation animation);

    void onAnimationUpdate(Animation animation, double interpolatedTime);
}
