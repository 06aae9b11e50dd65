// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.sensors.a: the listener MagnetSensor calls on a trigger.
package com.google.vrtoolkit.cardboard.sensors;

public interface a {
    void onCardboardTrigger();
}
