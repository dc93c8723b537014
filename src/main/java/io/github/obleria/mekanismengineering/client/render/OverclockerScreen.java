package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.overclocker.OverclockerScreenClock;
import io.github.obleria.mekanismengineering.common.overclocker.OverclockerScreenReadout;
import io.github.obleria.mekanismengineering.common.screen.FrameCache;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Paints the Time Overclocker's front face.
 *
 * <p>The artwork is drawn whole and the text is written onto it. While running, the dial's hand
 * and the chevrons' tints are driven by {@link OverclockerScreenClock}.
 */
final class OverclockerScreen {
	// The directory shared by all of the screen's textures.
	private static final String DIR = "textures/block/quantum_digital_time_overclocker/";
	private static final ResourceLocation RUNNING = MekanismEngineering.rl(DIR + "screen_run.png");
	private static final ResourceLocation RESTING = MekanismEngineering.rl(DIR + "screen_rest.png");
	private static final ResourceLocation CHEVRON = MekanismEngineering.rl(DIR + "screen_chevron.png");
	private static final ResourceLocation DIAL = MekanismEngineering.rl(DIR + "screen_dial.png");

	// Every coordinate below is in the artwork's own pixels.

	/** The greeting's row while running. */
	private static final int HELLO_Y = 14;
	/** The title's row, the console column and pitch, the resting rows and the header's scale. */
	private static final int NAME_Y = 46, CONSOLE_X = 380, CONSOLE_Y = 12, REST_HELLO_Y = 18,
			REST_NAME_Y = 52, CONSOLE_PITCH = 14, HEADER_SCALE = 2;

	private static final String HELLO = "> Hello there...";

	private static final String NAME_KEY = "block.mekanismengineering.quantum_digital_time_overclocker";

	/** The working line's row, also the dial's. */
	private static final int LINE_Y = 98;

	private static final int CHEVRON_Y = 129;

	private static final int TEXT_X = 46;

	// The dial sits at x22, and its hand turns through eight frames of the dial texture.

	private static final int PIXEL_SCALE = 2;

	private static final int DIAL_SIZE = 14;

	private static final int CHEVRON_W = 24, CHEVRON_H = 16, DIAL_STEPS = 8;

	// The quads are built once; only their tints change from frame to frame.
	private static final float[][][] CHEVRONS = chevrons(), HANDS = hands();
	/**
	 * The ring is the first eighth of the dial texture's width in its bottom half, one frame wide.
	 * The hands use the top half.
	 */
	private static final float[][] RING = quad(22, LINE_Y, DIAL_SIZE, DIAL_SIZE, 0F, 0.5F, 0.125F, 1F);

	/**
	 * One tint per chevron quad. chevrons() fills it by index, so its length must equal the 27
	 * quads built in chevrons().
	 */
	private static final int[] CHEVRON_TINTS = new int[27];

	/**
	 * These are reused and refilled on every dial() call instead of being allocated per frame.
	 * Index 0 is the ring and index 1 is the hand.
	 */
	private static final int[] DIAL_TINTS = new int[2];
	private static final float[][][] DIAL_QUADS = new float[2][][];

	/** One line of the console: its words, and the colour the artwork wants them in. */
	private record Row(String text, int color) {
		static final Row BLANK = new Row("", 0);

		static Row high(String text) {
			// The same two colour values are used for the greeting and the title in render.
			return new Row(text, -7434);
		}

		static Row mid(String text) {
			return new Row(text, -22812);
		}
	}

	private OverclockerScreen() {
	}

	static void render(OverclockerScreenReadout screen, Direction facing, double seconds, PoseStack matrix,
			MultiBufferSource renderer, int overlay, Font font) {
		// Nothing is drawn while off, without a facing, or on a vertical face.
		if (!screen.on() || facing == null || facing.getAxis().isVertical()) {
			// This returns before pushPose, so no pose is left pushed.
			return;
		}
		boolean live = screen.live();
		var words = words(screen, font);

		matrix.pushPose();
		// The face transform comes first, so the picture, the text and the quads below all use
		// artwork pixels.
		QuantumScreen.place(facing, matrix);
		QuantumScreen.picture(live ? RUNNING : RESTING, QuantumScreen.PICTURE, matrix, renderer, overlay);

		QuantumScreen.write(font, HELLO, 22, live ? HELLO_Y : REST_HELLO_Y, HEADER_SCALE,
				-7434, matrix, renderer);
		QuantumScreen.write(font, words.name(), 22, live ? NAME_Y : REST_NAME_Y, HEADER_SCALE,
				-22812, matrix, renderer);
		console(words.console(), font, matrix, renderer);

		if (live) {
			var phase = screen.phase();
			// Only the warning phase changes the tone. Every other live phase uses the greeting's
			// colour.
			int tone = phase == OverclockerScreenReadout.Phase.WARNING ? -20400 : -7434;
			dial(phase, seconds, screen.multiplier(), matrix, renderer, overlay);
			QuantumScreen.write(font, words.line(), TEXT_X, LINE_Y, HEADER_SCALE, tone, matrix, renderer);
			// The target count is drawn at its own precomputed x on the same row.
			QuantumScreen.write(font, words.count(), words.countX(), LINE_Y, HEADER_SCALE, tone, matrix, renderer);
			chevrons(phase, seconds, screen.multiplier(), matrix, renderer, overlay);
		}
		matrix.popPose();
	}

	private static void console(Row[] rows, Font font, PoseStack matrix, MultiBufferSource renderer) {
		int y = CONSOLE_Y;
		for (var row : rows) {
			if (!row.text().isEmpty()) {
				// A blank row draws nothing but still advances y, so BLANK leaves a gap of one
				// pitch.
				QuantumScreen.write(font, row.text(), CONSOLE_X, y, 1, row.color(), matrix, renderer);
			}
			y += CONSOLE_PITCH;
		}
	}

	/** The dial's ring and the hand frame for this moment, each in its phase's tint. */
	private static void dial(
			OverclockerScreenReadout.Phase phase,
			double seconds,
			int multiplier,
			PoseStack matrix,
			MultiBufferSource renderer,
			int overlay) {
		DIAL_QUADS[0] = RING;
		// dialStep must return 0 to 7 to index one of the eight hand frames.
		DIAL_QUADS[1] = HANDS[OverclockerScreenClock.dialStep(phase, seconds, multiplier)];
		DIAL_TINTS[0] = OverclockerScreenClock.dialRing(phase);
		DIAL_TINTS[1] = OverclockerScreenClock.dialHand(phase);
		QuantumScreen.tinted(DIAL, DIAL_QUADS, DIAL_TINTS, matrix, renderer, overlay);
	}

	/** All twenty-seven chevrons every frame, each tinted against the wave's current head. */
	private static void chevrons(
			OverclockerScreenReadout.Phase phase,
			double seconds,
			int multiplier,
			PoseStack matrix,
			MultiBufferSource renderer,
			int overlay) {
		// The head is computed once, and every chevron's tint is taken against that same value.
		int head = OverclockerScreenClock.waveHead(phase, seconds, multiplier);
		for (int i = 0; i < CHEVRON_TINTS.length; i++) {
			CHEVRON_TINTS[i] = OverclockerScreenClock.chevronTint(phase, i, head);
		}
		QuantumScreen.tinted(CHEVRON, CHEVRONS, CHEVRON_TINTS, matrix, renderer, overlay);
	}

	/** The screen's text and where its count starts, cached per readout. */
	private record Words(String name, Row[] console, String line, String count, int countX) {
	}

	private static final FrameCache<OverclockerScreenReadout, Words> WORDS = new FrameCache<>(r -> null, 64);
	private static Language spoken;

	private static Words words(OverclockerScreenReadout screen, Font font) {
		// Cached text is in the old language once the language changes, so the cache is dropped.
		var language = Language.getInstance();
		// This is a reference comparison. On the first call spoken is null, so the cache is
		// cleared once and the language recorded.
		if (language != spoken) {
			WORDS.clear();
			spoken = language;
		}

		var words = WORDS.get(screen);
		if (words == null) {
			String name = Component.translatable(NAME_KEY).getString();
			// While resting the count is empty. countX is still measured for that empty string.
			String count = screen.live()
					? Component.translatable(screen.countKey(), screen.groupedTargets()).getString()
					: "";
			words = new Words(name, screen.live() ? runningConsole(name) : restingConsole(name), line(screen), count,
					QuantumScreen.countX(font, count));
			WORDS.put(screen, words);
		}
		return words;
	}

	/** The working line, with the arguments its phase needs. */
	private static String line(OverclockerScreenReadout screen) {
		return switch (screen.phase()) {
			// The arguments must match the line key's placeholders. RUNNING fills two, PAUSED one,
			// and every other phase none.
			case RUNNING -> Component.translatable(screen.lineKey(), screen.multiplier(), screen.percent()).getString();
			case PAUSED -> Component.translatable(screen.lineKey(), screen.multiplier()).getString();
			default -> Component.translatable(screen.lineKey()).getString();
		};
	}

	private static Row[] runningConsole(String name) {
		return new Row[] {
				Row.mid("Successfully installed time_update.exe"),
				Row.mid("Firmware updated"),
				Row.high("Update installed:"),
				Row.high(name),
				Row.mid("C:\\qdto>_")
		};
	}

	private static Row[] restingConsole(String name) {
		return new Row[] {
				Row.high("Time Overclocker [V10.7.19.85]"),
				Row.BLANK,
				Row.mid("C:\\qdto>mek install time_update.exe"),
				Row.mid("Downloading time_update.exe... done"),
				Row.mid("Successfully installed time_update.exe"),
				Row.mid("Firmware updated"),
				Row.BLANK,
				Row.high("Update installed:"),
				Row.high(name),
				Row.mid("C:\\qdto>_")
		};
	}

	/** Twenty-seven chevrons side by side along their row, each showing the whole chevron texture. */
	private static float[][][] chevrons() {
		float[][][] quads = new float[27][][];
		for (int i = 0; i < quads.length; i++) {
			// Chevron i starts at x = 22 + 24·i. For example, the last one (i = 26) spans 646 to
			// 670.
			quads[i] = quad(22 + CHEVRON_W * i, CHEVRON_Y, CHEVRON_W, CHEVRON_H, 0F, 0F, 1F, 1F);
		}
		return quads;
	}

	/** One hand frame per step, taken side by side from the top half of the dial texture. */
	private static float[][][] hands() {
		float[][][] quads = new float[DIAL_STEPS][][];
		for (int step = 0; step < quads.length; step++) {
			// For example, step 3 takes u from 0.375 to 0.5.
			quads[step] = quad(22, LINE_Y, DIAL_SIZE, DIAL_SIZE, (float) step / DIAL_STEPS, 0F,
					(float) (step + 1) / DIAL_STEPS, 0.5F);
		}
		return quads;
	}

	/**
	 * Corners run bottom-left, bottom-right, top-right, top-left. v1 goes with the y + h edge and
	 * v0 with the y edge.
	 */
	private static float[][] quad(int x, int y, int w, int h, float u0, float v0, float u1, float v1) {
		return new float[][] {
				{x, y + h, u0, v1},
				{x + w, y + h, u1, v1},
				{x + w, y, u1, v0},
				{x, y, u0, v0}
		};
	}
}
