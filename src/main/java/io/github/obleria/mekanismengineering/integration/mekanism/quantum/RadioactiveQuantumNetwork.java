/*
 * Keeps one chemical tank per frequency identity in saved data on the overworld, so each buffer
 * exists once for the whole server, whatever dimension a machine is in. get loads or creates the
 * instance; tank creates a buffer on demand, while find only looks one up. Saving drops empty
 * tanks, writes each remaining one as an identity and chemical pair, then appends unchanged any
 * entries that could not be restored on load. The static refusesDeletion methods block deleting an
 * inventory frequency whose buffer still holds chemicals and tell the player why.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.SaveFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import mekanism.api.AutomationType;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.attribute.ChemicalAttributeValidator;
import mekanism.common.config.MekanismConfig;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyManager;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.lib.frequency.IdentitySerializer;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.text.TextUtils;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/// Server-wide store for radioactive quantum entangloporter buffers, kept in the overworld's saved
/// data. Buffers are keyed by frequency identity and created on first use.
public final class RadioactiveQuantumNetwork extends SavedData {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String NAME = "mekanismengineering_radioactive_quantum";
    private static final String ENTRIES = "Entries";
    private static final int FORMAT = 1;

    private static final String IDENTITY = "Identity";
    private static final String CHEMICAL = "Chemical";

    private final Map<Frequency.FrequencyIdentity, IChemicalTank> buffers = new HashMap<>();
    /**
     * Raw entries that failed to load, kept as copies and written back on every save so their data
     * is not lost.
     */
    private final List<CompoundTag> quarantine = new ArrayList<>();

    /**
     * The third argument is the data-fix type; null means no vanilla data fixing is applied.
     */
    private static final SavedData.Factory<RadioactiveQuantumNetwork> FACTORY =
            new SavedData.Factory<>(RadioactiveQuantumNetwork::new, RadioactiveQuantumNetwork::load, null);

    public static RadioactiveQuantumNetwork get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    public static RadioactiveQuantumNetwork load(CompoundTag root, HolderLookup.Provider registries) {
        RadioactiveQuantumNetwork network = new RadioactiveQuantumNetwork();
        SaveFormat.read(root, FORMAT, "The radioactive quantum network");
        for (Tag raw : root.getList(ENTRIES, Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) raw;
            var ops = registries.createSerializationContext(NbtOps.INSTANCE);
            // A missing key and a failed decode both give an empty Optional, which sends the entry
            // to quarantine.
            Optional<Frequency.FrequencyIdentity> identity = entry.contains(IDENTITY)
                    ? IdentitySerializer.NAME.codec().parse(ops, entry.get(IDENTITY)).result()
                    : Optional.empty();
            Optional<ChemicalStack> chemical = entry.contains(CHEMICAL)
                    ? ChemicalStack.CODEC.parse(ops, entry.get(CHEMICAL)).result()
                    : Optional.empty();
            // Restored only when both parts decode, the chemical is radioactive and no earlier
            // entry took the same identity; a duplicate identity is quarantined instead of
            // overwriting the first.
            if (identity.isPresent() && chemical.isPresent() && chemical.get().isRadioactive()
                    && network.find(identity.get()) == null) {
                // setStackUnchecked skips the tank's checks, so the stored stack is restored as
                // saved.
                network.tank(identity.get()).setStackUnchecked(chemical.get());
            } else {
                LOGGER.warn("Radioactive Quantum Entangloporter buffer entry could not be restored and was kept as it is: {}",
                        LogText.line(entry));
                network.quarantine.add(entry.copy());
            }
        }
        return network;
    }

    @Override
    public CompoundTag save(CompoundTag root, HolderLookup.Provider registries) {
        // Empty tanks are removed first, so a drained buffer gets no entry and tank() creates a
        // fresh one next time.
        buffers.values().removeIf(IChemicalTank::isEmpty);
        ListTag entries = new ListTag();
        var ops = registries.createSerializationContext(NbtOps.INSTANCE);
        this.buffers.forEach((identity, tank) -> {
            ChemicalStack chemical = tank.getStack();
            if (!chemical.isEmpty()) {
                var encodedIdentity = IdentitySerializer.NAME.codec()
                        .encodeStart(ops, identity)
                        .result();
                var encodedChemical = ChemicalStack.CODEC.encodeStart(ops, chemical).result();
                // An entry that fails to encode is left out of this save without a message.
                if (encodedIdentity.isPresent() && encodedChemical.isPresent()) {
                    CompoundTag entry = new CompoundTag();
                    entry.put(IDENTITY, encodedIdentity.get());
                    entry.put(CHEMICAL, encodedChemical.get());
                    entries.add(entry);
                }
            }
        });
        // Quarantined entries follow the live ones and are copied, so the saved list shares no tag
        // objects with this instance.
        quarantine.forEach(entry -> entries.add(entry.copy()));
        root.put(ENTRIES, entries);
        SaveFormat.write(root, FORMAT);
        return root;
    }

    @Nullable
    public IChemicalTank find(Frequency.FrequencyIdentity identity) {
        return buffers.get(identity);
    }

    /// The buffer a deletion of this frequency by `player` would throw away, or `null` when the
    /// frequency is not found, belongs to someone else, or has no buffer.
    @Nullable
    public IChemicalTank bufferOfDeletion(FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
        // A frequency without an owner is looked up under the requesting player's id.
        FrequencyManager<?> manager = type.getManager(data, data.ownerUUID() == null ? player : data.ownerUUID());
        Frequency real = manager == null ? null : manager.getFrequency(data.key());
        // Only the owner gets a buffer back, found by the stored frequency's identity rather than
        // the one passed in.
        return real != null && real.ownerMatches(player) ? find(real.getIdentity()) : null;
    }

    /// Whether a server-side inventory frequency deletion from `tile`'s GUI must be refused because its
    /// buffer still holds chemicals; the player is warned when online.
    public static boolean refusesDeletion(TileEntityMekanism tile, FrequencyType<?> type,
                                          Frequency.FrequencyIdentity data, UUID player) {
        // Only inventory frequencies are guarded, and only on the server; client-side calls return
        // false.
        return type == FrequencyType.INVENTORY && tile.getLevel() != null && !tile.getLevel().isClientSide
                && refusesDeletion(tile.getLevel().getServer(), type, data, player);
    }

    public static boolean refusesDeletion(MinecraftServer server, FrequencyType<?> type,
                                          Frequency.FrequencyIdentity data, UUID player) {
        var buffer = get(server).bufferOfDeletion(type, data, player);
        // A missing or empty buffer never blocks deletion.
        if (buffer == null || buffer.isEmpty()) {
            return false;
        }
        // The player is looked up by id; an offline requester is still refused but gets no
        // message.
        ServerPlayer requester = server.getPlayerList().getPlayer(player);
        if (requester != null) {
            requester.displayClientMessage(Component.translatable("gui.mekanismengineering.radio.delete_refused",
                    TextUtils.format(buffer.getStored())), true);
        }
        return true;
    }

    public IChemicalTank tank(Frequency.FrequencyIdentity identity) {
        // Each new tank is sized from Mekanism's entangloporter chemical buffer setting when it is
        // created; the first predicate allows every caller, the second only internal automation,
        // the chemical must be radioactive, and every change marks this saved data dirty.
        return buffers.computeIfAbsent(identity, key -> BasicChemicalTank.createModern(
                MekanismConfig.general.entangloporterChemicalBuffer.get(),
                (stack, automation) -> true,
                (stack, automation) -> automation == AutomationType.INTERNAL,
                ChemicalStack::isRadioactive,
                ChemicalAttributeValidator.ALWAYS_ALLOW,
                this::setDirty
        ));
    }
}
