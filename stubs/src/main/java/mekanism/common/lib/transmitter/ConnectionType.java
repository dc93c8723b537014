// Stand-in for the Mekanism mod: how a transmitter side connects (normal, push only, pull only, none).
package mekanism.common.lib.transmitter;

public enum ConnectionType {
    NORMAL,
    PUSH,
    PULL,
    NONE;

    public boolean canSendTo() {
        return this == NORMAL || this == PUSH;
    }
}
