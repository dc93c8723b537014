/*
 * Carries a filter-library request from a client's open quantum miner config menu to the server
 * and runs it there. The handler finds the menu by container id and checks that the action code
 * lies between LIST and DELETE. It then applies a per-menu rate limit and passes mutating actions
 * to QuantumFilterConfigs, working on library entries keyed by the player's UUID. A non-null
 * result goes back as a result payload. For a LIST, or for any outcome in SENDS_THE_LIST, a
 * rebuilt list payload follows and is recorded on the menu. The previews helper turns decoded
 * filters into the icon ids shown in list rows.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.PlayerIdle;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.content.miner.MinerTagFilter;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Library request sent from the filters page of the quantum miner config menu.
 */
public record QuantumFilterLibraryActionPayload(
        int containerId, int action, int configId, int revision, String name, boolean overwrite) implements CustomPacketPayload {

    public static final Type<QuantumFilterLibraryActionPayload> PAYLOAD_TYPE = new Type<>(MekanismEngineering.rl("quantum_filter_library_action"));

    /**
     * Fields are encoded in record order and decoded into the canonical constructor. The name is
     * limited to FilterConfigNames.MAX_WIRE_CHARS characters in both directions.
     */
    public static final StreamCodec<ByteBuf, QuantumFilterLibraryActionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryActionPayload::containerId,
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryActionPayload::action,
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryActionPayload::configId,
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryActionPayload::revision,
            ByteBufCodecs.stringUtf8(FilterConfigNames.MAX_WIRE_CHARS), QuantumFilterLibraryActionPayload::name,
            ByteBufCodecs.BOOL, QuantumFilterLibraryActionPayload::overwrite,
            QuantumFilterLibraryActionPayload::new
    );

    /**
     * Action codes. LIST must stay the lowest and DELETE the highest, because apply rejects any
     * code outside LIST..DELETE.
     */
    public static final int LIST = 0;
    public static final int SAVE = 1;
    public static final int REPLACE = 2;
    public static final int ADD = 3;
    public static final int DELETE = 4;

    /**
     * Registered for client-to-server play only, under the mod's protocol version.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar(MekanismEngineering.protocolVersion())
                .playToServer(PAYLOAD_TYPE, STREAM_CODEC, QuantumFilterLibraryActionPayload::handle);
    }

    @NotNull
    @Override
    public Type<QuantumFilterLibraryActionPayload> type() {
        return PAYLOAD_TYPE;
    }

    /**
     * apply's return value is dropped here; it only matters to callers that invoke apply directly.
     */
    private static void handle(QuantumFilterLibraryActionPayload payload, IPayloadContext context) {
        apply(context.player(), payload);
    }

    /** Outcomes that are followed by a refreshed list. */
    private static final Set<QuantumFilterConfigs.Outcome> SENDS_THE_LIST = EnumSet.of(
            QuantumFilterConfigs.Outcome.SAVED, QuantumFilterConfigs.Outcome.OVERWRITTEN,
            QuantumFilterConfigs.Outcome.DELETED, QuantumFilterConfigs.Outcome.REPLACED,
            QuantumFilterConfigs.Outcome.ADDED, QuantumFilterConfigs.Outcome.STALE,
            QuantumFilterConfigs.Outcome.UNREADABLE, QuantumFilterConfigs.Outcome.UNAVAILABLE);

    /** Runs a request; returns what happened, or null when nothing was sent at all. */
    @Nullable
    public static QuantumFilterConfigs.Result apply(Player player, QuantumFilterLibraryActionPayload payload) {
        // The player is marked active before any check, so even a rejected request counts as
        // activity.
        PlayerIdle.touch(player);
        QuantumMinerConfigContainer menu = QuantumMinerConfigContainer.openFor(player, payload.containerId);
        // A non-server player, a null menu, or a code such as -1 or 5 ends the request silently
        // with null, and nothing is sent back.
        if (!(player instanceof ServerPlayer serverPlayer) || menu == null
                || payload.action < LIST || payload.action > DELETE) {
            return null;
        }
        QuantumFilterLibrary library = QuantumFilterLibrary.get(serverPlayer.server);
        UUID owner = serverPlayer.getUUID();
        HolderLookup.Provider lookup = serverPlayer.level().registryAccess();
        TileEntityQuantumDigitalMiner tile = menu.getTileEntity();
        // The throttle is checked after validation but before decide, so a throttled mutation
        // changes no library data.
        if (tooSoon(menu, serverPlayer, payload.action)) {
            // A throttled LIST still counts as listed; other throttled actions get no answer.
            return payload.action == LIST
                    ? QuantumFilterConfigs.Result.of(QuantumFilterConfigs.Outcome.LISTED) : null;
        }

        // For LIST, decide yields null, which skips the result payload and leads straight to the
        // list below.
        QuantumFilterConfigs.Result result = decide(payload, library, owner, tile, lookup);
        if (result != null) {
            // Container data is synced before the result payload is sent.
            menu.broadcastChanges();
            // The result goes out before the refreshed list.
            EngineeringNetwork.sendToPlayer(serverPlayer, new QuantumFilterLibraryResultPayload(menu.containerId,
                    payload.action, result.outcome().ordinal(), result.first(), result.second(), result.third()));
        }
        // Example: LIST gives a null result, so the list is sent. SAVED, DELETED or STALE also get
        // the list. Any outcome outside SENDS_THE_LIST returns after the result payload alone.
        if (!answersWithTheList(result)) {
            // Other outcomes are answered by the result alone.
            return result;
        }
        // payload.configId marks the chosen row, whose add hint is computed against the tile's
        // current filters. The menu's memo lets unchanged rows be reused across requests.
        QuantumFilterLibraryListPayload list = QuantumFilterLibraryListPayload.of(menu.containerId,
                library, owner, lookup, serverPlayer.server.isSingleplayer(),
                tile.getFilterManager().getFilters(), payload.configId, menu.listMemo());
        // The menu records this list before it is sent.
        menu.rememberSentList(list);
        EngineeringNetwork.sendToPlayer(serverPlayer, list);
        // A LIST request reaches here with a null result, and direct callers are told LISTED.
        return Objects.requireNonNullElse(result,
                QuantumFilterConfigs.Result.of(QuantumFilterConfigs.Outcome.LISTED));
    }

    /**
     * A null result means LIST, so this is true for LIST whatever the set holds.
     */
    private static boolean answersWithTheList(@Nullable QuantumFilterConfigs.Result result) {
        return result == null || SENDS_THE_LIST.contains(result.outcome());
    }

    /**
     * Rate limit per menu: LIST and the mutating actions take from separate slots.
     */
    private static boolean tooSoon(QuantumMinerConfigContainer menu, ServerPlayer player, int action) {
        // Slots are taken at the level's game time, so the limit is measured in ticks. LIST draws
        // on its own slot, which means listing never uses up the budget for mutations.
        long now = player.level().getGameTime();
        if (action != LIST) {
            // Taking a slot uses it up, so an action that is allowed here is charged even if
            // decide later fails.
            return !menu.takeActionSlot(now);
        }
        if (menu.takeListSlot(now)) {
            return false;
        }
        // A throttled LIST may still get a pending list resent.
        menu.takeResend().ifPresent(list -> EngineeringNetwork.sendToPlayer(player, list));
        return true;
    }

    /**
     * Runs the requested mutation; null for LIST.
     */
    @Nullable
    private static QuantumFilterConfigs.Result decide(QuantumFilterLibraryActionPayload payload,
                                         QuantumFilterLibrary library, UUID owner, TileEntityQuantumDigitalMiner tile, HolderLookup.Provider lookup) {
        // default covers only LIST, since apply has already rejected codes outside 0..4. DELETE
        // does not need the tile or the registry lookup.
        return switch (payload.action) {
            case SAVE -> QuantumFilterConfigs.save(library, owner, tile, lookup, payload.name,
                    payload.overwrite, payload.configId, payload.revision);
            case REPLACE -> QuantumFilterConfigs.replace(library, owner, tile, lookup, payload.configId, payload.revision);
            case ADD -> QuantumFilterConfigs.add(library, owner, tile, lookup, payload.configId, payload.revision);
            case DELETE -> QuantumFilterConfigs.delete(library, owner, payload.configId, payload.revision);
            default -> null;
        };
    }

    /** First icons of a filter set, capped: item filters show their stack, tag filters the first member. */
    static List<String> previews(List<MinerFilter<?>> filters) {
        // One string per filter, in order, up to MAX_PREVIEW. For example, 10 filters give the
        // first 6 entries, some of which may be empty.
        List<String> out = new ArrayList<>();
        for (MinerFilter<?> filter : filters) {
            if (out.size() >= QuantumFilterLibraryListPayload.MAX_PREVIEW) {
                break;
            }
            // AIR stands for "no icon" and becomes an empty string. This also covers filter kinds
            // other than item and tag filters.
            Item icon = Items.AIR;
            if (filter instanceof MinerItemStackFilter item) {
                icon = item.getItemStack().getItem();
            } else if (filter instanceof MinerTagFilter tag) {
                // A malformed tag name parses to null, which gives an empty preview instead of an
                // exception.
                ResourceLocation loc = ResourceLocation.tryParse(tag.getTagName());
                Optional<HolderSet.Named<Block>> members =
                        loc == null ? Optional.empty()
                                : BuiltInRegistries.BLOCK.getTag(
                                TagKey.create(Registries.BLOCK, loc));
                // Only the first block of the tag is used. An unknown or empty tag gives AIR, and
                // so does a block with no item form.
                icon = members.flatMap(set -> set.stream().findFirst())
                        .map(holder -> holder.value().asItem())
                        .orElse(Items.AIR);
            }
            // Item ids longer than the list payload's limit also come out empty through icon().
            out.add(icon == Items.AIR ? ""
                    : QuantumFilterLibraryListPayload.icon(
                    BuiltInRegistries.ITEM.getKey(icon).toString()));
        }
        return out;
    }
}
