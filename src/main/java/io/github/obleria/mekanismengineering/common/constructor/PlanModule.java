package io.github.obleria.mekanismengineering.common.constructor;

/**
 * An optional outer add-on a structure can wear. Each module places a single
 * role.
 *
 * @param id        module id
 * @param role      the role it places
 * @param defaultOn whether it comes pre-equipped
 * @param place     where it may go
 */
public record PlanModule(String id, String role, boolean defaultOn, PlanModule.Place place) {
    /** Where a module's role may be placed. */
    public enum Place {
        /** On a shell wall. */
        WALL,
        /** On a face of the structure. */
        FACE,
        /** Behind a port. */
        BEHIND_PORT
    }
}
