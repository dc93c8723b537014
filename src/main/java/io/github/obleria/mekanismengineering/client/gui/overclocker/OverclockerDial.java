package io.github.obleria.mekanismengineering.client.gui.overclocker;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.overclocker.OverclockerScreenClock;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerRules;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the Time Overclocker's clock, the six face buttons around it, and the tier tint.
 */
final class OverclockerDial {

    /**
     * Face button size. A 16-pixel item drawn at +1 sits centred inside it.
     */
    static final int CELL = 18;
    static final int DIAL_X = 79;
    static final int DIAL_Y = 70;
    /**
     * Distance between neighbouring button origins, two more than CELL.
     */
    static final int GAP = 20;
    /**
     * Radius of the marks and hand, inside the 80 by 80 clock cell, whose half is 40.
     */
    static final int RADIUS = 38;

    /** The six faces, in the order the layout places them. */
    static final Direction[] FACES = {Direction.NORTH, Direction.WEST, Direction.UP, Direction.EAST, Direction.SOUTH,
          Direction.DOWN};

    /** Each face's button, as {column, row} offsets in cells from the centre button. */
    static final int[][] FACE_AT = {
          {0, -1}, {-1, 0}, {0, 0}, {1, 0}, {0, 1}, {1, 1}
    };

    /**
     * Game ticks a cached picture is kept before the neighbours are looked up again.
     */
    private static final int PICTURE_TICKS = 10;

    private final TileEntityTimeOverclocker tile;

    /** Each face's picture, refreshed every {@link #PICTURE_TICKS} game ticks. */
    private final ItemStack[] pictures = new ItemStack[FACES.length];
    /**
     * MIN_VALUE marks an empty cache, so the first paint always fills it.
     */
    private long picturesAt = Long.MIN_VALUE;

    OverclockerDial(TileEntityTimeOverclocker tile) {
        this.tile = tile;
    }

    /** The tier's translucent tint, laid over the whole background. */
    int tint() {
        // Exhaustive over the tiers, so a new tier needs a case here. Alpha 0x66 keeps the
        // background visible.
        return switch (tile.tier()) {
            case BASIC -> 0x6628A060;
            case ADVANCED -> 0x66C0504C;
            case ELITE -> 0x663F7FC0;
            case ULTIMATE -> 0x669060C8;
            case SUPRAQUANTUM -> 0x66B03088;
        };
    }

    /** Whether a face can't be toggled: it has a reason to be skipped, or it is already served. */
    boolean greyed(Direction face) {
        return tile.faceReason(face) != OverclockerRules.FaceReason.NONE
              || tile.isFaceServed(face);
    }

    /**
     * Fills one face's button: a frame coloured by the face's state, a dark interior, and the
     * neighbouring block's item on top.
     */
    void paintFace(GuiGraphics g, Direction face, int x, int y, boolean hovered) {
        // Grey wins over red and green, so a face that can't be toggled never shows as cut or on.
        int frame = greyed(face) ? OverclockerColors.GREY
              : tile.isFaceCut(face) ? OverclockerColors.RED : OverclockerColors.GREEN;
        g.fill(x, y, x + CELL, y + CELL, frame);
        final int inset = 2;
        g.fill(x + inset, y + inset, x + CELL - inset, y + CELL - inset,
              hovered ? OverclockerColors.HOVER : OverclockerColors.DARK);
        Level level = tile.getLevel();
        if (level != null) {
            ItemStack picture = pictureOn(level, face);
            if (!picture.isEmpty()) g.renderItem(picture, x + 1, y + 1);
        }
    }

    /** The picture of the block on a face, taken from the cache that is cleared every {@link #PICTURE_TICKS} ticks. */
    private ItemStack pictureOn(Level level, Direction face) {
        long now = level.getGameTime();
        // The MIN_VALUE test comes first because subtracting it would overflow. A clock that went
        // backwards also refills the cache.
        if (picturesAt == Long.MIN_VALUE || now - picturesAt >= PICTURE_TICKS || now < picturesAt) {
            Arrays.fill(pictures, null);
            picturesAt = now;
        }
        // The 3D data value runs 0 to 5, matching the six slots.
        int slot = face.get3DDataValue();
        if (pictures[slot] == null) {
            pictures[slot] = pictureOf(level, tile.getBlockPos().relative(face));
        }
        return pictures[slot];
    }

    /**
     * The block's pick-block item, falling back to its plain item when that call fails or
     * gives nothing.
     */
    private static ItemStack pictureOf(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        ItemStack clone = ForeignCall.late(
              () -> state.getBlock().getCloneItemStack(level, pos, state), null, ForeignCall.QUIET, null);
        return clone != null ? clone : new ItemStack(state.getBlock().asItem());
    }

    /** How many turns per second the clock hand makes at a speed. */
    static double turnsPerSecond(int speed) {
        return OverclockerScreenClock.turnsPerSecond(speed);
    }

    /** The hand's position in turns, and when it was last advanced. */
    private double angle;
    private long lastMillis;

    /** Draws the minute marks and, while running, the turning hand with its fading trail. */
    void paintClock(GuiGraphics g, int x, int y, int w, int h) {
        long now = System.currentTimeMillis();
        // A lastMillis of 0 means no earlier frame, so the hand doesn't jump on first paint.
        // Example: 0.5 turns per second over 100 ms adds 0.05 turns.
        if (tile.status() == OverclockerRules.Status.RUNNING && lastMillis != 0) {
            double cycles = turnsPerSecond(tile.effectiveSpeed()) * (now - lastMillis) / 1000.0;
            angle = (angle + cycles) % 1.0;
        }
        // Updated even when stopped, so resuming doesn't add the paused time.
        lastMillis = now;

        int cx = x + w / 2;
        int cy = y + h / 2;
        // The tier colour made opaque, for the resting hand.
        int face = tint() | 0xFF000000;

        for (int i = 0; i < 60; i++) {
            int px = cx + MARK_X[i];
            int py = cy + MARK_Y[i];
            // Marks 0, 15, 30 and 45, the quarters, are drawn 2 by 2 and lighter.
            boolean hour = i % 15 == 0;
            g.fill(px, py, px + (hour ? 2 : 1), py + (hour ? 2 : 1),
                  hour ? 0xFFB0B8C4 : 0xFF4A515C);
        }

        if (tile.status() == OverclockerRules.Status.RUNNING) {
            // The head, then seven steps behind it, each one mark back and fainter.
            for (int trail = 0; trail < 8; trail++) {
                // Each trail step is one mark, 1/60 of a turn, behind the head.
                double a = (angle - trail / 60.0) * Math.PI * 2.0;
                int px = cx + (int) Math.round(Math.sin(a) * RADIUS);
                int py = cy - (int) Math.round(Math.cos(a) * RADIUS);
                // Alpha falls from 255 at the head to 59 at step 7.
                int alpha = 255 - trail * 28;
                g.fill(px, py, px + 2, py + 2, alpha << 24 | 0xFFFFFF);
            }
        } else {
            g.fill(cx - 1, cy - RADIUS, cx + 1, cy - RADIUS + 2, face);
        }
    }

    /** Offsets of the 60 marks from the centre; mark 0 is straight up. */
    private static final int[] MARK_X = new int[60];
    private static final int[] MARK_Y = new int[60];
    static {
        for (int i = 0; i < 60; i++) {
            double angle = i / 60.0 * Math.PI * 2.0;
            MARK_X[i] = (int) Math.round(Math.sin(angle) * RADIUS);
            // Negated because screen y grows downward: mark 15 lands at (38, 0) and mark 30 at (0,
            // 38).
            MARK_Y[i] = -(int) Math.round(Math.cos(angle) * RADIUS);
        }
    }

}
