/*
 * Exposes PlanStock's read-only queries as an interface; of returns the same stock object typed as
 * StockReading, not a copy, so later changes to the stock show through it.
 */
package io.github.obleria.mekanismengineering.common.constructor;

import java.util.Map;

/** Read-only view of the material stock; PlanStock implements it. */
public interface StockReading {
  static StockReading of(PlanStock stock) {
    return stock;
  }

  int room(String roleId);

  Map<String, Integer> missing();

  int held(String roleId);

  int taken(String roleId);

  Map<String, Integer> heldItems();

  Map<String, Integer> takenCounts();

  Map<String, Integer> toRemove();

  Map<String, Integer> toRetire();
}
