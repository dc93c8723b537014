package io.github.obleria.mekanismengineering.integration.viewer;

/**
 * The Refinery Cluster page of the machine browser. It carries no data; one shared instance
 * stands for the page.
 */
public record RefineryPage() {

    /**
     * As a record with no components, every instance equals this one.
     */
    public static final RefineryPage INSTANCE = new RefineryPage();

}
