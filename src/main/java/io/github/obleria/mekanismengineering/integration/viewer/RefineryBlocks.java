/*
 * Renders the refinery multiblock preview in two steps. place() builds one Placed record per shown
 * cell with its look, block state, baked faces and view-space depth. draw() then submits those
 * records in three passes: solid cells on the cutout sheet first, then solids and ghosts sorted by
 * depth on the translucent sheet, and finally ghosts again on the lightning render type. submit()
 * skips faces that a neighbouring cell hides according to RefineryLook.cullsFace. draw() returns
 * the total number of quads it sent. Block states are cached across calls, keyed by cell and block
 * id.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.refinery.RefineryLook;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RefineryBlocks {

	/**
	 * depth is the z of the cell centre after the view transform, and it serves as the sort key
	 * for the blended pass.
	 */
	record Placed(RefineryTemplate.Cell cell, RefineryLook.Look look, BlockState state, RefineryModels.Faces faces,
			float depth) {
	}

	/**
	 * Keyed by cell and block id, so a cell shown with a swapped focus piece caches its own state.
	 * Nothing here removes entries.
	 */
	private static final Map<Key, BlockState> STATES = new ConcurrentHashMap<>();
	// Index after the six directions, standing for the quads without a cull face.
	private static final int NO_FACE = Direction.values().length;

	private RefineryBlocks() {
	}

	static Map<RefineryTemplate.Cell, Placed> place(RefineryLook.Focus focus, RefineryLook.Mode mode, Matrix4f view) {
		Map<RefineryTemplate.Cell, Placed> placed = new HashMap<>();
		for (RefineryTemplate.Cell c : RefineryTemplate.cells()) {
			RefineryLook.Look look = RefineryLook.of(c, focus, mode);
			// Absent cells are dropped, but the controller is always placed, whatever its look.
			if (look == RefineryLook.Look.ABSENT && c.role() != RefineryTemplate.Role.CONTROLLER) {
				continue;
			}
			// The focused piece's block wins when that piece takes this cell. Otherwise
			// ACCELERATOR_OR_CASING cells show the accelerator, and the rest show the template's
			// own block.
			String block = focus.piece() != null && focus.piece().takes(c) ? focus.piece().blockId()
					: c.rule() == RefineryTemplate.Rule.ACCELERATOR_OR_CASING
							? "ore_refinery_accelerator" : c.blockId();
			BlockState state = STATES.computeIfAbsent(new Key(c, block), k -> RefineryStates.of(k.cell(), k.blockId()));
			// Adding 0.5 to each coordinate moves the point to the cell centre, so depth is
			// measured from there.
			float depth = view.transformPosition(new Vector3f(c.dx() + 0.5F, c.dy() + 0.5F, c.dz() + 0.5F)).z;
			placed.put(c, new Placed(c, look, state, RefineryModels.of(state), depth));
		}
		return placed;
	}

	/**
	 * The view matrix is pushed onto the pose for all three passes and popped at the end. Depth
	 * testing is on, so later passes are hidden behind nearer solid geometry.
	 */
	static int draw(GuiGraphics g, Matrix4f view, Map<RefineryTemplate.Cell, Placed> placed) {
		MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
		PoseStack pose = g.pose();
		pose.pushPose();
		pose.mulPose(view);
		RenderSystem.enableDepthTest();
		Lighting.setupFor3DItems();

		List<Placed> solids = placed.values().stream().filter(p -> p.look() == RefineryLook.Look.SOLID).toList();
		RenderType cutout = Sheets.cutoutBlockSheet();
		RenderType translucent = Sheets.translucentCullBlockSheet();
		int quads = 0;
		VertexConsumer out = buffers.getBuffer(cutout);
		for (Placed p : solids) {
			quads += submit(pose, out, p, false, 1.0F, placed);
		}
		// Ending the cutout batch here writes the solid geometry to depth before any blended quads
		// are drawn over it.
		buffers.endBatch(cutout);

		// Solids are added again so their glass quads go through the blended pass along with the
		// ghosts. The list is sorted by ascending view-space z.
		List<Placed> later = new ArrayList<>(solids);
		placed.values().stream().filter(p -> p.look() == RefineryLook.Look.GHOST).forEach(later::add);
		later.sort(Comparator.comparingDouble(Placed::depth));
		out = buffers.getBuffer(translucent);
		for (Placed p : later) {
			// Each ghost draws its body at ghostAlpha; solids skip the body here because the
			// cutout pass already drew it. Every cell then draws its glass quads, at ghostAlpha
			// for ghosts and at full opacity for solids.
			float alpha = p.look() == RefineryLook.Look.GHOST ? RefineryLook.ghostAlpha(p.cell()) : 1.0F;
			quads += p.look() == RefineryLook.Look.GHOST ? submit(pose, out, p, false, alpha, placed) : 0;
			quads += submit(pose, out, p, true, alpha, placed);
		}
		buffers.endBatch(translucent);

		// Ghost bodies are submitted a third time on the lightning render type, with ghostLift
		// standing in the alpha slot.
		VertexConsumer wash = buffers.getBuffer(RenderType.lightning());
		for (Placed p : later) {
			quads += p.look() == RefineryLook.Look.GHOST
					? submit(pose, wash, p, false, RefineryLook.ghostLift(p.cell()), placed) : 0;
		}
		buffers.endBatch(RenderType.lightning());
		pose.popPose();
		return quads;
	}

	/**
	 * Translates to the cell offset and goes through all six directions plus NO_FACE for the quads
	 * without a cull face. It skips sides a neighbour hides and draws every quad full-bright with
	 * no overlay. The return value is the number of quads sent.
	 */
	private static int submit(PoseStack pose, VertexConsumer out, Placed p, boolean glass, float alpha,
			Map<RefineryTemplate.Cell, Placed> placed) {
		RefineryTemplate.Cell c = p.cell();
		int sent = 0;
		pose.pushPose();
		pose.translate(c.dx(), c.dy(), c.dz());
		for (int i = 0; i <= NO_FACE; i++) {
			Direction side = i == NO_FACE ? null : Direction.values()[i];
			if (side != null && hidden(p, side, placed)) {
				continue;
			}
			for (BakedQuad quad : p.faces().side(glass, side)) {
				out.putBulkData(pose.last(), quad, 1.0F, 1.0F, 1.0F, alpha, LightTexture.FULL_BRIGHT,
						OverlayTexture.NO_OVERLAY);
				sent++;
			}
		}
		pose.popPose();
		return sent;
	}

	/**
	 * A face stays visible when the neighbouring cell is outside the template or was not placed.
	 * Otherwise RefineryLook decides from both looks and whether the neighbour is an opaque cube.
	 */
	private static boolean hidden(Placed p, Direction side, Map<RefineryTemplate.Cell, Placed> placed) {
		RefineryTemplate.Cell next = RefineryStates.neighbour(p.cell(), side);
		Placed other = next == null ? null : placed.get(next);
		return other != null
				&& RefineryLook.cullsFace(p.look(), other.look(), other.faces().opaqueCube());
	}

	private record Key(RefineryTemplate.Cell cell, String blockId) {
	}

	public static Item item(String blockId) {
		return BuiltInRegistries.ITEM.get(MekanismEngineering.rl(blockId));
	}
}
