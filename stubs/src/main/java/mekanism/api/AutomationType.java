// Stand-in for the Mekanism mod: who asks for a transfer (pipes, a player's GUI, or the machine itself).
package mekanism.api;

public enum AutomationType {
    EXTERNAL,
    MANUAL,
    INTERNAL
}
