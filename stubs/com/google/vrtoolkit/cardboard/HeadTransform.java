// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.HeadTransform: the project only constructs it.
package com.google.vrtoolkit.cardboard;

/**
 * Holds no head-view matrix, unlike the SDK's HeadTransform, which exposes one.
 */
public class HeadTransform {
    public HeadTransform() {
    }
}
