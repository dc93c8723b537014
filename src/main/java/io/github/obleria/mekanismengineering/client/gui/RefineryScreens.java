package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTexts;

/**
 * Client helpers shared by the refinery screens: sending menu buttons, chemical names and tints,
 * and cell tooltips.
 */
public final class RefineryScreens {

  private RefineryScreens() {}

  /// Colours of the refinery readout.
  static final int LIT = 0x3CFE9A;
  static final int DIM = 0x2E9C6A;
  static final int RED = 0xFF383C;

  /// Scale for small text.
  static final float SMALL = 0.8F;

  /** Sends a menu button press to the server, when there is a game mode to send it from. */
  static void send(final int containerId, final int id) {
    // Nothing is sent without a game mode.
    final var gameMode = net.minecraft.client.Minecraft.getInstance().gameMode;
    if (gameMode != null) {
      io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload.send(
          containerId, id);
    }
  }

  /** A copy of the component in the given colour, for sitting inside a larger one. */
  static net.minecraft.network.chat.Component colored(
      final net.minecraft.network.chat.Component text, final int rgb) {
    // Copied, so the given component keeps its own colour.
    return text.copy().withColor(rgb);
  }

  /// The display name of one chemical flag.
  static net.minecraft.network.chat.Component name(final int chemical) {
    // Only the single flags 1, 2 and 4 have their own names. Every other value, including 0 or
    // several flags at once, names oxygen.
    return switch (chemical) {
      case 1 ->
          mekanism.common.registries.MekanismChemicals.SULFURIC_ACID.get().getTextComponent();
      case 2 ->
          net.minecraft.world.level.material.Fluids.WATER.getFluidType().getDescription();
      case 4 ->
          mekanism.common.registries.MekanismChemicals.HYDROGEN_CHLORIDE.get().getTextComponent();
      default ->
          mekanism.common.registries.MekanismChemicals.OXYGEN.get().getTextComponent();
    };
  }

  /// Opaque: the tints are RGB and GuiGraphics fills take ARGB, so the alpha is forced full.
  public static int tint(final int chemical) {
    // Same flag mapping as name, with oxygen for every other value.
    final int rgb = switch (chemical) {
      case 1 ->
          mekanism.common.registries.MekanismChemicals.SULFURIC_ACID.get().getTint();
      case 2 ->
          net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions
              .of(net.minecraft.world.level.material.Fluids.WATER).getTintColor();
      case 4 ->
          mekanism.common.registries.MekanismChemicals.HYDROGEN_CHLORIDE.get().getTint();
      default ->
          mekanism.common.registries.MekanismChemicals.OXYGEN.get().getTint();
    };
    // Whatever alpha the tint had, the result is fully opaque: 0x3F76E4 becomes 0xFF3F76E4.
    return 0xFF000000 | rgb;
  }

  /// The tip a waiting cell carries: closed for this ore, or the resources still missing for 5x.
  static net.minecraft.network.chat.Component waitingTip(
      final MultiplierChoice.Choice now, final int level) {
    // Only the missing resources this level needs are named.
    return RefineryTexts.closedForOre(now, level)
        ? io.github.obleria.mekanismengineering.EngineeringLang.REFINERY_CELL_CLOSED.translate(
        level)
        : io.github.obleria.mekanismengineering.EngineeringLang.REFINERY_CELL_WAITING.translate(
            level, names(MultiplierChoice.needs(level) & now.missingForX5()));
  }

  /// The tip for a cell whose meaning is settled; null where there is none to give.
  static net.minecraft.network.chat.Component cellTip(
      final MultiplierChoice.Choice now, final RefineryTexts.CellLook look, final int level) {
    return switch (RefineryTexts.cellTip(look)) {
      case ACTIVE -> io.github.obleria.mekanismengineering.EngineeringLang.REFINERY_CELL_ACTIVE.translate(
          level);
      case READY -> io.github.obleria.mekanismengineering.EngineeringLang.REFINERY_CELL_READY.translate(
          level);
      case ABOVE_CAP ->
          io.github.obleria.mekanismengineering.EngineeringLang.REFINERY_CELL_ABOVE_CAP.translate(
              level);
      case WAITING -> waitingTip(now, level);
      // NONE gives null, which the caller must allow for.
      case NONE -> null;
    };
  }

  /// The names of the chemicals whose flags are set in resources, comma separated.
  static net.minecraft.network.chat.Component names(final int resources) {
    final var list = new StringBuilder();
    for (int chemical : RefineryTexts.CHEMICALS) {
      if ((resources & chemical) != 0) {
        // ", " goes only between names, in the order of RefineryTexts.CHEMICALS. With no flag set,
        // the text is empty.
        list.append(list.isEmpty() ? "" : ", ").append(name(chemical).getString());
      }
    }
    // A literal, so the names are fixed in the language current at the call.
    return net.minecraft.network.chat.Component.literal(list.toString());
  }
}
