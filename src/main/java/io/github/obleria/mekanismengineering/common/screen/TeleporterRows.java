package io.github.obleria.mekanismengineering.common.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Change-driven teleporter row filter and text: the shown rows and labels are rebuilt only when the list object or the
 * tab changes, so they stay stable in between.
 */
public final class TeleporterRows<E> {
  private Object sentFrom, tabFor;
  private List<E> shown = List.of();
  private List<String> text = List.of();

  /** Refilter and relabel when the list object or the tab changed since the last call; true when it rebuilt. */
  public boolean update(List<E> sent, Object tab, Predicate<E> inTab, Function<E, String> label) {
    // These are identity checks. A list changed in place is not noticed, while a new list or tab
    // object still rebuilds even if it is equal.
    if (sent == sentFrom && tab == tabFor) {
      return false;
    }
    var chosen = new ArrayList<E>();
    var rows = new ArrayList<String>();
    for (var entry : sent) {
      if (inTab.test(entry)) {
        chosen.add(entry);
        rows.add(label.apply(entry));
      }
    }
    // List.copyOf rejects nulls, so a null entry or label throws here. The stored lists cannot be
    // altered by callers.
    shown = List.copyOf(chosen);
    text = List.copyOf(rows);
    sentFrom = sent;
    tabFor = tab;
    return true;
  }

  public List<E> shown() {return shown;}

  public List<String> text() {return text;}
}
