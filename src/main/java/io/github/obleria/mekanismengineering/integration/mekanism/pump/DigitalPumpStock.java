package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.common.pump.FluidStock;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

import mekanism.api.fluid.IExtendedFluidTank;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * The stored fluids: the {@link FluidStock} that keeps them, their mirror into the output tank, and
 * their text forms for the save and the sync.
 *
 * <p>Tags stay in memory only: the save and the sync carry fluid names.
 */
final class DigitalPumpStock {

    /**
     * Tag to fluid registry id; TAG_OF reverses it and gives 0 for a name it cannot use.
     */
    private static final IntFunction<String> NAME_OF = tag -> FluidCatalog.idOf(DigitalPumpWork.fluidOf(tag));
    private static final ToIntFunction<String> TAG_OF = DigitalPumpStock::tagOfName;

    private final FluidStock stock = new FluidStock();

    /**
     * The fluid last pushed to the tank, or 0, and the amount pushed, or -1 when unknown.
     */
    private int mirror = 0;
    /**
     * -1 means unknown; settle() is then given no earlier amount to compare against.
     */
    private int pushed = -1;
    /**
     * The stock's text forms, rebuilt only when the stock's version changes.
     */
    private List<String> shownTexts = List.of();
    /**
     * -1 marks forms not yet built; each cache is rebuilt when the stock's version moves.
     */
    private int shownTextsAt = -1;
    private byte[] shownWire = new byte[0];
    private int shownWireAt = -1;

    DigitalPumpWork newWork() {
        return new DigitalPumpWork(stock);
    }

    /**
     * Takes into the stock what happened to the tank since the last push, before it is refilled.
     */
    void pull(IExtendedFluidTank tank) {
        if (tank.isEmpty()) {
            pullEmpty();
        } else {
            pullFilled(tank);
        }
    }

    private void pullEmpty() {
        // The tank was emptied since the last push. Settle the mirrored fluid at 0. A known pushed
        // amount becomes 0, and an unknown one stays -1.
        if (mirror != 0) {
            stock.settle(mirror, 0, pushed);
            pushed = pushed < 0 ? pushed : 0;
        }
    }

    private void pullFilled(IExtendedFluidTank tank) {
        int tag = DigitalPumpWork.tagOf(tank.getFluid().getFluid());
        // The last pushed amount is only usable when the tank still holds the mirrored fluid and
        // that amount is known.
        boolean same = tag == mirror && pushed >= 0;
        if (stock.settle(tag, tank.getFluidAmount(), same ? pushed : -1)) {
            mirror = tag;
            // Mirror and amount move only when settle() accepts the tank's contents.
            pushed = same ? tank.getFluidAmount() : -1;
        }
    }

    /**
     * The output fluid goes to the tank, never more than the tank holds. The tank is only written
     * when it differs. True when the output fluid changed.
     */
    boolean push(IExtendedFluidTank tank) {
        int out = stock.output();
        if (out == 0) {
            // With no output fluid, the tank is emptied and the pushed amount becomes unknown.
            pushed = -1;
            if (!tank.isEmpty()) {
                tank.setEmpty();
            }
        } else {
            // Capped at the tank: 12000 stored in an 8000 tank pushes 8000, and the rest stays in
            // the stock.
            int amount = Math.min(stock.amount(out), tank.getCapacity());
            pushed = amount;
            // isEmpty is checked before the tank's fluid is read for the tag comparison.
            if (tank.getFluidAmount() != amount || tank.isEmpty()
                    || DigitalPumpWork.tagOf(tank.getFluid().getFluid()) != out) {
                tank.setStack(new FluidStack(DigitalPumpWork.fluidOf(out), amount));
            }
        }
        // Compared before mirror is overwritten; swapping these lines would always report no
        // change.
        boolean changed = out != mirror;
        mirror = out;
        return changed;
    }

    /**
     * Picks a stored fluid by position. The tank is pulled first, so what it holds is counted before
     * the choice.
     */
    boolean choose(int index, IExtendedFluidTank tank) {
        // The tank is pulled first, so the amount in it is counted before a new output is chosen.
        pull(tank);
        int tag = stock.tagAt(index);
        // Tag 0 means no fluid at that index, and nothing is chosen.
        return tag != 0 && stock.choose(tag);
    }

    List<TileEntityQuantumDigitalPump.Stored> stored() {
        int out = stock.output();
        List<TileEntityQuantumDigitalPump.Stored> all = new ArrayList<>(stock.size());
        for (int i = 0; i < stock.size(); i++) {
            all.add(new TileEntityQuantumDigitalPump.Stored(DigitalPumpWork.fluidOf(stock.tagAt(i)),
                    stock.amountAt(i), stock.tagAt(i) == out));
        }
        return all;
    }

    @Nullable
    Fluid outputFluid() {
        int out = stock.output();
        return out == 0 ? null : DigitalPumpWork.fluidOf(out);
    }

    /**
     * True when anything is stored or a fluid is chosen.
     */
    boolean worthSaving() {
        // A chosen fluid is worth saving even with nothing stored.
        return stock.size() > 0 || stock.chosen() != 0;
    }

    private static int tagOfName(String name) {
        // A name that does not parse, or does not name a source fluid, reads as 0.
        ResourceLocation id = ResourceLocation.tryParse(name);
        if (id == null) {
            return 0;
        }
        Fluid fluid = BuiltInRegistries.FLUID.get(id);
        return FluidCatalog.isSource(fluid) ? DigitalPumpWork.tagOf(fluid) : 0;
    }

    List<String> texts() {
        // The same list is returned until the stock's version changes.
        if (shownTextsAt != stock.version()) {
            shownTexts = stock.texts(NAME_OF);
            shownTextsAt = stock.version();
        }
        return shownTexts;
    }

    /**
     * Saved lines (save and item state) are read up to the configured capacity, and unreadable ones
     * are logged once. The sync reads quietly.
     */
    void readTexts(List<String> texts, boolean warn) {
        // Only saved lines are capped at the configured capacity; the sync reads every line.
        int rejected = warn ? stock.read(texts, TAG_OF, ServerConfig.get(ServerConfig.PUMP_DIGITAL_CAPACITY))
                : stock.read(texts, TAG_OF);
        if (warn && rejected > 0 && WarnOnce.first("digital pump stock unreadable")) {
            LogUtils.getLogger().warn("A Quantum Digital Pump dropped {} line(s) of its stock it could not read "
                    + "(said once)", rejected);
        }
    }

    /**
     * The last pushed fluid and amount as "name=amount", or null when unknown.
     */
    @Nullable
    String shown() {
        // For example "minecraft:water=4000". Null when no fluid is mirrored or the amount is
        // unknown.
        return mirror == 0 || pushed < 0 ? null : NAME_OF.apply(mirror) + "=" + pushed;
    }

    void readShown(@Nullable String text) {
        // Uses the last '=' in the text. A missing '=', or one at position 0 leaving an empty
        // name, leaves the mirror as it is.
        int at = text == null ? -1 : text.lastIndexOf('=');
        if (at <= 0) {
            return;
        }
        int tag = TAG_OF.applyAsInt(text.substring(0, at));
        String amount = text.substring(at + 1);
        // At most 9 digits: 999999999 fits in an int, so parseInt cannot overflow, and a sign is
        // never accepted.
        if (tag != 0 && amount.matches("[0-9]{1,9}")) {
            mirror = tag;
            pushed = Integer.parseInt(amount);
        }
    }

    /**
     * Forgets what was last pushed to the tank.
     */
    void forgetMirror() {
        mirror = 0;
        pushed = -1;
    }

    byte[] wire() {
        if (shownWireAt != stock.version()) {
            // Lines joined by "\n", as UTF-8, cached per stock version.
            shownWire = String.join("\n", texts()).getBytes(StandardCharsets.UTF_8);
            shownWireAt = stock.version();
        }
        return shownWire;
    }

    void readWire(byte[] data) {
        // Empty data must be special-cased: splitting "" would give one empty line rather than
        // none.
        readTexts(data.length == 0 ? List.of()
                : List.of(new String(data, StandardCharsets.UTF_8).split("\n")), false);
    }
}
