package io.github.obleria.mekanismengineering.integration.mekanism;

/** Page navigation over a list whose length can change. The page is clamped
 * by fit() to the rows there are, so last() can simply post Integer.MAX_VALUE
 * and land on the last page. */
final class CompanionPager {
    private static final int LAST = Integer.MAX_VALUE;
    private int page;

    void next() {
        // It stays at LAST so that next() never overflows to a negative page.
        this.page = this.page == LAST ? LAST : this.page + 1;
    }

    void previous() {
        this.page = Math.max(0, this.page - 1);
    }

    void last() {
        this.page = LAST;
    }

    void first() {
        this.page = 0;
    }

    /** The number of pages holding the given rows; at least one. */
    static int pages(int rows, int perPage) {
        // Ceiling division, at least one page: 0 rows gives 1 page, and 10 rows at 4 per page give
        // 3.
        return Math.max(1, (rows + perPage - 1) / perPage);
    }

    /** Clamps to the rows there are and returns the page to show. */
    int fit(int rows, int perPage) {
        // It only ever lowers the page; LAST with 10 rows at 4 per page becomes 2.
        this.page = Math.min(this.page, pages(rows, perPage) - 1);
        return this.page;
    }
}
