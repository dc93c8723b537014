package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.constructor.StructureKind;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.ConstructorView;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Paint helpers for the constructor's config panels: the view picture, the size
 * ranges, stepper rows, module rows and the two port lists. Stateless; every value
 * is passed in by the caller each frame.
 */
final class ConstructorConfigPanels {

	static final String KEY = "gui.mekanismengineering.constructor.config.";

	/** Stepper columns, measured in from the panel's right edge: left arrow, value box and the value box's width. */
	static final int LEFT_ARROW = 46, VALUE = 34, VALUE_WIDTH = 21;

	/** The right arrow's column, and the size of the mode button. */
	static final int RIGHT_ARROW = 12, MODE_WIDTH = 92, MODE_HEIGHT = 14;

	/**
	 * The picture's inset inside the view screen: its side edges, its top, and the
	 * room kept clear at the bottom for the kind name.
	 */
	private static final int VIEW_PICTURE_EDGE = 15, VIEW_PICTURE_TOP = 3, VIEW_PICTURE_BOTTOM = 16;

	/** The padding between a section title and its rule, and the rule's own drop below the title's top. */
	private static final int TITLE_GAP = 4, RULE_DROP = 3;

	/** A module label's offset past its checkbox, and the port scrollbar's track and thumb colours. */
	private static final int BOX_TEXT = 17, TRACK = 0xFF373737, THUMB = 0xFF9A9A9A;

	private ConstructorConfigPanels() {}

	/**
	 * The view panel: the framed screen holding the picture, and under it the
	 * selected kind's name, centred when it fits and fitted otherwise.
	 */
	static void viewPanel(GuiGraphics graphics, int x, int y, int w, int h, ConstructorView view, GuiOverclockerCell.Painter picture) {
		ConstructorArt.innerScreen(graphics, x, y, w, h);
		// The picture is inset 15 px at each side and 3 px from the top, and is 16 px shorter than
		// the screen. A 70 by 70 screen gives a 40 by 54 picture at x + 15, y + 3, which leaves
		// the bottom strip for the name at y + h - 11.
		picture.paint(graphics, x + VIEW_PICTURE_EDGE, y + VIEW_PICTURE_TOP, w - 2 * VIEW_PICTURE_EDGE, h - VIEW_PICTURE_BOTTOM, false);
		Component name = ConstructorPanels.kindText(view);
		// The name keeps a 2 px margin on each side. It is centred only when it fits in w - 4;
		// otherwise it is fitted from x + 2 across the same width.
		if (ConstructorArt.font().width(name) <= w - 4) {
			ConstructorArt.centeredText(graphics, name, x, w, y + h - 11, 0xFF3CFE9A);
		} else {
			ConstructorArt.fittedText(graphics, name, x + 2, y + h - 11, w - 4, 0xFF3CFE9A);
		}
	}

	/** Three range lines, one pitch apart: size, distance, default. */
	static void ranges(GuiGraphics graphics, int x, int y, int w, int ink, int pitch, Component size, Component distance,
			Component byDefault) {
		ConstructorArt.fittedText(graphics, size, x, y, w, ink);
		ConstructorArt.fittedText(graphics, distance, x, y + pitch, w, ink);
		ConstructorArt.fittedText(graphics, byDefault, x, y + 2 * pitch, w, ink);
	}

	/** The size line: fixed for a fixed-size kind, else the smallest and largest dimension the kind allows. */
	static Component sizeRange(StructureKind kind) {
		// The range runs from the smallest side of the minimum dims to the largest side of the
		// maximum dims. For example, a min of 3x4x3 and a max of 17x18x17 pass 3 and 18.
		StructureKind.Dims lo = kind.min(), hi = kind.max();
		return kind.fixedSize()
				? Component.translatable(KEY + "size.fixed")
				: Component.translatable(KEY + "size.range", Math.min(lo.w(), Math.min(lo.h(), lo.d())),
						Math.max(hi.w(), Math.max(hi.h(), hi.d())));
	}

	/** A stepper row's left-hand label. */
	static void stepperLabel(GuiGraphics graphics, int boxX, int boxY, int labelW, int ink, Component label) {
		ConstructorArt.fittedText(graphics, label, boxX, boxY + 2, labelW, ink);
	}

	/** Runs {@code paint} only while {@code shown} holds. */
	static void paintWhen(BooleanSupplier shown, Runnable paint) {
		if (shown.getAsBoolean()) {
			paint.run();
		}
	}

	/** A stepper row's value, centred in its box. */
	static void stepperValue(GuiGraphics graphics, int boxX, int boxY, int labelW, int ink, String value) {
		ConstructorArt.centeredText(graphics, Component.literal(value),
				boxX + 1, labelW, boxY + 2, ink);
	}

	/** A section title and the rule that runs out to the panel's width beside it. */
	static void header(GuiGraphics graphics, int x, int y, int w, int ink, Component title) {
		ConstructorArt.text(graphics, title, x, y, ink);
		// ruleX is measured from x. When the title and its gap already reach the panel width, no
		// rule is drawn, so hline never gets a start past its end.
		int ruleX = ConstructorArt.font().width(title) + TITLE_GAP;
		if (ruleX < w) {
			ConstructorArt.hline(graphics, x + ruleX, x + w - 1, y + RULE_DROP, 0xFF6B7D90);
		}
	}

	/** One module: the shared checkbox glyph, then the name. */
	static void moduleRow(GuiGraphics graphics, int x, int y, int w, int ink, boolean on, Component name) {
		ConstructorArt.checkbox(graphics, x, y, on);
		ConstructorArt.fittedText(graphics, name, x + BOX_TEXT, y + 2,
				w - BOX_TEXT, ink);
	}

	/** One port row's label, numbered from one and drawn unscaled. */
	static void portLabel(GuiGraphics graphics, int x, int y, int ink, String keyRoot, int index) {
		// index is zero-based, but the label shows index + 1.
		ConstructorArt.text(graphics, Component.translatable(keyRoot, index + 1), x, y + 3, ink);
	}

	/** One of the two port lists: its count, then the rows scrolled to {@code offset}, with a scrollbar when they overflow. */
	static void ports(GuiGraphics graphics, ConstructorConfigLayout layout, int leftX, int panelW, int ink, boolean valves,
			int count, int offset, int barX) {
		String word = valves ? "valve" : "port";
		stepperLabel(graphics, leftX, layout.countY(), panelW, ink, Component.translatable(KEY + word + "s"));
		// The count's value box sits VALUE px in from the panel's right edge and is VALUE_WIDTH px
		// wide.
		stepperValue(graphics, leftX + panelW - VALUE, layout.countY(), VALUE_WIDTH, ink, Integer.toString(count));
		int first = layout.first(count, offset);
		// The loop stops at the visible row count or at the list's end, whichever comes first, so
		// a short list leaves the lower rows blank.
		for (int row = 0; row < layout.rows() && first + row < count; row++) {
			portLabel(graphics, leftX, layout.rowY(row), ink, KEY + word, first + row);
		}
		// The rows() > 0 test keeps trackH from going negative, since zero rows would give -2. No
		// bar is drawn when every port fits.
		if (layout.rows() > 0 && count > layout.rows()) {
			// Each row is 18 px and the last row's 2 px gap is dropped, so 4 rows give a 70 px
			// track.
			int trackH = layout.rows() * 18 - 2;
			int trackTop = layout.rowY(0);
			int thumbTop = trackTop + layout.thumbTop(count, offset, trackH);
			graphics.fill(barX, trackTop, barX + 3, trackTop + trackH, TRACK);
			graphics.fill(barX, thumbTop, barX + 3, thumbTop + layout.thumbHeight(count, trackH), THUMB);
		}
	}

	/** The mode button, drawn as a plain push button. */
	static void modeButton(GuiGraphics graphics, int x, int y, int w, int h, Component label,
			boolean active, boolean hovered) {
		ConstructorArt.pushButton(graphics, x, y, w, h, label, active, hovered, false);
	}

	/** What {@code mode} of {@code kind} does. */
	static Component modeText(StructureKind kind, int mode) {
		// Locale.ROOT keeps the lowercase key the same in every default locale. The key has the
		// form KEY + "mode.<kind>.<mode>".
		return Component.translatable(KEY + "mode." + kind.name().toLowerCase(Locale.ROOT) + "." + mode);
	}

	/** A module's display name. */
	static Component moduleText(String module) {
		return Component.translatable(KEY + "module." + module);
	}
}
