/*
 * Client-side state of one open teleporter editor, built on the QuantumTeleporterContainer menu
 * that holds the teleporter item and the server's latest answer. Energy, cost and affordability
 * are read from that item through energyOf, and view filters the answer by mode. canTeleport
 * combines both with the editor's selection and coordinate check. Outgoing requests go through
 * send, which numbers each one. The TeleporterStatus created here works out its costs through this
 * session's cost method.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.LastDestination;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.QuantumTeleporterContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleportSessions;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterEntry;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterRequestPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterView;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.LongFunction;
import java.util.function.Supplier;

import mekanism.api.energy.IEnergyContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Everything the editor knows about the live session: the teleporter's energy,
 * the remembered arrival, what the server answered, and the requests it sends.
 */
final class TeleporterSession {

  private final QuantumTeleporterContainer menu;
  private final Function<ItemStack, IEnergyContainer> energyOf;
  private final Supplier<Optional<TeleporterEntry>> selected;
  private final BooleanSupplier coordinatesChecked;
  private final TeleporterStatus statuses;
  /**
   * Incremented before each send, so the first request carries id 1; nothing here resets it.
   */
  private int requestId;

  TeleporterSession(QuantumTeleporterContainer menu,
      Function<ItemStack, IEnergyContainer> energyOf,
      Supplier<Optional<TeleporterEntry>> selected, BooleanSupplier coordinatesChecked,
      LongFunction<String> number) {
    this.menu = menu;
    this.energyOf = energyOf;
    this.selected = selected;
    this.coordinatesChecked = coordinatesChecked;
    this.statuses = new TeleporterStatus(selected, coordinatesChecked, this::cost, number);
  }

  TeleporterStatus statuses() {
    return statuses;
  }

  ItemStack teleporter() {
    return menu.getTeleporter();
  }

  @Nullable
  IEnergyContainer energy() {
    // Null when energyOf yields no container for the stack.
    return energyOf.apply(teleporter());
  }

  @Nullable
  LastDestination last() {
    // Read from the item's data component; null when the stack holds none.
    return teleporter().get(EngineeringDataComponents.TELEPORTER_LAST_DESTINATION.get());
  }

  /** The server's answer, only while it is for this mode. */
  @Nullable
  TeleporterView view(TeleportCosts.Mode forMode) {
    TeleporterView view = menu.getView();
    // An answer computed for another mode counts as none.
    return view != null && view.mode() == forMode ? view : null;
  }

  boolean searching() {
    TeleporterView view = view(TeleportCosts.Mode.RANDOM);
    return view != null && view.phase() == TeleporterView.Phase.SEARCHING;
  }

  boolean searched() {
    TeleporterView view = view(TeleportCosts.Mode.RANDOM);
    // Any random answer whose phase is not IDLE counts, SEARCHING included.
    return view != null && view.phase() != TeleporterView.Phase.IDLE;
  }

  /** The energy one teleport in this mode costs, as a percent of the capacity. */
  long cost(TeleportCosts.Mode forMode) {
    IEnergyContainer energy = energy();
    // Without a container the configured capacity is used, so a cost can still be shown.
    long capacity = energy == null
        ? ServerConfig.get(ServerConfig.TELEPORTER_ENERGY_CAPACITY)
        : energy.getMaxEnergy();
    // The mode's percent comes from TeleportSessions and is applied to that capacity by
    // TeleportCosts.cost.
    return TeleportCosts.cost(capacity, TeleportSessions.percent(forMode));
  }

  static boolean creative() {
    // False when there is no player.
    return Minecraft.getInstance().player != null
        && Minecraft.getInstance().player.isCreative();
  }

  private boolean affordable(TeleportCosts.Mode mode) {
    IEnergyContainer energy = energy();
    // Creative mode skips the energy check; otherwise a missing container makes the mode
    // unaffordable.
    return creative() || (energy != null && Joules.atLeast(energy, cost(mode)));
  }

  /** Whether a teleport in this mode can go ahead, as far as the client knows. */
  boolean canTeleport(TeleportCosts.Mode mode) {
    if (!affordable(mode)) {
      return false;
    }
    // Per mode, it needs an active selected teleporter, a ready coordinates answer plus the
    // editor's coordinate check, or a ready random answer.
    return switch (mode) {
      case TELEPORTER -> selected.get().filter(TeleporterEntry::active).isPresent();
      case COORDINATES -> {
        TeleporterView view = view(TeleportCosts.Mode.COORDINATES);
        yield view != null && view.ready() && coordinatesChecked.getAsBoolean();
      }
      case RANDOM -> {
        TeleporterView view = view(TeleportCosts.Mode.RANDOM);
        yield view != null && view.ready();
      }
    };
  }

  /** Sends a request that carries no destination. */
  void send(TeleportSessions.Request request, TeleportCosts.Mode forMode) {
    // An empty dimension, zero coordinates and a false surface flag fill the unused destination
    // fields.
    send(request, forMode, "", 0, 0, 0, false);
  }

  /** Sends a request to the server under a fresh request id. */
  void send(TeleportSessions.Request request, TeleportCosts.Mode forMode, String dimension,
      int x, int y, int z, boolean onSurface) {
    // Each request gets a new id, even when its contents repeat an earlier one.
    EngineeringNetwork.sendToServer(TeleporterRequestPayload.of(menu.containerId,
        ++requestId, request, forMode, dimension, x, y, z, onSurface));
  }
}
