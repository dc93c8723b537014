package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.WarnOnce;

import java.util.function.Consumer;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.content.network.distribution.ChemicalHandlerTarget;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.util.ChemicalUtil;
import mekanism.common.util.EmitUtils;
import mekanism.common.util.EnumUtils;

import net.minecraft.core.Direction;

import org.slf4j.Logger;

/**
 * Ejects an entangloporter's chemical to the neighbours on its output sides.
 */
public final class EjectionSplit {

    private EjectionSplit() {
    }

    /**
     * Only the simulated amount is read here, so nothing leaves the tank until the neighbours have
     * taken it. Returns without sending when the tank is empty, there is no chemical config,
     * ejection is off, or the block cannot function.
     */
    static void runLocal(TileEntityRadioactiveQuantumEntangloporter endpoint, IChemicalTank tank) {
        ChemicalStack chemical = tank.extract(tank.getCapacity(), Action.SIMULATE, AutomationType.INTERNAL);
        ConfigInfo config = endpoint.getConfig().getConfig(TransmissionType.CHEMICAL);
        if (chemical.isEmpty() || config == null || !config.isEjecting() || !endpoint.canFunction()) {
            return;
        }
        try {
            // A throw from any neighbour ends this tick's ejection but not the block's tick.
            send(endpoint, tank, chemical, config);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError fault) {
            neighbourThrew(endpoint, fault);
        }
    }

    /**
     * The ejection walks into whatever stands next to the block. An accepting
     * neighbour that throws must not take the entangloporter's tick down with
     * it, so the failure is logged and the block carries on.
     */
    private static void neighbourThrew(TileEntityRadioactiveQuantumEntangloporter endpoint, Throwable failure) {
        // Logged at most WARNINGS times under this key, so a neighbour that throws every tick
        // cannot flood the log.
        if (WarnOnce.allow("quantum.ejection", WARNINGS)) {
            // Only the class of the failure is logged, not its message or stack.
            LOGGER.warn("The ejection of the Radioactive Quantum Entangloporter at {} threw in a neighbour ({})", endpoint.getBlockPos(),
                  failure.getClass().getName());
        }
    }

    private static void send(TileEntityRadioactiveQuantumEntangloporter endpoint, IChemicalTank tank, ChemicalStack chemical, ConfigInfo config) {
        // 6 is one expected handler per side.
        SendingChemical target = new SendingChemical(chemical, 6, tank);
        Direction facing = endpoint.getDirection();
        for (RelativeSide side : EnumUtils.SIDES) {
            // Only sides whose chemical data type can output are offered the chemical.
            if (config.getDataType(side).canOutput()) {
                Object handler = endpoint.cachedCapability(side.getDirection(facing), TransmissionType.CHEMICAL);
                if (handler != null) {
                    target.accept((IChemicalHandler) handler);
                }
            }
        }
        // The recorded amount is what left the tank, zero when no neighbour took anything.
        QuantumDeviceMeter.ejected(endpoint, chemical, target.run());
    }

    /**
     * Collects the handlers that can take the chemical, splits it among them
     * with Mekanism's own distribution, and takes what was sent from the tank.
     */
    public static final class SendingChemical extends ChemicalHandlerTarget implements Consumer<IChemicalHandler> {

        private final ChemicalStack toSend;
        private final IChemicalTank stored;

        public SendingChemical(ChemicalStack toSend, int expected, IChemicalTank stored) {
            super(expected);
            this.toSend = toSend;
            this.stored = stored;
        }

        public long run() {
            // With no accepting handler nothing is sent and the tank stays untouched.
            if (getHandlerCount() == 0) {
                return 0L;
            }
            long sent;
            try {
                sent = EmitUtils.sendToAcceptors(this, toSend.getAmount(), toSend);
            } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError fault) {
                // On a failure the whole offered amount is taken from the tank
                // before the fault is passed on.
                stored.shrinkStack(toSend.getAmount(), Action.EXECUTE);
                throw fault;
            }
            // Only what the acceptors took leaves the tank; the rest stays for the next tick.
            stored.shrinkStack(sent, Action.EXECUTE);
            return sent;
        }

        @Override
        public void accept(IChemicalHandler handler) {
            // Only handlers that can take this chemical join the split, so no share is wasted on a
            // refusing side.
            if (ChemicalUtil.canInsert(handler, toSend)) {
                addHandler(handler);
            }
        }
    }

    /** How many times the neighbour warning is logged. */
    private static final int WARNINGS = 3;

    private static final String CAUSE = "quantum.ejection";

    private static final Logger LOGGER = LogUtils.getLogger();
}
