/*
 * Same template as the configurable host, here built on TileEntityMekanism. Final overrides route
 * the server tick to serverTick and route save, load, update-tag writing and update handling to
 * no-op hooks. The registry provider passed to each of those calls is stored only while its hook
 * runs. Loading cleans the NBT through tolerate before Mekanism or the subclass reads it.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Base mínima dos hosts criados por este mod sobre {@link TileEntityMekanism}.
 *
 * <p>As subclasses escrevem e leem seus dados e atualizações pelos ganchos desta classe; os
 * registros ficam acessíveis por {@link #registries()} durante essas chamadas.</p>
 */
public abstract class EngineeringTile extends TileEntityMekanism {
    protected static final String TAG_NUM_POWERING = "num_powering";

    /**
     * Non-null only while a save, load or update hook is running.
     */
    private HolderLookup.Provider registries;

    protected EngineeringTile(Holder<Block> block, BlockPos pos, BlockState state) {
        super(block, pos, state);
    }

    /**
     * Executa a regra de tick do host.
     *
     * @return o resultado do tick do servidor do Mekanism, ou do tick próprio do host.
     */
    protected boolean serverTick() {
        return superServerTick();
    }

    /**
     * Lets an overriding serverTick still run Mekanism's tick, since onUpdateServer cannot be
     * overridden.
     */
    protected final boolean superServerTick() {
        return super.onUpdateServer();
    }

    @Override
    protected final boolean onUpdateServer() {
        return serverTick();
    }

    protected void writeData(CompoundTag data) {
    }

    protected void readData(CompoundTag data) {
    }

    protected void writeUpdate(CompoundTag data) {
    }

    protected void beforeUpdate() {
    }

    protected void readUpdate(CompoundTag data) {
    }

    /**
     * By default, removes a negative "stored" value from each energy container in place before
     * loading.
     */
    protected CompoundTag tolerate(CompoundTag data) {
        return LoadTolerance.energy(data);
    }

    protected final HolderLookup.Provider registries() {
        // Outside a hook, falls back to the level's registry access, and to null when the tile has
        // no level yet.
        if (registries != null) return registries;
        return level == null ? null : level.registryAccess();
    }

    @Override
    public final void saveAdditional(@NotNull CompoundTag data, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(data, registries);
        this.registries = registries;
        // writeData runs after Mekanism has written its own data, so the subclass adds keys to the
        // same tag.
        writeData(data);
        this.registries = null;
    }

    @Override
    public final void loadAdditional(@NotNull CompoundTag data, @NotNull HolderLookup.Provider registries) {
        // Both Mekanism and readData read the tag after tolerate has cleaned it.
        super.loadAdditional(tolerate(data), registries);
        this.registries = registries;
        readData(data);
        this.registries = null;
    }

    @Override
    @NotNull
    public final CompoundTag getReducedUpdateTag(@NotNull HolderLookup.Provider registries) {
        // Subclass fields are appended to the reduced tag that Mekanism builds.
        CompoundTag update = super.getReducedUpdateTag(registries);
        this.registries = registries;
        writeUpdate(update);
        this.registries = null;
        return update;
    }

    @Override
    public final void handleUpdateTag(@NotNull CompoundTag data, @NotNull HolderLookup.Provider registries) {
        // beforeUpdate runs before Mekanism applies the incoming tag, so a subclass can look at
        // its state before the sync.
        beforeUpdate();
        super.handleUpdateTag(data, registries);
        this.registries = registries;
        readUpdate(data);
        this.registries = null;
    }
}
