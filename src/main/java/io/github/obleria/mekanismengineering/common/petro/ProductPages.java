package io.github.obleria.mekanismengineering.common.petro;

/** Paging for the Processor's product list. */
public final class ProductPages {
    /** Product rows per page. */
    public static final int SIZE = 7;

    private ProductPages() {
    }

    /** Pages needed for {@code recipes} options. Never zero: an empty list is one empty page. */
    public static int count(int recipes) {
        return Math.max(1, (Math.max(0, recipes) + SIZE - 1) / SIZE);
    }

    /** Pulls a requested page back into range, for when the list shrank under a click. */
    public static int clamp(int page, int recipes) {
        return Math.max(0, Math.min(page, count(recipes) - 1));
    }

    /** Whether {@code page} (already valid) has a next page behind it. */
    public static boolean hasNext(int page, int recipes) {
        return (page + 1) * SIZE < recipes;
    }
}
