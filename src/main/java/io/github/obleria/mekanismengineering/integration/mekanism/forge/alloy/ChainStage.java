package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

/**
 * One stage of a forge chain: the chemical it spends and the kind of
 * chemical that is.
 */
public record ChainStage(String chemical, Kind kind) {
    public enum Kind {
        GAS, INFUSE, PIGMENT, SLURRY
    }

    public ChainStage {
        // Blank ids are rejected along with nulls, so every stage names a chemical and a kind.
        if (chemical == null || chemical.isBlank() || kind == null) {
            throw new IllegalArgumentException("A stage has a chemical id and a kind");
        }
    }
}
