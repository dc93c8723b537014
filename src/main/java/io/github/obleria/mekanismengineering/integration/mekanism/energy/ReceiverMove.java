/*
 * Adapts Mekanism containers and a target handler to ReceiverTransfer's Store and Sink views so
 * that logic can move energy from a source through a reserve into a target. Each instance caches
 * one view per role and rebuilds it only when the container, target or position object differs by
 * reference. The sink turns errors thrown by the target into full refusal. One flag covers both
 * thrown errors and invalid answers, so at most one warning of either kind is logged per instance.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.energy;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverTransfer;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class ReceiverMove {

    private static final Logger LOGGER = LogUtils.getLogger();

    @Nullable
    private IEnergyContainer sourceContainer;

    @Nullable
    private ReceiverTransfer.Store sourceStore;

    @Nullable
    private IEnergyContainer reserveContainer;

    @Nullable
    private ReceiverTransfer.Store reserveStore;

    @Nullable
    private BlockPos sinkPos;

    @Nullable
    private IStrictEnergyHandler sinkTarget;

    @Nullable
    private ReceiverTransfer.Sink sink;

    /**
     * Set by the first fault of either kind; later faults log nothing for this instance.
     */
    private boolean reportedFaultyTarget;

    public long fromSource(IEnergyContainer source, IEnergyContainer reserve, IStrictEnergyHandler target,
                           long rate, BlockPos pos) {
        return ReceiverTransfer.moveFromSource(sourceStore(source), reserveStore(reserve), sink(pos, target), rate);
    }

    public long deliverReserve(IEnergyContainer reserve, IStrictEnergyHandler target, BlockPos pos) {
        return ReceiverTransfer.deliverReserve(reserveStore(reserve), sink(pos, target));
    }

    public static void giveBack(IEnergyContainer reserve, IEnergyContainer into) {
        long pending = reserve.getEnergy();
        // Offers the whole reserve to into, then removes only what was taken. For example, 900
        // pending with 150 refused extracts 750 and leaves 150 in the reserve.
        long refused = ReceiverTransfer.clampRefused(into.insert(pending, Action.EXECUTE, AutomationType.INTERNAL),
                pending);
        reserve.extract(pending - refused, Action.EXECUTE, AutomationType.INTERNAL);
    }

    public void reportFault(BlockPos pos, @Nullable Object target, Throwable failure) {
        // Logs at most once; the flag also silences the invalid-answer warning in the sink.
        if (!reportedFaultyTarget) {
            reportedFaultyTarget = true;
            LOGGER.warn("Quantum Energy Receiver at {} threw an error from {} ({});"
                            + " the energy stays in its reserve",
                    pos, target == null ? "a capability lookup" : target.getClass().getName(),
                    failure.getClass().getName());
        }
    }

    private ReceiverTransfer.Store sourceStore(IEnergyContainer container) {
        if (sourceStore == null || sourceContainer != container) {
            sourceStore = store(container);
            sourceContainer = container;
        }
        return sourceStore;
    }

    private ReceiverTransfer.Store reserveStore(IEnergyContainer container) {
        if (reserveStore == null || reserveContainer != container) {
            reserveStore = store(container);
            reserveContainer = container;
        }
        return reserveStore;
    }

    private static ReceiverTransfer.Store store(IEnergyContainer container) {
        // Every extract and insert through this view executes at once as INTERNAL; it offers no
        // simulation.
        return new ReceiverTransfer.Store() {
            @Override
            public long energy() {
                return container.getEnergy();
            }

            @Override
            public long extract(long amount) {
                return container.extract(amount, Action.EXECUTE, AutomationType.INTERNAL);
            }

            @Override
            public long insert(long amount) {
                return container.insert(amount, Action.EXECUTE, AutomationType.INTERNAL);
            }
        };
    }

    private ReceiverTransfer.Sink sink(BlockPos pos, IStrictEnergyHandler target) {
        if (sink == null || sinkPos != pos || sinkTarget != target) {
            sink = newSink(pos, target);
            sinkPos = pos;
            sinkTarget = target;
        }
        return sink;
    }

    private ReceiverTransfer.Sink newSink(BlockPos pos, IStrictEnergyHandler target) {
        return (amount, simulate) -> {
            long refused;
            try {
                // The sink's boolean chooses between simulating and executing.
                refused = target.insertEnergy(amount, simulate ? Action.SIMULATE : Action.EXECUTE);
            } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
                reportFault(pos, target, failure);
                // A thrown error reports the whole amount as refused.
                return amount;
            }
            // An out-of-range answer is logged once but still returned unchanged.
            if ((refused < 0L || refused > amount) && !reportedFaultyTarget) {
                reportedFaultyTarget = true;
                LOGGER.warn("Quantum Energy Receiver at {} ignored an invalid answer from {} ({} refused of {} offered)",
                        pos, target.getClass().getName(), refused, amount);
            }
            return refused;
        };
    }
}
