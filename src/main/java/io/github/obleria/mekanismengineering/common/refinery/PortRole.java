package io.github.obleria.mekanismengineering.common.refinery;

/** The part a refinery port block plays: it takes the feed in, hands products out, or takes energy. */
public enum PortRole {
    INPUT,
    OUTPUT,
    ENERGY
}
