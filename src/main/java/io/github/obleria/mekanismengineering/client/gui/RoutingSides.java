package io.github.obleria.mekanismengineering.client.gui;

import mekanism.api.RelativeSide;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Per-side data the routing screen draws: its role, neighbour, names and colors. */
interface RoutingSides {

   boolean output(RelativeSide side);

   /**
    * Null means the neighbour is unknown and is drawn as "?"; air means the side is empty.
    */
   @Nullable BlockState neighbour(RelativeSide side);

   Component neighbourName(RelativeSide side);

   Component faceName(RelativeSide side);

   Component roleName(RelativeSide side);

   /**
    * The line color is used for leaders and swatches; roleText colors the callout text.
    */
   int roleLine(RelativeSide side);

   int roleText(RelativeSide side);
}
