package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.common.filter.FilterAdd;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.integration.mekanism.NativePacketAccess;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.BlockCatalog;

import java.util.ArrayList;
import java.util.List;

import mekanism.common.content.filter.SortableFilterManager;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.content.miner.MinerModIDFilter;
import mekanism.common.content.miner.MinerTagFilter;
import mekanism.common.tags.MekanismTags;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/**
 * Translates between the miner's block filters and the machine-neutral specifications that the
 * search bar understands.
 *
 * <p>Only block targets are handled in both directions: the search bar adds no fluid filters, and
 * filters that refer to no block take no part in the comparison with what is committed.
 */
public final class MinerSearchFilters {

    private MinerSearchFilters() {}

    /** Whatever refers to a block in these filters, as specs in the search bar's form. */
    public static List<FilterSpec> specsOf(Iterable<? extends MinerFilter<?>> filters) {
        List<FilterSpec> specs = new ArrayList<>();
        for (MinerFilter<?> filter : filters) {
            FilterSpec spec = specOf(filter);
            if (spec != null) {
                specs.add(spec);
            }
        }
        return specs;
    }

    private static FilterSpec specOf(MinerFilter<?> filter) {
        // An item filter whose item is not a BlockItem gives no spec, so it never counts as a
        // duplicate in add().
        if (filter instanceof MinerItemStackFilter item && item.getItemStack().getItem() instanceof BlockItem block) {
            return FilterSpec.tryOf(FilterSpec.Kind.BLOCK, BlockCatalog.idOf(block.getBlock()));
        }
        if (filter instanceof MinerTagFilter tag) {
            return FilterSpec.tryOf(FilterSpec.Kind.BLOCK_TAG, tag.getTagName());
        }
        if (filter instanceof MinerModIDFilter mod) {
            return FilterSpec.tryOf(FilterSpec.Kind.NAMESPACE, mod.getModID());
        }
        return null;
    }

    /**
     * Server side of what the search bar reports: adds the selected block, tag or namespace as a filter.
     *
     * @param action the search bar's action, which decides the kind of filter and its position
     * @return whether a filter was added; only then are the menu's changes broadcast
     */
    public static boolean select(QuantumMinerConfigContainer menu, Player player, int action, ResourceLocation identity) {
        TileEntityQuantumDigitalMiner tile = menu.getTileEntity();
        // The || chain short-circuits, so takeQuickSlot is reached only for a server player with a
        // valid menu and access.
        if (!(player instanceof ServerPlayer) || !menu.stillValid(player) || !NativePacketAccess.allows(player, tile) || !menu.takeQuickSlot(player.level().getGameTime())) {
            return false;
        }
        // Namespace actions take only the namespace, for example "minecraft" from
        // "minecraft:stone"; every other kind takes the full id.
        boolean added = add(tile, action, FilterAdd.kindOf(action) == FilterSpec.Kind.NAMESPACE ? identity.getNamespace() : identity.toString()) == FilterAdd.Result.ADDED;
        if (added) {
            menu.broadcastChanges();
        }
        return added;
    }

    /** What the action wants, when it wants something this machine can take in. */
    private static FilterSpec specOf(int action, String id) {
        FilterSpec.Kind kind = FilterAdd.kindOf(action);
        // A null kind means an unknown action. Fluid kinds are refused because the miner has no
        // fluid filters.
        if (kind == null || kind.fluid()) {
            return null;
        }
        return FilterSpec.tryOf(kind, id);
    }

    /**
     * Adds just one new filter to the miner: refused when the target does not exist or can not be
     * mined, reported as present or full when it can not go in.
     */
    public static FilterAdd.Result add(TileEntityQuantumDigitalMiner tile, int action, String id) {
        FilterSpec spec = specOf(action, id);
        if (spec == null || !BlockCatalog.exists(spec.kind(), spec.id())
              || spec.kind() == FilterSpec.Kind.BLOCK && mined(spec.id()) == null) {
            return FilterAdd.Result.REFUSED;
        }
        // A second quick select for the same block must not eat a second place.
        SortableFilterManager<MinerFilter<?>> manager = tile.getFilterManager();
        // The duplicate test is spec equality against the existing filters, so it does not depend
        // on how the filters themselves compare.
        if (specsOf(manager.getFilters()).contains(spec)) {
            return FilterAdd.Result.PRESENT;
        }
        // 128 filters is the cap; a full manager refuses before anything is added.
        if (manager.count() >= 128) {
            return FilterAdd.Result.FULL;
        }
        manager.addFilter(filterOf(spec));
        if (FilterAdd.first(action)) {
            // The filter just appended sits at index count - 1 and is moved from there to the top.
            int last = manager.count() - 1;
            manager.moveToTop(last);
        }
        return FilterAdd.Result.ADDED;
    }

    /** The block with this id, if the miner can mine it, otherwise {@code null}. */
    private static Block mined(String id) {
        Block block = BuiltInRegistries.BLOCK.get(Ids.parse(id));
        return mines(block) ? block : null;
    }

    /**
     * The machine's own "places as a block and is not blacklisted" test, by which a block could
     * even have been mined.
     */
    public static boolean mines(Block block) {
        // The block needs an item, that item must place back as this very block, and the block
        // must not carry the miner blacklist tag.
        return block.asItem() != Items.AIR
              && Block.byItem(block.asItem()) == block
              && !block.defaultBlockState().is(MekanismTags.Blocks.MINER_BLACKLIST);
    }

    private static MinerFilter<?> filterOf(FilterSpec spec) {
        return switch (spec.kind()) {
            case NAMESPACE -> {
                MinerModIDFilter filter = new MinerModIDFilter();
                filter.setModID(spec.id());
                yield filter;
            }
            case BLOCK_TAG -> {
                MinerTagFilter filter = new MinerTagFilter();
                filter.setTagName(spec.id());
                yield filter;
            }
            // This branch covers BLOCK; it relies on add() having checked that mined() is not
            // null.
            default -> {
                MinerItemStackFilter filter = new MinerItemStackFilter();
                filter.setItemStack(new ItemStack(mined(spec.id())));
                yield filter;
            }
        };
    }
}
