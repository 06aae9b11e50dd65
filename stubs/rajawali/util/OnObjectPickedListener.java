// Stand-in for the Rajawali 3D engine's rajawali.util.OnObjectPickedListener (no GL).
package rajawali.util;

import rajawali.Object3D;

public interface OnObjectPickedListener {
    void onObjectPicked(Object3D object);
}
