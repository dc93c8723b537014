package io.github.obleria.mekanismengineering.client.gui.quantum;

/**
 * How many ticks the network screen waits between view requests: quickly while a measure is
 * running, then backing off while the figures stand still.
 */
final class NetworkCadence {

    private static final int MEASURING = 10;
    private static final int IDLE_FIRST = 20;
    private static final int IDLE_MAX = 100;

    private int idle = IDLE_FIRST;

    int interval(boolean moving) {
        return moving ? MEASURING : idle;
    }

    void asked(boolean moving) {
        idle = moving ? IDLE_FIRST : Math.min(IDLE_MAX, idle * 2);
    }
}
