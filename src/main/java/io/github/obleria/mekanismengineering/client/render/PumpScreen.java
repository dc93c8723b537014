package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.obleria.mekanismengineering.common.pump.PumpScreenReadout;
import io.github.obleria.mekanismengineering.common.screen.FrameCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/** Paints the Electric Pump's face. */
final class PumpScreen {
	/** The face's size in its own pixels, and every coordinate below is in them. */
	private static final int WIDTH = 704;
	private static final int HEIGHT = 160;
	/** The bezel's thickness. */
	private static final int FRAME = 3;
	/**
	 * Texel columns sampled by stretch(): one for bare background and one across the dividing
	 * line.
	 */
	private static final int BARE_COLUMN = 10;
	/**
	 * The dividing line covers rows 88 and 89. The inside is split at 88 and 90.
	 */
	private static final int LINE_ROW = 88;
	private static final int LINE_ROWS = 2;
	private static final int LINE_START = 16;
	/**
	 * The line runs from x 16 to 689, inside the bezel's inner edge at 701.
	 */
	private static final int LINE_END = 689;
	private static final int LINE_COLUMN = 20;

	/** The header rows while running: greeting, name and sub-header. */
	private static final int HELLO_Y = 14, NAME_Y = 46, SUB_Y = 72;
	/** The console column, its rows, the resting layout and the header's scale. */
	private static final int CONSOLE_X = 300, CONSOLE_Y = 12, REST_HELLO_Y = 18, REST_NAME_Y = 52, REST_CONSOLE_X = 280,
			CONSOLE_PITCH = 14, HEADER_SCALE = 2;

	private static final String HELLO = "> Hello there...";

	/** The face with the dividing line while running, and without it once done. */
	private static final float[][][] RUNNING_FACE = face(true);

	private static final float[][][] RESTING_FACE = face(false);

	/** One line of the console, its words and the colour the artwork wants them in. */
	private record Row(String text, int color) {
		static final Row BLANK = new Row("", 0);

		static Row high(String text) {
			return new Row(text, -6881296);
		}

		static Row mid(String text) {
			return new Row(text, -10169913);
		}
	}

	private PumpScreen() {
	}

	static void render(
			PumpScreenReadout screen,
			Direction facing,
			PoseStack matrix,
			MultiBufferSource renderer,
			int overlay,
			Font font) {
		if (hidden(screen, facing)) {
			return;
		}
		boolean done = screen.phase() == PumpScreenReadout.Phase.DONE;
		var words = words(screen, font);

		matrix.pushPose();
		QuantumScreen.place(facing, matrix);
		// Both faces are cut from the same texture.
		QuantumScreen.pictures(QuantumScreen.RUNNING, done ? RESTING_FACE : RUNNING_FACE, matrix, renderer, overlay);

		// Once done, the header moves down and the console moves left.
		QuantumScreen.write(font, HELLO, 22, done ? REST_HELLO_Y : HELLO_Y, HEADER_SCALE,
				-6881296, matrix, renderer);
		QuantumScreen.write(font, words.name(), 22, done ? REST_NAME_Y : NAME_Y, HEADER_SCALE,
				-10169913, matrix, renderer);
		console(words.console(), done ? REST_CONSOLE_X : CONSOLE_X, font, matrix, renderer);

		if (!done) {
			running(screen, words, font, matrix, renderer);
		}
		matrix.popPose();
	}

	private static boolean hidden(PumpScreenReadout screen, Direction facing) {
		return !screen.on() || facing == null || facing.getAxis().isVertical();
	}

	private static void running(
			PumpScreenReadout screen,
			Words words,
			Font font,
			PoseStack matrix,
			MultiBufferSource renderer) {
		int tone = screen.phase() == PumpScreenReadout.Phase.WARNING ? -20400 : -6881296;
		// The sub-header uses the mid colour unless warning. While warning it takes the warning
		// tone.
		QuantumScreen.write(font, words.sub(), 22, SUB_Y, 1,
				tone == -6881296 ? -10169913 : tone, matrix, renderer);
		// The line, its count and the bar are drawn together as one row.
		QuantumScreen.rows(font, words.line(), words.count(), words.countX(), words.bar(), tone, barColor(screen),
				matrix, renderer);
	}

	private static void console(Row[] rows, int x, Font font, PoseStack matrix, MultiBufferSource renderer) {
		int y = CONSOLE_Y;
		for (var row : rows) {
			if (!row.text().isEmpty()) {
				QuantumScreen.write(font, row.text(), x, y, 1, row.color(), matrix, renderer);
			}
			y += CONSOLE_PITCH;
		}
	}

	/** The bar's colour, from the tint the readout reports. */
	private static int barColor(PumpScreenReadout screen) {
		return switch (screen.tint()) {
			// The switch has no default, so adding a tint constant without a case here stops
			// compilation.
			case WATER -> -11495681;
			case LAVA -> -29656;
			case AMBER -> -20400;
			case NEUTRAL -> -10169913;
		};
	}

	/** What the screen says plus where its count starts, cached per readout. */
	private record Words(
			String name,
			Row[] console,
			String sub,
			String line,
			String count,
			int countX,
			String bar) {
	}

	private static final FrameCache<PumpScreenReadout, Words> WORDS = new FrameCache<>(r -> null, 64);
	private static Language spoken;

	private static Words words(PumpScreenReadout screen, Font font) {
		// Cached text is in the old language once the language changes, so the cache is dropped.
		var language = Language.getInstance();
		if (language != spoken) {
			WORDS.clear();
			spoken = language;
		}
		var words = WORDS.get(screen);
		if (words == null) {
			String name = Component.translatable("block.mekanismengineering.quantum_digital_pump").getString();
			String count = count(screen);
			words = new Words(
					name,
					screen.phase() == PumpScreenReadout.Phase.DONE ? restingConsole(name) : runningConsole(name),
					sub(screen),
					Component.translatable(screen.lineKey(), screen.progress()).getString(),
					count,
					QuantumScreen.countX(font, count),
					// The bar, as many cells as the font fits on the row.
					screen.bar(QuantumScreen.cells(font)));
			WORDS.put(screen, words);
		}
		return words;
	}

	/** The count, forced lowercase while warning. */
	private static String count(PumpScreenReadout screen) {
		var sources = Component.translatable(screen.countKey(), screen.groupedSources());
		// Locale.ROOT keeps the lowercasing the same whatever the default locale is.
		return screen.phase() == PumpScreenReadout.Phase.WARNING
				? sources.getString().toLowerCase(Locale.ROOT)
				: sources.getString();
	}

	/** The sub-header, naming the liquid when it has a translation key. */
	private static String sub(PumpScreenReadout screen) {
		// Without a liquid key the sub key gets two arguments (radius, rate). With one it gets
		// three, the liquid's name first. Its translation has to fit the form used.
		if (screen.liquid().key() == null) {
			return Component
					.translatable(screen.subKey(), screen.radius(), screen.groupedRate())
					.getString();
		}
		return Component
				.translatable(
						screen.subKey(),
						Component.translatable(screen.liquid().key()),
						screen.radius(),
						screen.groupedRate())
				.getString();
	}

	private static Row[] runningConsole(String name) {
		return new Row[] {
			Row.mid("Successfully installed fluid_update.exe"),
			Row.mid("Firmware updated"),
			Row.high("Update installed:"),
			Row.high(name),
			Row.mid("C:\\qdp>_")
		};
	}

	private static Row[] restingConsole(String name) {
		return new Row[] {
			Row.high("Electric Pump [V10.7.19.85]"),
			Row.BLANK,
			Row.mid("C:\\pump>mek install fluid_update.exe"),
			Row.mid("Downloading fluid_update.exe... done"),
			Row.mid("Successfully installed fluid_update.exe"),
			Row.mid("Firmware updated"),
			Row.BLANK,
			Row.high("Update installed:"),
			Row.high(name),
			Row.mid("C:\\qdp>_")
		};
	}

	/** The face in pieces: the bezel copied as it is, the inside stretched from single texel columns. */
	private static float[][][] face(boolean dividingLine) {
		// right is 701 and bottom is 157: the inner edges of the 3-pixel bezel.
		int right = WIDTH - FRAME, bottom = HEIGHT - FRAME;
		List<float[][]> pieces = new ArrayList<>();
		// The bezel: top and bottom across the whole width, then the two sides between them.
		pieces.add(copy(0, 0, WIDTH, FRAME));
		// copy takes corner coordinates, not a size. This strip runs from row 157 down to 160.
		pieces.add(copy(0, bottom, WIDTH, HEIGHT));
		pieces.add(copy(0, FRAME, FRAME, bottom));
		pieces.add(copy(right, FRAME, WIDTH, bottom));
		if (dividingLine) {
			int lineEnd = LINE_ROW + LINE_ROWS;
			// With the line, the inside is five strips: above the line, left of it, the line
			// itself, right of it, and below it. Together they tile exactly what the single
			// stretch covers without it.
			pieces.add(stretch(FRAME, FRAME, right, LINE_ROW, BARE_COLUMN));
			pieces.add(stretch(FRAME, LINE_ROW, LINE_START, lineEnd, BARE_COLUMN));
			pieces.add(stretch(LINE_START, LINE_ROW, LINE_END, lineEnd, LINE_COLUMN));
			pieces.add(stretch(LINE_END, LINE_ROW, right, lineEnd, BARE_COLUMN));
			pieces.add(stretch(FRAME, lineEnd, right, bottom, BARE_COLUMN));
		} else {
			pieces.add(stretch(FRAME, FRAME, right, bottom, BARE_COLUMN));
		}
		return pieces.toArray(new float[0][][]);
	}

	private static float[][] copy(int x0, int y0, int x1, int y1) {
		// u follows x one to one, so the bezel is copied pixel for pixel.
		return quad(x0, y0, x1, y1, x0 / (float) WIDTH, x1 / (float) WIDTH);
	}

	/** Samples the centre of one texel column so filtering cannot blend in its neighbours. */
	private static float[][] stretch(int x0, int y0, int x1, int y1, int column) {
		// For example, column 10 samples u = 10.5 / 704.
		float u = (column + 0.5F) / WIDTH;
		return quad(x0, y0, x1, y1, u, u);
	}

	/** A screen-space rect onto the texture's UV; both axes are measured against the width. */
	private static float[][] quad(int x0, int y0, int x1, int y1, float u0, float u1) {
		// For example, the bottom edge at y = 160 gives v = 160 / 704, about 0.227.
		float v0 = y0 / (float) WIDTH, v1 = y1 / (float) WIDTH;
		return new float[][] {{x0, y1, u0, v1}, {x1, y1, u1, v1}, {x1, y0, u1, v0}, {x0, y0, u0, v0}};
	}
}
