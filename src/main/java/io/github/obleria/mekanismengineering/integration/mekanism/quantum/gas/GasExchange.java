package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import io.github.obleria.mekanismengineering.common.quantum.GasTransferPlan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The simulate/permit/play pipeline for one exchange: group the emitters by what they hold, plan each group, permit and play it.
 */
final class GasExchange {

    /**
     * One entangloporter's port and what one mB costs it to move.
     */
    record Party(GasPort port, long joulesPerMb) {

        /**
         * What moving this many mB of gas costs this entangloporter.
         */
        long cost(long amount) {
            return GasTransferPlan.cost(amount, joulesPerMb);
        }
    }

    /**
     * The frequency named when a play goes wrong, and the game time of this exchange.
     */
    private final GasKey key;
    private final long gameTime;

    GasExchange(GasKey key, long gameTime) {
        this.key = key;
        this.gameTime = gameTime;
    }

    /**
     * Transfer each chemical's emitters as their own group to the receivers.
     */
    void run(List<Party> emitters, List<Party> receivers) {
        // Groups keep the order in which their first emitter appears. After an earlier group fills
        // a receiver, that receiver holds another chemical and is left out of later groups.
        Map<Object, List<Party>> byChemical = new LinkedHashMap<>();
        for (Party emitter : emitters) {
            byChemical.computeIfAbsent(emitter.port().buffer().kind(), chemical -> new ArrayList<>(2)).add(emitter);
        }
        for (List<Party> group : byChemical.values()) {
            transfer(group, receivers);
        }
    }

    /**
     * The energy one party can pay with.
     */
    private static long budget(Party party) {
        return GasHost.energy(party.port().reserve);
    }

    /**
     * Simulate one chemical's group and play out what the plan permits.
     */
    private void transfer(List<Party> emitters, List<Party> allReceivers) {
        // The group is never empty, because a list is only created as an emitter is added to it.
        // Every emitter in it holds the same kind, so the first one's sample stands for all of
        // them.
        Object proto = emitters.get(0).port().buffer().sample();
        List<Party> receivers = receiversFor(proto, allReceivers);
        if (receivers.isEmpty()) {
            return;
        }
        // The cast keeps only the low 32 bits of the game time.
        GasTransferPlan.Plan plan = GasTransferPlan.plan(offers(emitters), accepts(receivers), (int) gameTime);
        // A zero plan plays nothing. Otherwise every share is checked against live buffers and
        // reserves before anything moves.
        if (plan.total() > 0L && holds(plan, emitters, receivers, proto)) {
            play(plan, emitters, receivers, proto);
        }
    }

    /**
     * The receivers whose buffer might take the chemical moving this tick.
     */
    private List<Party> receiversFor(Object proto, List<Party> all) {
        List<Party> receivers = new ArrayList<>(all.size());
        for (Party receiver : all) {
            GasPort port = receiver.port();
            /* a receiver may hold only this tick's chemical, or nothing at all */
            if ((port.buffer().isEmpty() || port.buffer().holdsKind(proto)) && port.intake().left(gameTime) > 0L) {
                receivers.add(receiver);
            }
        }
        return receivers;
    }

    /**
     * What each emitter may send this tick, limited by what its reserve can pay for.
     */
    private static long[] offers(List<Party> emitters) {
        long[] offers = new long[emitters.size()];
        for (int i = 0; i < offers.length; i++) {
            offers[i] = GasTransferPlan.canSend(emitters.get(i).port().network.emittable(), budget(emitters.get(i)), emitters.get(i).joulesPerMb());
        }
        return offers;
    }

    /**
     * What each receiver may take this tick: the intake left and the room its buffer needs, limited by what its reserve can pay for.
     */
    private long[] accepts(List<Party> receivers) {
        long[] accepts = new long[receivers.size()];
        for (int j = 0; j < accepts.length; j++) {
            GasPort port = receivers.get(j).port();
            accepts[j] = GasTransferPlan.canTake(port.intake().left(gameTime), port.buffer().needed(), budget(receivers.get(j)), receivers.get(j).joulesPerMb());
        }
        return accepts;
    }

    /**
     * Whether every buffer and reserve still covers its share of the plan; any miss skips the whole group.
     */
    private static boolean holds(GasTransferPlan.Plan plan, List<Party> emitters, List<Party> receivers, Object proto) {
        for (int i = 0; i < emitters.size(); i++) {
            long sent = plan.sent(i);
            // Only parties with a non-zero share are checked.
            if (sent > 0L && (!emitters.get(i).port().buffer().canGive(sent) || !pays(emitters.get(i), sent))) {
                return false;
            }
        }
        for (int j = 0; j < receivers.size(); j++) {
            long taken = plan.received(j);
            if (taken > 0L && (!receivers.get(j).port().buffer().fits(proto, taken) || !pays(receivers.get(j), taken))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether a party's reserve still pays for this much gas at its current rate.
     */
    private static boolean pays(Party party, long amount) {
        return GasHost.canPay(party.port().reserve, party.cost(amount));
    }

    /**
     * Play what the plan permits, return what receivers refused to the emitters, and charge the reserves.
     */
    private void play(GasTransferPlan.Plan plan, List<Party> emitters, List<Party> receivers, Object proto) {
        /* a play that goes wrong keeps what it moved; the gap is reported instead of unwound */
        boolean exact = true;
        long refused = 0L;
        for (int i = 0; i < emitters.size(); i++) {
            long sent = plan.sent(i);
            if (sent > 0L) {
                // A failed give is not retried. It only clears exact, and the emitter is still
                // charged below.
                exact &= emitters.get(i).port().buffer().give(sent);
                emitters.get(i).port().network.sent();
                exact &= GasHost.pay(emitters.get(i).port().reserve, emitters.get(i).cost(sent));
            }
        }
        for (int j = 0; j < receivers.size(); j++) {
            long taken = plan.received(j);
            if (taken > 0L) {
                // insert returns what did not fit. That rest is collected in refused and handed
                // back to the emitters below.
                long rest = receivers.get(j).port().buffer().insert(proto, taken);
                refused += rest;
                receivers.get(j).port().network.received(taken - rest);
                // The && skips the payment when anything was refused, so such a receiver is
                // charged nothing.
                exact &= rest == 0L && GasHost.pay(receivers.get(j).port().reserve, receivers.get(j).cost(taken));
                // The intake counts only what the buffer actually accepted.
                receivers.get(j).port().intake().took(gameTime, taken - rest);
            }
        }
        // Refused gas goes back to the emitters in list order. Each insert returns what is still
        // left, and the loop stops once nothing remains.
        for (int i = 0; i < emitters.size() && refused > 0L; i++) {
            refused = emitters.get(i).port().buffer().insert(proto, refused);
            emitters.get(i).port().network.sent();
        }
        if (!exact || refused > 0L) {
            GasTransfers.discrepancy(key, "a simulated gas transfer did not play as simulated (refused " + refused + " mB)");
        }
    }
}
