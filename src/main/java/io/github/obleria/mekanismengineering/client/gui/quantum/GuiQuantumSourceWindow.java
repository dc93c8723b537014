/*
 * Builds a popup for choosing where one of the miner's three links (energy, import or export)
 * draws from or sends to. The constructor reads the link's current source once, sizes the window
 * for it, and adds either energy or transfer content. That content is source buttons that send
 * container button ids, a status screen, and, for non-LOCAL sources, a frequency selector aimed at
 * the matching payload target. The shown source never changes during the window's life. isStale
 * lets the owning screen compare it with the tile, and close reports back through
 * sourceWindowClosed.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFrequencyPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.text.ILangEntry;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.custom.GuiFrequencySelector;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.util.text.EnergyDisplay;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

/// The zone source picker: an on/off switch (import/export only), source
/// buttons, a status screen and, for non-LOCAL sources, a frequency selector.
public final class GuiQuantumSourceWindow extends GuiWindow {

   private static final int WIDTH = 176;
   private static final int HEIGHT = 202;
   /**
    * Inset on both sides of the content, giving a content width of 176 - 2 * 22 = 132.
    */
   private static final int CONTENT = 22;

   // Top-left of the window
   public static final int X = 0;
   public static final int Y = 14;
   private final GuiQuantumDigitalMiner screen;
   private final TileEntityQuantumDigitalMiner tile;
   private final QuantumTexts.Kind kind;
   /**
    * Captured at open and never updated; it drives the height, which button is disabled and the
    * LOCAL explainer, so a source change needs a new window.
    */
   private final QuantumSource shownSource;

   public GuiQuantumSourceWindow(GuiQuantumDigitalMiner screen, QuantumTexts.Kind kind) {
      // The source is resolved once here, so the height and the content are built from the same
      // value.
      this(screen, kind, QuantumLinkState.sourceOf(screen.getTileEntity(), kind));
   }

   private GuiQuantumSourceWindow(GuiQuantumDigitalMiner screen, QuantumTexts.Kind kind, QuantumSource source) {
      super(screen, X, Y, WIDTH, height(kind, source), SelectedWindowData.WindowType.UNSPECIFIED);
      this.interactionStrategy = InteractionStrategy.ALL;
      this.screen = screen;
      this.tile = screen.getTileEntity();
      this.kind = kind;
      this.shownSource = source;
      int left = relativeX + CONTENT;

      if (kind == QuantumTexts.Kind.ENERGY) {
         addEnergyContent(left, source);
      } else {
         boolean export = kind == QuantumTexts.Kind.EXPORT;
         addTransferContent(left, source, export);
      }
   }

   //Energy: source buttons, then either the local hints with the power need,
   // or the status and draw lines above a frequency selector
   private void addEnergyContent(int left, QuantumSource source) {
      // Energy offers only two sources: each button is (132 - 2) / 2 = 65 wide, which gives 0.8
      // scale.
      addSourceButtons(left, relativeY + 16, 16, List.of(QuantumSource.LOCAL, QuantumSource.QUANTUM));
      if (source == QuantumSource.LOCAL) {
         // Taller screen, 40, to fit three lines: two hints and the power need.
         addChild(statusScreen(left, relativeY + 36, 40, () -> List.of(
               EngineeringLang.QUANTUM_LOCAL_ENERGY_CABLES.translate(),
               EngineeringLang.QUANTUM_LOCAL_ENERGY_PORTS.translate(),
               EngineeringLang.QUANTUM_NEEDS.translate(EnergyDisplay.of(tile.getEnergyContainer().getEnergyPerTick())))));
      } else {
         addChild(statusScreen(left, relativeY + 36, 22, () -> List.of(
               statusColored(tile, kind, QuantumStatusTexts.windowStatus(tile, kind)),
               EngineeringLang.QUANTUM_DRAWS.translate(EnergyDisplay.of(tile.getEnergyContainer().getEnergyPerTick())))));
         // Placed at y 62, below the status screen, which spans 36 to 58.
         addChild(new GuiFrequencySelector(FrequencySelectorBridge.of(screen, this::textEnd,
               QuantumFrequencyPayload.Target.ENERGY), relativeY + 62));
      }
   }

   //Import/export: on/off switch, source buttons, then either the local hints
   // or the status line above a frequency selector
   private void addTransferContent(int left, QuantumSource source, boolean export) {
      // Sits at CONTENT + 101, just right of the 98-wide direction label that renderForeground
      // draws at CONTENT.
      GuiHorizontalSwitch toggle = addChild(new GuiHorizontalSwitch(screen, relativeX + CONTENT + 101,
            relativeY + 16, () -> QuantumLinkState.enabled(tile, kind), (b, mouseX, mouseY) -> screen.sendButton(export ? QuantumMinerContainer.TOGGLE_EXPORT : QuantumMinerContainer.TOGGLE_IMPORT)));
      toggle.setTooltip(export ? EngineeringLang.QUANTUM_EXPORT_TOOLTIP : EngineeringLang.QUANTUM_IMPORT_TOOLTIP);
      // All three sources: each button is (132 - 4) / 3 = 42 wide, which falls below 60 and so
      // uses 0.7 scale.
      addSourceButtons(left, relativeY + 28, 14, List.of(QuantumSource.values()));

      if (source == QuantumSource.LOCAL) {
         // This screen spans 46 to 68; the LOCAL explainer line is drawn below it at y 74, which
         // is why LOCAL transfer windows are taller.
         addChild(statusScreen(left, relativeY + 46, 22, () -> export
               ? List.of(EngineeringLang.QUANTUM_LOCAL_EXPORT_TO.translate(),
               EngineeringLang.QUANTUM_LOCAL_EXPORT_EVERY.translate())
               : List.of(EngineeringLang.QUANTUM_LOCAL_IMPORT_FROM.translate(),
               EngineeringLang.QUANTUM_LOCAL_IMPORT_TOP.translate())));
      } else {
         addChild(statusScreen(left, relativeY + 44, 14,
               () -> List.of(statusColored(tile, kind, QuantumStatusTexts.windowStatus(tile, kind)))));
         // QIO uses its own target whatever the direction; QUANTUM picks EXPORT or IMPORT from the
         // window kind.
         QuantumFrequencyPayload.Target target = source == QuantumSource.QIO
               ? QuantumFrequencyPayload.Target.QIO
               : export ? QuantumFrequencyPayload.Target.EXPORT : QuantumFrequencyPayload.Target.IMPORT;
         addChild(new GuiFrequencySelector(FrequencySelectorBridge.of(screen, this::textEnd, target), relativeY + 62));
      }
   }

   //Window's right text edge
   private int textEnd() {
      // The right-hand text limit handed to the frequency selector bridge, 10 pixels inside the
      // window edge.
      return getRelativeRight() - 10;
   }

   //Window height by content: non-LOCAL sources need room for the frequency
   // selector
   private static int height(QuantumTexts.Kind kind, QuantumSource source) {
      // Every non-LOCAL source uses the full height so the frequency selector at y 62 fits.
      if (source != QuantumSource.LOCAL) {
         return HEIGHT;
      }
      // LOCAL transfer needs 8 more than LOCAL energy to hold the explainer line at y 74.
      return kind == QuantumTexts.Kind.ENERGY ? 96 : 104;
   }

   /// Whether the bound source changed since this window opened.
   boolean isStale() {
      // Becomes true once a button click has changed the tile's source, since shownSource keeps
      // the value from when the window opened.
      return QuantumLinkState.sourceOf(tile, kind) != shownSource;
   }

   QuantumTexts.Kind kind() {
      return kind;
   }

   //Source buttons splitting the content width
   private void addSourceButtons(int x, int y, int height, List<QuantumSource> sources) {
      int count = sources.size();
      // Splits the content width minus 2-pixel gaps between buttons; integer division drops any
      // remainder.
      int width = (WIDTH - 2 * CONTENT - 2 * (count - 1)) / count;
      // Buttons 60 or wider use 0.8 text scale and narrower ones use 0.7.
      float scale = width >= 60 ? 0.8F : 0.7F;
      for (int i = 0; i < count; i++) {
         QuantumSource source = sources.get(i);
         ILangEntry label = switch (source) {
            case LOCAL -> EngineeringLang.QUANTUM_SOURCE_LOCAL;
            case QUANTUM -> EngineeringLang.QUANTUM_SOURCE_QUANTUM;
            case QIO -> EngineeringLang.QUANTUM_SOURCE_QIO;
         };
         int id = switch (kind) {
            case ENERGY -> QuantumMinerContainer.energySource(source);
            case IMPORT -> QuantumMinerContainer.importSource(source);
            case EXPORT -> QuantumMinerContainer.exportSource(source);
         };
         GuiScaledTextButton button = addChild(new GuiScaledTextButton(screen, x + i * (width + 2), y, width, height,
               label, scale, (b, mouseX, mouseY) -> screen.sendButton(id)));
         //Disable the button of the current source
         button.active = source != shownSource;
      }
   }

   //A text screen spanning the content width
   private GuiInnerScreen statusScreen(int x, int y, int height, Supplier<List<Component>> lines) {
      // Always spans the full content width of 132, whatever x is passed.
      return new GuiInnerScreen(screen, x, y, WIDTH - 2 * CONTENT, height, lines).padding(4).spacing(0).clearFormat();
   }

   @Override
   public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
      super.renderForeground(guiGraphics, mouseX, mouseY);
      drawTitleText(guiGraphics, QuantumTexts.windowTitle(kind), 5);

      if (kind != QuantumTexts.Kind.ENERGY) {
         //Direction label beside the on/off switch
         Component label = (kind == QuantumTexts.Kind.EXPORT ? EngineeringLang.QUANTUM_WINDOW_EXPORT_LABEL
               : EngineeringLang.QUANTUM_WINDOW_IMPORT_LABEL).translate();
         // The label is limited to 98 pixels so it scrolls rather than running under the switch.
         drawScaledScrollingString(guiGraphics, label, CONTENT, 16, IFancyFontRenderer.TextAlignment.LEFT,
               titleTextColor(), 98, 0, false, 0.7F);

         //LOCAL explainer
         if (shownSource == QuantumSource.LOCAL) {
            drawScaledScrollingString(guiGraphics, EngineeringLang.QUANTUM_SAME_AS_DIGITAL_MINER.translate(),
                  CONTENT, 74, IFancyFontRenderer.TextAlignment.LEFT, titleTextColor(), WIDTH - 2 * CONTENT, 0, false, 0.7F);
         }
      }
   }

   @Override
   protected int getTitlePadEnd() {
      //Symmetric title padding
      return getTitlePadStart();
   }

   @Override
   public void close() {
      super.close();
      // The owning screen is told only after the base close has run.
      this.screen.sourceWindowClosed(this);
   }

   static Component statusColored(TileEntityQuantumDigitalMiner tile, QuantumTexts.Kind kind, Component text) {
      int color = QuantumTexts.statusColor(QuantumLinkState.statusOf(tile, kind));
      // Masking to the low 24 bits drops any alpha before building the RGB text colour; copy()
      // leaves the passed component unstyled.
      return text.copy().withStyle(style -> style.withColor(TextColor.fromRgb(color & 0xFFFFFF)));
   }
}
