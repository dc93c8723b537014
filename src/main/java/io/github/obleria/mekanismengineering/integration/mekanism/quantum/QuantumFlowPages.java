package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

/**
 * Slice arithmetic of the flow page: splits the device list into pages of {@link #PER_PAGE}.
 */
public final class QuantumFlowPages {

    /** Devices per flow page. */
    public static final int PER_PAGE = 4;

    /** The clamped page and its row slice (half-open). */
    public record Slice(int page, int pages, int first, int exclusiveEnd) {}

    /**
     * Clamps {@code requestedPage} into the device count's pages and returns its slice.
     * An empty device list still has one page.
     */
    public static Slice slice(int total, int requestedPage) {
        if (total < 0) {
            throw new IllegalArgumentException("Negative device count");
        }
        // Example: 9 devices give 8 / 4 + 1 = 3 pages, and 8 devices give 2.
        int pages = total == 0 ? 1 : (total - 1) / PER_PAGE + 1;
        // pages is at least 1, so the upper bound is never negative.
        int page = Math.clamp(requestedPage, 0, pages - 1);
        int first = page * PER_PAGE;
        // Math is done in long so first + PER_PAGE cannot overflow; page 2 of 9 devices is rows 8
        // up to 9.
        return new Slice(page, pages, first, (int) Math.min((long) first + PER_PAGE, total));
    }

    private QuantumFlowPages() {
    }
}
