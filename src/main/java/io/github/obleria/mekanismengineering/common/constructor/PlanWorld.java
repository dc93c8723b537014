package io.github.obleria.mekanismengineering.common.constructor;

/**
 * The game-free view of the world the constructor places into. Positions are plan offsets
 * ({@link PlanCell#dx()}, {@link PlanCell#dy()}, {@link PlanCell#dz()}); blocks are named by id.
 */
public interface PlanWorld {
    /** Whether the position's chunk is loaded. */
    boolean loaded(int dx, int dy, int dz);

    /** The id of the block standing at the position. */
    String blockAt(int dx, int dy, int dz);

    /** Whether a block of this id may be built over. */
    boolean replaceable(String blockId);

    /** Sets a block; false when it could not be set. */
    boolean setBlock(int dx, int dy, int dz, String blockId);

    /** Sets a block facing out of the structure; false when it could not be set. */
    boolean setBlock(int dx, int dy, int dz, String blockId, PlanFace outward);

    /** Sets the mode of the port at the position; false when there is none to set. */
    boolean setPortMode(int dx, int dy, int dz, int mode);

    /** Turbine blades on the block at the position. */
    int blades(int dx, int dy, int dz);

    /** Adds one turbine blade to the block at the position; false when none could be added. */
    boolean addBlade(int dx, int dy, int dz);

    /** Whether the owner may place, or with {@code breaking} break, at the position. */
    boolean permits(int dx, int dy, int dz, boolean breaking);

    /** Whether the block at the position still holds contents. */
    boolean holdsContents(int dx, int dy, int dz);
}
