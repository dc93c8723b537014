/*
 * Declares the data component types this mod registers under its own namespace through one
 * deferred register. Most machine entries store opaque CustomData, a compound tag that is both
 * saved with the stack and sent to clients. The companion status and the last teleporter
 * destination use their own codecs. The last teleporter frequency uses a codec pair defined here.
 * The holders are filled only once COMPONENTS has been registered on the mod event bus.
 */
package io.github.obleria.mekanismengineering.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.survey.CompanionStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.LastDestination;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The data components this mod keeps on its items: machine settings carried by the block item, and item state. */
public final class EngineeringDataComponents {

    /**
     * This field must stay above every entry, because the entries call it during static
     * initialization. If it were declared later, those calls would see null.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, MekanismEngineering.MOD_ID);

    /** A teleporter frequency by name, security and owner. */
    private static final Codec<Frequency.FrequencyIdentity> IDENTITY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("name").forGetter(identity -> identity.key().toString()),
            SecurityMode.CODEC.fieldOf("security").forGetter(Frequency.FrequencyIdentity::securityMode),
            UUIDUtil.CODEC.optionalFieldOf("owner").forGetter(identity -> Optional.ofNullable(identity.ownerUUID()))
    ).apply(instance, (name, security, owner) -> new Frequency.FrequencyIdentity(name, security, owner.orElse(null))));

    /**
     * The network form matches the saved codec field for field: the name as UTF-8, the security
     * mode, then an optional owner UUID. The key travels only as its toString() and comes back as
     * the name argument. For example, an unowned frequency whose key prints as Base is written as
     * that string, its mode and an empty optional, and is read back with a null owner.
     */
    private static final StreamCodec<ByteBuf, Frequency.FrequencyIdentity> IDENTITY_STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, identity -> identity.key().toString(),
            SecurityMode.STREAM_CODEC, Frequency.FrequencyIdentity::securityMode,
            ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC), identity -> Optional.ofNullable(identity.ownerUUID()),
            (name, security, owner) -> new Frequency.FrequencyIdentity(name, security, owner.orElse(null)));

    /**
     * persistent saves the value with the stack, and networkSynchronized sends it to clients. Here
     * both use the codecs of CompanionStatus.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CompanionStatus>> COMPANION_STATUS =
            COMPONENTS.registerComponentType("companion_status",
                    builder -> builder.persistent(CompanionStatus.CODEC).networkSynchronized(CompanionStatus.STREAM_CODEC));
    /**
     * These machine-state entries all go through custom(), so each holds an unchecked compound
     * tag. CustomData accepts any compound, and no structure is enforced at this level.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> QUANTUM_MINER = custom("quantum_miner");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> DIGITAL_PUMP_STATE = custom("digital_pump_state");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> RECEIVER_RESERVE = custom("receiver_reserve");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> DISTRIBUTOR_STATE = custom("distributor_state");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> OVERCLOCKER_STATE = custom("overclocker_state");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> CONSTRUCTOR_STATE = custom("constructor_state");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> UPGRADE_CONTROLLER = custom("upgrade_controller");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> SURVEYOR_STATE = custom("surveyor_state");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> REFINERY_STATE = custom("refinery_state");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> QUANTUM_CHARGEPAD = custom("quantum_chargepad");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> PETROGENIC_PRODUCTS = custom("petrogenic_products");
    /**
     * The identity codecs are declared above this line, so Java's static initialization order has
     * already set them when this builder uses them.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Frequency.FrequencyIdentity>> TELEPORTER_LAST_FREQUENCY =
            COMPONENTS.registerComponentType("teleporter_last_frequency",
                    builder -> builder.persistent(IDENTITY_CODEC).networkSynchronized(IDENTITY_STREAM_CODEC));
    /**
     * LastDestination supplies its own saved and network codecs.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LastDestination>> TELEPORTER_LAST_DESTINATION =
            COMPONENTS.registerComponentType("teleporter_last_destination",
                    builder -> builder.persistent(LastDestination.CODEC).networkSynchronized(LastDestination.STREAM_CODEC));

    private EngineeringDataComponents() {}

    /**
     * Every CustomData entry shares this one saved form and one network form. Each name must be
     * unique, because a deferred register rejects a name it already holds.
     */
    private static DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> custom(String name) {
        return COMPONENTS.registerComponentType(name,
                builder -> builder.persistent(CustomData.CODEC).networkSynchronized(CustomData.STREAM_CODEC));
    }
}
