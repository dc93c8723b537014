package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.UUID;

import mekanism.api.security.SecurityMode;
import mekanism.common.attachments.FrequencyAware;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.network.to_server.frequency.PacketSetItemFrequency;
import mekanism.common.registries.MekanismDataComponents;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes the teleporter frequency an item carries: the one chosen through Mekanism's
 * FrequencyAware component, and the last one remembered in this mod's own component.
 */
public final class TeleporterItems {

    /**
     * Holds only static helpers; never instantiated.
     */
    private TeleporterItems() {}

    /** The frequency this item has chosen, or null when none is set. */
    @Nullable
    public static Frequency.FrequencyIdentity chosen(ItemStack stack) {
        var aware = stack.get(MekanismDataComponents.TELEPORTER_FREQUENCY.get());
        // Missing the Mekanism component and a component whose identity is empty both read as no
        // frequency chosen.
        return aware == null ? null : aware.identity().orElse(null);
    }

    /** The frequency last remembered on this item, or null when none is stored. */
    @Nullable
    public static Frequency.FrequencyIdentity last(ItemStack stack) {
        return stack.get(EngineeringDataComponents.TELEPORTER_LAST_FREQUENCY.get());
    }

    /**
     * Remembers the frequency the item is now on, and drops the stored last destination, which
     * belonged to the previous frequency.
     */
    public static void rememberChosen(ItemStack stack) {
        // Nothing changes unless a frequency is chosen, so an item with none keeps its stored last
        // frequency and last destination.
        Frequency.FrequencyIdentity chosen = chosen(stack);
        if (chosen != null) {
            stack.set(EngineeringDataComponents.TELEPORTER_LAST_FREQUENCY.get(), chosen);
            // Cleared together with the frequency write, so a stored destination never outlives
            // the frequency it was found on.
            stack.remove(EngineeringDataComponents.TELEPORTER_LAST_DESTINATION.get());
        }
    }

    /**
     * Whether the identity's owner matches the given frequency owner; public identities are
     * passed through as such to the owner check.
     */
    public static boolean serves(ItemStack stack, Frequency.FrequencyIdentity identity, @Nullable UUID frequencyOwner) {
        // The public flag comes from the identity's own security. The row's security is not
        // compared here; selects adds that check.
        return ItemFrequencyOwner.matches(identity.securityMode() == SecurityMode.PUBLIC, identity.ownerUUID(), frequencyOwner);
    }

    /**
     * Whether the row is one the item's stored identity means: the security must be the same, and
     * the owner must match.
     */
    public static boolean selects(ItemStack stack, Frequency.FrequencyIdentity identity, TeleporterEntry entry) {
        // Security is compared first, so the owner check runs only for rows of the same security.
        return entry.security() == identity.securityMode() && serves(stack, identity, entry.owner());
    }

    /** The identity this row names. */
    public static Frequency.FrequencyIdentity identity(TeleporterEntry entry) {
        return new Frequency.FrequencyIdentity(entry.name(), entry.security(), entry.owner());
    }

    /** The security mode an identity carries. */
    public static SecurityMode security(Frequency.FrequencyIdentity identity) {
        return identity.securityMode();
    }

    /** Sends the packet that sets the given teleporter frequency on the item in the given hand. */
    public static void send(Frequency.FrequencyIdentity identity, InteractionHand hand) {
        // Client side only, since sendToServer sends over the client's connection.
        PacketDistributor.sendToServer(new PacketSetItemFrequency(true, FrequencyType.TELEPORTER, identity, hand));
    }
}
