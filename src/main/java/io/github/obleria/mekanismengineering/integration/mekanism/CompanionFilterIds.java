package io.github.obleria.mekanismengineering.integration.mekanism;

/**
 * The signed id spaces of the companion browser: a filter row's toggle and remove ids carry the
 * row index, a signature of the row's label and a frame revision, so an action aimed at a row that
 * now holds a different filter, or sent from an older frame, is refused. The single source of the
 * layout for both the packing and the unpacking side.
 *
 * <p>The toggle id spends {@link #TOGGLE_SIGNATURE_BITS 17 bits} on the signature and
 * {@link #REVISION_BITS 3} on the revision; the remove id spends {@link #SIGNATURE_BITS 20} and
 * {@link #REVISION_BITS 3}.</p>
 */
public final class CompanionFilterIds {
    /** A signed row span (index plus signature plus revision); caps at 1434217728. */
    public static final int TOGGLE_SIGNED_BASE = 1300000000;
    /** The signature width in the toggle id. */
    public static final int TOGGLE_SIGNATURE_BITS = 17;
    /** A signed row span; caps at 1273741824. */
    public static final int REMOVE_FILTER_BASE = 200000000;
    /** The signature width in the remove id. */
    public static final int SIGNATURE_BITS = 20;
    /** The filter row index width, {@link CompanionFilters#MAX_FILTERS} 128 rows. */
    static final int INDEX_BITS = 7;
    /** The revision width. */
    static final int REVISION_BITS = 3;
    /** The mask applied to a revision. */
    static final int REVISIONS = (1 << REVISION_BITS) - 1;

    private CompanionFilterIds() {
    }

    /** The per-row content signature, {@link #SIGNATURE_BITS 20 bits} of the row label's hash. */
    public static int rowSignature(String label) {
        // The low 20 bits of String.hashCode, so distinct labels can share a signature.
        return label.hashCode() & ((1 << SIGNATURE_BITS) - 1);
    }

    /**
     * A signed remove-filter button id: the span, the revision above the {@link #SIGNATURE_BITS
     * signature} band, the index in the low bits.
     */
    public static int removeFilterId(String label, int index, int revision) {
        // Revision 1, signature 0, index 3 gives 200000000 + (1 << 27) + 3 = 334217731.
        return REMOVE_FILTER_BASE + ((((revision & REVISIONS) << SIGNATURE_BITS) | rowSignature(label)) << INDEX_BITS | index);
    }

    /** A signed filter-toggle button id, with a {@link #TOGGLE_SIGNATURE_BITS 17-bit} signature. */
    public static int toggleFilterId(String label, int index, int revision) {
        int signature = rowSignature(label) & ((1 << TOGGLE_SIGNATURE_BITS) - 1);
        // The index must stay below 128 or it spills into the signature; read refuses longer
        // lists, so every decoded row fits.
        return TOGGLE_SIGNED_BASE + ((((revision & REVISIONS) << TOGGLE_SIGNATURE_BITS) | signature) << INDEX_BITS | index);
    }

    /** The span membership a dispatch chain tests before it unpacks. */
    static boolean isSignedToggle(int id) {
        // The span is 1 << 27 = 134217728 ids, ending at 1434217728, below the remove span's
        // neither end and within int range.
        return id >= TOGGLE_SIGNED_BASE && id < TOGGLE_SIGNED_BASE + (1 << (REVISION_BITS + TOGGLE_SIGNATURE_BITS + INDEX_BITS));
    }

    static boolean isRemoveFilter(int id) {
        // The span is 1 << 30 = 1073741824 ids, ending at 1273741824, below where the toggle span
        // starts.
        return id >= REMOVE_FILTER_BASE && id < REMOVE_FILTER_BASE + (1 << (REVISION_BITS + SIGNATURE_BITS + INDEX_BITS));
    }
}
