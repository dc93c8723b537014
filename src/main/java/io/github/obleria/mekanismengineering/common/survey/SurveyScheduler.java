package io.github.obleria.mekanismengineering.common.survey;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Runs survey estimates on the server thread, one time-budgeted slice per tick, round-robin. Each player has at most
 * one pending estimate; a new submission replaces the old one. The task map is guarded by its own lock.
 */
public final class SurveyScheduler {
  private static final Object LOCK = new Object();
  /**
   * Insertion order gives the round-robin a stable order, and replacing a player's task keeps that
   * player's place.
   */
  private static final Map<UUID, SurveyEstimate> TASKS = new LinkedHashMap<>();

  public static boolean isBusy(UUID playerId) {
    synchronized (LOCK) {
      return TASKS.containsKey(playerId);
    }
  }

  public static int pending() {
    synchronized (LOCK) {
      return TASKS.size();
    }
  }

  public static void submit(SurveyEstimate task) {
    synchronized (LOCK) {
      // A replaced task is dropped as it stands and is never stepped again.
      TASKS.put(task.playerId(), task);
    }
  }

  /**
   * Removes the task only while it is still the one registered for the player, so a newer submission is kept.
   */
  public static void cancel(UUID player, SurveyEstimate task) {
    synchronized (LOCK) {
      TASKS.remove(player, task);
    }
  }

  /** The budget is configured in microseconds. */
  public static void onServerTick(ServerTickEvent.Post event) {
    // Converts microseconds to nanoseconds: 500 becomes 500,000.
    advance(event.getServer(), ServerConfig.get(ServerConfig.SURVEYOR_ESTIMATE_BUDGET_MICROS) * 1000L);
  }

  public static void onServerStopping(ServerStoppingEvent event) {
    synchronized (LOCK) {
      // Pending tasks are dropped, not aborted.
      TASKS.clear();
    }
  }

  /**
   * At most one step per task per call, each given the budget left when it starts. The first task always runs; later
   * ones stop once the deadline has passed. The starting task rotates between calls.
   */
  public static void advance(MinecraftServer server, long budgetNanos) {
    // Steps read chunks and the static cursor, so they must run on the server thread.
    if (!server.isSameThread()) {
      throw new IllegalStateException("Estimates must advance on the server thread");
    }
    // Snapshot, not a live view: tasks submitted meanwhile are served next call.
    ArrayList<SurveyEstimate> snapshot;
    synchronized (LOCK) {
      if (TASKS.isEmpty()) {
        return;
      }
      // Steps run outside the lock, so submit and cancel never wait on a world read. A task
      // cancelled after this point still gets this call's step.
      snapshot = new ArrayList<>(TASKS.values());
    }
    long deadline = System.nanoTime() + budgetNanos;
    int size = snapshot.size();
    // floorMod keeps the start index valid even after cursor overflows to a negative value.
    int start = Math.floorMod(cursor++, size);
    for (int n = 0; n < size; n++) {
      long left = deadline - System.nanoTime();
      // The n > 0 test lets the first task run even with the budget spent, so some task advances
      // on every call.
      if (left <= 0 && n > 0) {
        break; // budget spent; the rest run next tick
      }
      SurveyEstimate task = snapshot.get((start + n) % size);
      // A failing task is logged and aborted instead of breaking the server tick.
      boolean finished;
      try {
        // At least 1 ns, so every step gets a positive budget.
        finished = task.step(server, Math.max(1, left));
      } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError error) {
        LogUtils.getLogger().error("Companion estimate failed; aborting the read-only task", error);
        // abort returns true, so the failed task is removed below.
        finished = task.abort("failed");
      }
      if (finished) {
        synchronized (LOCK) {
          // conditional on identity so a resubmission during the step keeps the fresh entry
          TASKS.remove(task.playerId(), task);
        }
      }
    }
  }

  /**
   * Only touched on the server thread, which advance enforces, so it needs no lock.
   */
  private static int cursor;

  private SurveyScheduler() {
  }
}
