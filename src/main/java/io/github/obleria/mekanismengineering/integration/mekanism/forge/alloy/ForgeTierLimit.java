package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

/// The part of one alloy chain a forge is allowed to run — up to and including
/// [#desired], with [#lines] parallel lines that each get [#tankPerLine] of the shared
/// reservoir.
///
/// `desired` accepts `1..chain.size()` and is simply clamped to it.
///
/// @param desired highest permitted size, clamped into `1..chain.size()`
/// @param lines   parallel lines — the most recipes this forge works at once
/// @param tankPerLine reservoir share of one line
public record ForgeTierLimit(ForgeChain chain, int desired, int lines, int tankPerLine) {

    public ForgeTierLimit {
        // A missing chain, or lines or tankPerLine below 1, throws. The chain check comes first
        // because the clamp below calls chain.size().
        if (chain == null || lines < 1 || tankPerLine < 1) {
            throw new IllegalArgumentException("A size has a chain, a line and a reservoir share");
        }
        // With a chain of 4, desired 0 becomes 1 and desired 7 becomes 4.
        desired = Math.max(1, Math.min(chain.size(), desired));
    }

    /// The whole chain at the given line count.
    public static ForgeTierLimit full(ForgeChain chain, int lines, int tankPerLine) {
        return new ForgeTierLimit(chain, chain.size(), lines, tankPerLine);
    }

    /// The chain up to `tier`, clamped into it.
    public static ForgeTierLimit ofTier(ForgeChain chain, int tier, int lines, int tankPerLine) {
        return new ForgeTierLimit(chain, tier, lines, tankPerLine);
    }

    /// Shared reservoir: one line's share times the line count.
    public int tankCapacity() {
        // multiplyExact throws ArithmeticException instead of wrapping when share times lines
        // exceeds the int range.
        return Math.multiplyExact(tankPerLine, lines);
    }

    /// The chemical of the highest permitted size.
    public String topChemical() {
        // desired counts from 1, while chemical indices count from 0.
        return chain.chemical(desired - 1);
    }

}
