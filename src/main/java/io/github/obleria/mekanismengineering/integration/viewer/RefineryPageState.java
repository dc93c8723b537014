package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.common.refinery.RefineryJeiHint;
import io.github.obleria.mekanismengineering.common.refinery.RefineryLook;
import io.github.obleria.mekanismengineering.common.refinery.RefineryOrbit;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPieces;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

/**
 * Everything the Refinery page remembers while it is on screen — the camera, the view mode,
 * what is pinned and the layer hint.
 *
 * <p>Both the 3D canvas and the grid beneath it read and write this, which is why it lives on
 * its own rather than inside either: they all have to describe the same focus, and one click
 * has to move all of them at once.
 */
public final class RefineryPageState {

    /**
     * Final and changed in place, so anyone holding orbit() sees a reset.
     */
    private final RefineryOrbit orbit = new RefineryOrbit();
    /**
     * Volatile so a write from an input callback is seen by the next draw.
     */
    private volatile RefineryLook.Mode mode = RefineryLook.Mode.XRAY;
    @Nullable private volatile RefineryPieces.Piece pinned;
    /**
     * -1 means no hint; any value of 0 or more is a layer.
     */
    private final AtomicInteger layerHint = new AtomicInteger(-1);

    public RefineryOrbit orbit() {
        return this.orbit;
    }

    public RefineryLook.Mode mode() {
        return this.mode;
    }

    public void mode(RefineryLook.Mode chosen) {
        this.mode = chosen;
    }

    /**
     * Pins a piece as the focus; pinning the pinned piece releases it. Pinning also clears a
     * layer hint — the two describe one focus, and the piece in hand is the newer signal.
     */
    public void pin(@Nullable RefineryPieces.Piece piece) {
        // Compared by identity. Pinning null always ends with nothing pinned.
        this.pinned = piece == this.pinned ? null : piece;
        // The hint is cleared even when the call releases the pin.
        this.layerHint.set(-1);
    }

    /** The pinned piece, or {@code null}. */
    @Nullable
    RefineryPieces.Piece pinned() {
        return this.pinned;
    }

    /** The pinned piece if any, else the hinted layer, else no focus. */
    public RefineryLook.Focus focus() {
        // Read once, so the null check and the use see the same value.
        RefineryPieces.Piece piece = this.pinned;
        if (piece != null) {
            return RefineryLook.Focus.of(piece);
        }

        int y = this.layerHint.get();
        return y >= 0 ? RefineryLook.Focus.ofLayer(y) : RefineryLook.Focus.NONE;
    }

    /** Takes up a waiting layer hint, replacing any pinned piece. */
    public void opening() {
        // A negative result means no hint was waiting; the pin is then left alone.
        int hinted = RefineryJeiHint.take(System.currentTimeMillis());
        if (hinted >= 0) {
            this.layerHint.set(hinted);
            this.pinned = null;
        }
    }

    /**
     * The view mode is kept; only the camera and the focus go back.
     */
    public void reset() {
        this.orbit.reset();
        this.pinned = null;
        this.layerHint.set(-1);
    }
}
