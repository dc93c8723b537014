package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Upgrade;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Builds the tooltips: the upgrade's summary, the apply warning, the chest rows and the inventory gesture hints. */
final class UpgradeTips {
   private UpgradeTips() {
   }

   /**
    * The summary of the selected upgrade. While something would be installed or removed it lists the figures;
    * otherwise it falls back to the guide's title and explanation.
    */
   static List<Component> summaryTooltip(UpgradeView view, Upgrade selected) {
      UpgradeGuide.Guide guide = UpgradeGuide.guide(view, selected);
      // As read here, move[0] counts installs, move[1] removals and move[2] the machines touched.
      int[] move = view.moves(selected);
      // Any state other than install, remove or mixed falls back to the title and explanation.
      if (!"install".equals(guide.state()) && !"remove".equals(guide.state()) && !"mixed".equals(guide.state())) {
         List<Component> lines = new ArrayList<>(2);
         lines.add(guide.title().copy().withStyle(ChatFormatting.WHITE));
         // The explanation line is left out when its text is empty.
         if (!guide.how().getString().isEmpty()) {
            lines.add(guide.how().copy().withStyle(ChatFormatting.GRAY));
         }
         return lines;
      }
      List<Component> lines = new ArrayList<>();
      // Installs are capped by what the vault holds plus what removals free up. Wanting 10 with 3
      // in the vault and 2 removed shows 5.
      int in = Math.min(move[0], view.count("vault", selected) + move[1]);
      if (in > 0) {
         lines.add(UpgradeGuide.install(in).withStyle(ChatFormatting.GREEN));
      }
      if (move[1] > 0) {
         lines.add(UpgradeGuide.removal(move[1]).withStyle(ChatFormatting.RED));
      }
      lines.add(UpgradeGuide.machines(move[2]).withStyle(ChatFormatting.AQUA));
      addHolds(lines, view, selected);
      return lines;
   }

   /** The lines about what is short, held back, or costs energy. */
   private static void addHolds(List<Component> lines, UpgradeView view, Upgrade selected) {
      if (view.shortOf(selected) > 0) {
         lines.add(UpgradeGuide.tr("summary.short", view.shortOf(selected)).withStyle(ChatFormatting.GOLD));
      }
      Component held = UpgradeGuide.heldLine(view, selected);
      // An empty held line adds nothing.
      if (!held.getString().isEmpty()) {
         lines.add(held.copy().withStyle(ChatFormatting.GOLD));
      }
      long lost = view.energyLost(selected);
      if (lost > 0L) {
         lines.add(UpgradeGuide.tr("summary.energy_loss", EnergyText.shortOf(lost)).withStyle(ChatFormatting.GOLD));
      }
   }

   /** The apply button's tooltip; it warns only when applying would remove upgrades. */
   static Component applyTip(UpgradeView view, Upgrade selected) {
      int removed = view.moves(selected)[1];
      // Without removals the tooltip is the plain hint, with no energy line.
      if (removed == 0) {
         return UpgradeGuide.tr("apply.tip");
      }
      MutableComponent tip = UpgradeGuide.tr("apply.warn")
            .withStyle(ChatFormatting.RED)
            .append("\n")
            .append(UpgradeGuide.tr("apply.warn.line", removed, UpgradeGuide.upgradeName(selected)).withStyle(ChatFormatting.RED));
      long lost = view.energyTaken(selected);
      if (lost > 0L) {
         tip.append("\n").append(UpgradeGuide.tr("summary.energy_loss", EnergyText.shortOf(lost)).withStyle(ChatFormatting.GOLD));
      }
      // The line naming where removed upgrades go always comes last.
      return tip.append("\n").append(UpgradeGuide.tr("apply.warn.where").withStyle(ChatFormatting.GRAY));
   }

   /**
    * The chest list tooltip: the upgrade's name with how many the vault holds, what is missing or removed, and the
    * gestures.
    */
   static List<Component> upgradeTooltip(UpgradeView view, Upgrade upgrade) {
      int missing = view.shortOf(upgrade);
      List<Component> lines = new ArrayList<>();
      lines.add(UpgradeGuide.tr("tile.tip.count", UpgradeGuide.upgradeName(upgrade), view.count("vault", upgrade)));
      if (missing > 0) {
         lines.add(UpgradeGuide.tr("tile.tip.short", missing).withStyle(ChatFormatting.GOLD));
         // The max hint appears only while short, and only if some enabled machine that supports
         // this upgrade has max set.
         if (view.kinds().stream().anyMatch(kind -> kind.enabled() && kind.max() && kind.supported().contains(upgrade))) {
            lines.add(UpgradeGuide.tr("tile.tip.max").withStyle(ChatFormatting.GRAY));
         }
      } else if (view.totals(upgrade)[0] > 0) {
         lines.add(UpgradeGuide.tr("tile.tip.ok").withStyle(ChatFormatting.GRAY));
      }
      if (view.moves(upgrade)[1] > 0) {
         lines.add(UpgradeGuide.tr("tile.tip.removed", view.moves(upgrade)[1]).withStyle(ChatFormatting.RED));
      }
      lines.add(UpgradeGuide.tr("tile.tip.gesture.take").withStyle(ChatFormatting.GRAY));
      lines.add(UpgradeGuide.tr("tile.tip.gesture.take_all").withStyle(ChatFormatting.GRAY));
      lines.add(UpgradeGuide.tr("tile.tip.gesture.put").withStyle(ChatFormatting.GRAY));
      return lines;
   }

   /** The inventory gesture tips. */
   static List<Component> inventoryGestures() {
      return List.of(UpgradeGuide.tr("inventory.tip.put").withStyle(ChatFormatting.GRAY),
            UpgradeGuide.tr("inventory.tip.put_all").withStyle(ChatFormatting.GRAY));
   }
}
