package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.client.gui.quantum.TileFrequencyHost;
import io.github.obleria.mekanismengineering.common.refinery.FrequencyOrder;
import io.github.obleria.mekanismengineering.common.refinery.ModuleDestination;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryLinks;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * A fixed four-row list of the frequencies the module can pick for one destination: QIO
 * frequencies for a QIO destination, inventory frequencies otherwise. Public, trusted and private
 * frequencies are listed; clicking a row asks the server to select it.
 */
final class ModuleFrequencyList extends GuiElement {

  static final int ROWS = 4;
  static final int ROW_HEIGHT = 11;
  static final int WIDTH = 160;
  /**
   * Four rows of eleven pixels plus a one-pixel outline above and below: 4 * 11 + 2 = 46.
   */
  static final int HEIGHT = ROWS * ROW_HEIGHT + 2;

  private static final int PANEL = 0xFF0B1118;
  private static final int OUTLINE = 0xFF2C3A4B;
  /// The selected row's fill, and the cyan of its edge and of the scrollbar thumb.
  private static final int SELECTED = 0xFF16273A;
  private static final int TEXT = 0xFFE5ECF4;
  private static final int DIM = 0xFF778494;
  private static final int CYAN = 0xFF54E2D5;
  private static final int GREEN = 0xFF3CFE9A;
  private static final int AMBER = 0xFFFFBE76;
  private static final int TRACK = 0xFF222A36;
  /// Dot colours while the module is disabled.
  private static final int OFF_CHOSEN = DIM;
  private static final int OFF_OTHER = 0xFF3E4856;

  private final TileEntityRefineryController tile;
  /// Which kind of destination the list picks frequencies for.
  private final Supplier<ModuleDestination> kind;
  /// Whether the selection is still waiting; the selected dot turns amber.
  private final BooleanSupplier waiting;
  /// Whether the module is enabled; a disabled one draws dim dots.
  private final BooleanSupplier enabled;
  /**
   * Index of the frequency shown in the top row, kept between 0 and maxOffset of the current list.
   */
  private int offset;
  /// Keeps the listed frequencies in a stable order, keyed by name.
  private final FrequencyOrder.Kept<Frequency> entries = new FrequencyOrder.Kept<>(Frequency::getName);

  ModuleFrequencyList(final IGuiWrapper gui, final int x, final int y,
      final TileEntityRefineryController tile, final Supplier<ModuleDestination> kind,
      final BooleanSupplier waiting, final BooleanSupplier enabled) {
    super(gui, x, y, WIDTH, HEIGHT);
    this.tile = tile;
    this.kind = kind;
    this.waiting = waiting;
    this.enabled = enabled;
    // Marked active so the widget takes mouse input.
    active = true;
  }

  /**
   * Rebuilt on every call, public then trusted then private, for the type the destination
   * currently asks for. A destination change therefore shows on the next frame.
   */
  private List<Frequency> entries() {
    final var type = type();
    return entries.of(List.of(tile.getPublicCache(type), tile.getTrustedCache(type),
        tile.getPrivateCache(type)));
  }

  private FrequencyType<? extends Frequency> type() {
    return kind.get() == ModuleDestination.QIO ? FrequencyType.QIO : FrequencyType.INVENTORY;
  }

  /**
   * Matched by type and identity, not by object, so another instance of the same frequency still
   * counts as selected. With no selection, no row is.
   */
  private boolean isSelected(final Frequency frequency) {
    final var chosen = RefineryLinks.selected(tile, kind.get());
    return chosen != null && chosen.getType() == frequency.getType()
        && chosen.getIdentity().equals(frequency.getIdentity());
  }

  /**
   * The largest scroll offset. For example, 6 entries give 2 and 3 entries give 0.
   */
  private int maxOffset(final int size) {
    return Math.max(0, size - ROWS);
  }

  @Override
  public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
    guiGraphics.fill(relativeX, relativeY, relativeX + width, relativeY + height, OUTLINE);
    guiGraphics.fill(relativeX + 1, relativeY + 1, relativeX + width - 1, relativeY + height - 1,
        PANEL);
    final var listed = entries();
    /// The list may have shrunk since the last frame: clamp the scroll before painting.
    offset = Math.min(offset, maxOffset(listed.size()));
    // Stops at the last visible row or the end of the list, whichever comes first.
    for (int i = 0; i < ROWS && offset + i < listed.size(); i++) {
      if (!isSelected(listed.get(offset + i))) {
        continue;
      }
      // Row i starts below the one-pixel outline, so row 2 starts at relativeY + 23.
      final int top = relativeY + 1 + i * ROW_HEIGHT;
      guiGraphics.fill(relativeX + 1, top, relativeX + width - 1, top + ROW_HEIGHT, SELECTED);
      // A one-pixel cyan edge at the left of the selected row.
      guiGraphics.fill(relativeX + 1, top, relativeX + 2, top + ROW_HEIGHT, CYAN);
    }
    if (listed.size() > ROWS) {
      /// Scrollbar, only when the list overflows its rows.
      final int track = HEIGHT - 2;
      // The thumb's share of the 44-pixel track matches the visible share of the list, and it is
      // never under 6 px. For example, 8 entries give 44 * 4 / 8 = 22, and 40 entries give 4,
      // raised to 6.
      final int thumb = Math.max(6, track * ROWS / listed.size());
      // maxOffset is at least 1 here because the list has more than ROWS entries, so this never
      // divides by zero. For example, offset 2 of 4 with a 22-pixel thumb gives (44 - 22) * 2 / 4
      // = 11.
      final int thumbTop = relativeY + 1
          + (track - thumb) * offset / maxOffset(listed.size());
      guiGraphics.fill(relativeX + width - 4, relativeY + 1, relativeX + width - 2,
          relativeY + 1 + track, TRACK);
      guiGraphics.fill(relativeX + width - 4, thumbTop, relativeX + width - 2, thumbTop + thumb,
          CYAN);
    }
  }

  @Override
  public void renderForeground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
    super.renderForeground(guiGraphics, mouseX, mouseY);
    final var listed = entries();
    if (listed.isEmpty()) {
      /// Nothing to list: say so, and how to get a frequency, over two lines.
      EngineeringText.scaled(this, guiGraphics, EngineeringLang.REFINERY_MODULE_EMPTY_LIST.translate(), 4, 12,
          IFancyFontRenderer.TextAlignment.CENTER, DIM, width - 8, 0, false, 0.8f);
      EngineeringText.scaled(this, guiGraphics,
          EngineeringLang.REFINERY_MODULE_EMPTY_LIST_HELP.translate(), 4, 24,
          IFancyFontRenderer.TextAlignment.CENTER, DIM, width - 8, 0, false, 0.8f);
      return;
    }
    // When the scrollbar shows, the text keeps 4 px further from the right edge.
    final int right = listed.size() > ROWS ? width - 8 : width - 4;
    for (int i = 0; i < ROWS && offset + i < listed.size(); i++) {
      final var frequency = listed.get(offset + i);
      final boolean selected = isSelected(frequency);
      // One pixel of outline plus a 2-pixel inset within the row.
      final int y = 1 + i * ROW_HEIGHT + 2;
      /// The row's status dot, see dotColor.
      final int dot = dotColor(selected);
      // A 3 by 3 pixel dot.
      guiGraphics.fill(relativeX + 4, relativeY + y + 1, relativeX + 7, relativeY + y + 4, dot);
      final var security = frequency.getSecurity().getTextComponent();
      /// The security level sits at the right at full small size; the name is cut where it begins.
      final int securityWidth = (int) (font().width(security) * 0.8f);
      // The name gets what is left between its 10-pixel indent and the security text, minus a
      // 4-pixel gap.
      drawScaledScrollingString(guiGraphics, Component.literal(frequency.getName()), 10, y,
          IFancyFontRenderer.TextAlignment.LEFT, selected ? TEXT : 0xFFB9CADD,
          right - 10 - securityWidth - 4, 0, false, 0.8f);
      /// 1 px of slack against rounding of the scaled width.
      drawScaledScrollingString(guiGraphics, security, right - securityWidth, y,
          IFancyFontRenderer.TextAlignment.LEFT, DIM, securityWidth + 1, 0, false, 0.8f);
    }
  }

  /// Dim when the module is disabled; otherwise the selected row is amber while waiting and green
  /// once settled, the rest dim.
  private int dotColor(final boolean selected) {
    if (!enabled.getAsBoolean()) {
      return selected ? OFF_CHOSEN : OFF_OTHER;
    }
    return selected ? waiting.getAsBoolean() ? AMBER : GREEN : OFF_CHOSEN;
  }

  public void onClick(double mouseX, double mouseY, int button) {
    // The cast truncates toward zero, so a click on the one-pixel top outline (-1 / 11) still
    // lands in row 0.
    final int row = (int) ((mouseY - getY() - 1) / ROW_HEIGHT);
    final var listed = entries();
    final int index = offset + row;
    // Also ignores empty rows below the end of a short list.
    if (row < 0 || row >= ROWS || index >= listed.size()) {
      return;
    }
    send(type(), listed.get(index));
  }

  /// Generic so the frequency host is typed to the frequency type being sent.
  private <F extends Frequency> void send(final FrequencyType<F> frequencyType, final Frequency frequency) {
    // A new host is made for each click, typed to the frequency type the row was listed under.
    new TileFrequencyHost<>(() -> frequencyType, (GuiMekanism) gui(), () -> tile, () -> width)
        .sendSetFrequency(frequency.getIdentity());
  }

  public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
    final int max = maxOffset(entries().size());
    // Returning false leaves the scroll for other elements when there is nothing to scroll or the
    // mouse is elsewhere.
    if (max == 0 || !isMouseOver(mouseX, mouseY)) {
      return false;
    }
    // One row per scroll event whatever its size, clamped to 0..max. A positive deltaY moves
    // toward the top.
    offset = Math.max(0, Math.min(max, offset - (int) Math.signum(deltaY)));
    return true;
  }
}
