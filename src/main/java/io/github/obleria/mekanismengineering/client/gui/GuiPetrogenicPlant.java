/*
 * Builds and draws the petrogenic plant's screen on top of Mekanism's tile GUI. addGuiElements
 * assembles two fluid gauges, a central production screen, one clickable cell per production line,
 * ghost hints for the fluid slots and upgrade bays, and the power bar with its energy tab. Every
 * frame the widgets read live values from the tile, such as status, line recipe index, wait code
 * and buffer, rather than keeping copies; only the production screen caches its tooltip. Clicking
 * a cell opens a GuiProductPicker window, which sends the chosen recipe or a clear request to the
 * server and calls pickerClosed on close, so the screen holds at most one picker reference.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiScaledTextButton;
import io.github.obleria.mekanismengineering.common.petro.PetroStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuSelectionPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PetrogenicPlantContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PlantReadings;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipes;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.bar.GuiHorizontalPowerBar;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.container.slot.SlotOverlay;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Petrogenic plant screen: water and lava gauges flanking a {@link ProductionScreen} that shows the
 * plant status, the eight production line cells and the output buffer, with the power bar below.
 */
public class GuiPetrogenicPlant extends GuiMekanismTile<TileEntityPetrogenicPlant, PetrogenicPlantContainer> {

	/**
	 * Width comes from the container so the screen and the container's slot layout agree on one
	 * size.
	 */
	private static final int WIDTH = PetrogenicPlantContainer.WIDTH;
	/** Row of the water and lava labels above the gauges. */
	private static final int LABEL_Y = 17;
	/**
	 * Gauges and the central screen sit on one row: water gauge at x 7, screen from x 29 to 205,
	 * lava gauge at x 209.
	 */
	private static final int GAUGE_Y = 27;
	private static final int WATER_GAUGE_X = 7;
	private static final int LAVA_GAUGE_X = 209;
	private static final int SCREEN_X = 29;
	private static final int SCREEN_Y = 27;
	private static final int SCREEN_W = 176;
	private static final int SCREEN_H = 102;
	/** Right edge of the text inside the screen. */
	private static final int TEXT_END = 202;
	/** Status text position; when stopped the text starts further right to clear the warning icon. */
	private static final int STATUS_X = 35;
	private static final int STATUS_Y = 32;
	private static final int STOP_TEXT_X = 49;
	/** Horizontal divider lines inside the screen. */
	private static final int RULE_X = 31;
	private static final int RULE_W = 172;
	private static final int RULE_TOP_Y = 43;
	private static final int RULE_BOTTOM_Y = 99;

	private static final int CELL = 22;
	private static final int CELLS_X = 52;
	private static final int CELLS_Y = 49;
	private static final int CELL_PITCH_X = 36;
	private static final int CELL_PITCH_Y = 24;

	/** Chest icon beside the buffer readout. */
	private static final int CHEST_X = 33;
	private static final int CHEST_Y = 102;
	/** Buffer label, count and bar, right of the chest. */
	private static final int BUFFER_X = 52;
	private static final int BUFFER_TEXT_Y = 102;
	private static final int BUFFER_COUNT_X = 132;
	private static final int BUFFER_BAR_Y = 113;
	private static final int BUFFER_BAR_W = 151;
	private static final int BUFFER_BAR_H = 6;
	/**
	 * Shared by the bar fill, the readout and the tooltip; the bar stops growing at this amount,
	 * while the text shows the raw count.
	 */
	private static final int BUFFER_CAPACITY = 2304;

	private static final int POWER_X = 7;
	private static final int POWER_Y = 137;
	private static final int POWER_W = 194;

	/**
	 * ARGB colours with full alpha, as GuiGraphics.fill expects.
	 */
	private static final int RULE_COLOUR = 0xFF2A3646;
	private static final int STOP_COLOUR = 0xFFFFA040;
	private static final int BUFFER_COLOUR = 0xFF3CFE9A;
	private static final int WHITE = 0xFFFFFFFF;

	/**
	 * Drawn as a 10x10 square cut from offset 8,8 of a 26x26 texture, both on the status line and
	 * on waiting cells.
	 */
	private static final ResourceLocation WARNING_ICON =
		MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_TAB, "warning_info_left.png");

	/**
	 * The open product picker, or null; kept so opening a new picker can close the old one first.
	 */
	@Nullable
	private GuiWindow picker;

	public GuiPetrogenicPlant(PetrogenicPlantContainer container, Inventory inv, Component title) {
		super(container, inv, title);
		this.imageWidth = WIDTH;
		this.imageHeight = PetrogenicPlantContainer.HEIGHT;
		// Inventory label x is derived from the image width and the central screen's width, and
		// its y sits 94 pixels above the bottom.
		this.inventoryLabelX = (this.imageWidth - SCREEN_W) / 2 + 8;
		this.inventoryLabelY = this.imageHeight - 94;
		this.dynamicSlots = true;
	}

	@Override
	protected void addGuiElements() {
		// The top is fitted before super.addGuiElements so every element built afterwards is
		// placed against the adjusted top position.
		this.topPos = ScreenTop.fit(this.topPos);
		super.addGuiElements();
		// Each gauge gets its own tank plus the tile's full tank list; the boolean picks whether
		// the tooltip reads the lava or the water counters.
		addRenderableWidget(new PlantGauge(tile::getWaterTank, () -> tile.getFluidTanks(null), false, WATER_GAUGE_X));
		addRenderableWidget(new PlantGauge(tile::getLavaTank, () -> tile.getFluidTanks(null), true, LAVA_GAUGE_X));
		addRenderableWidget(new ProductionScreen());
		// One cell per line index; the cell computes its grid position from that index.
		for (int line = 0; line < PlantReadings.LINE_COUNT; line++) {
			addRenderableWidget(new ProductCell(line));
		}
		// Ghost items mark the fluid slot 65 pixels and the upgrade bay 85 pixels below each
		// gauge's top, one pixel right of the gauge edge; each takes the tile's matching emptiness
		// check.
		addRenderableWidget(new GuiGhostItem(this, 8, GAUGE_Y + 65, new ItemStack(Items.WATER_BUCKET),
			tile::waterFluidSlotEmpty));
		addRenderableWidget(new GuiGhostItem(this, LAVA_GAUGE_X + 1, GAUGE_Y + 65, new ItemStack(Items.LAVA_BUCKET),
			tile::lavaFluidSlotEmpty));
		addRenderableWidget(new GuiGhostItem(this, 8, GAUGE_Y + 85, new ItemStack(ModItems.HYDRO_CONDENSER_UPGRADE.get()),
			tile::waterBayEmpty));
		addRenderableWidget(new GuiGhostItem(this, LAVA_GAUGE_X + 1, GAUGE_Y + 85, new ItemStack(ModItems.MAGMA_SYNTHESIZER_UPGRADE.get()),
			tile::lavaBayEmpty));
		// The power bar raises Mekanism's not-enough-energy warning both when the plant is stopped
		// for energy and when it is slowed by it.
		addRenderableWidget(new GuiHorizontalPowerBar(this, tile.getEnergyContainer(), POWER_X, POWER_Y, POWER_W))
			.warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, () -> tile.status() == PetroStatus.NO_ENERGY
				|| tile.status() == PetroStatus.SLOWED_ENERGY);
		addRenderableWidget(new GuiEnergyTab(this, tile.getEnergyContainer(), Joules.config(tile::energyUsed)));
	}

	// ---------------------------------------------------------------- live plant state

	/** Product of the given line, or empty when the line has none set. */
	private ItemStack product(int line) {
		// Looks up the recipe by the index the tile stores for the line in the client level; when
		// no recipe matches that index the line counts as empty.
		RecipeHolder<PetrogenicRecipe> recipe = PetrogenicRecipes.byIndex(Minecraft.getInstance().level, tile.lineIndex(line));
		return recipe == null ? ItemStack.EMPTY : recipe.value().result();
	}

	/** Whether {@code line} has a product and is currently waiting on something. */
	private boolean waits(int line, ItemStack product) {
		// A wait code of 0 means not waiting, and a line without a product never counts as
		// waiting, whatever its code.
		return !product.isEmpty() && tile.lineWait(line) != 0;
	}

	/**
	 * Scans lines in ascending order and returns the lowest waiting index, or -1 when none waits.
	 */
	private int firstWaiting() {
		for (int line = 0; line < PlantReadings.LINE_COUNT; line++) {
			if (waits(line, product(line))) {
				return line;
			}
		}
		return -1;
	}

	/**
	 * Any code other than water, lava or energy falls through to the "room" message; callers only
	 * pass nonzero codes.
	 */
	private static Component waitCause(int wait) {
		return switch (wait) {
			case PlantReadings.WAIT_WATER -> EngineeringLang.PLANT_WAIT_WATER.translate();
			case PlantReadings.WAIT_LAVA -> EngineeringLang.PLANT_WAIT_LAVA.translate();
			case PlantReadings.WAIT_ENERGY -> EngineeringLang.PLANT_WAIT_ENERGY.translate();
			default -> EngineeringLang.PLANT_WAIT_ROOM.translate();
		};
	}

	/**
	 * Only the running status carries a value, the plant-wide rate; statuses without their own
	 * message fall back to their translation key.
	 */
	private Component statusText(PetroStatus status) {
		return switch (status) {
			case RUNNING -> EngineeringLang.PLANT_RUNNING.translate(PetroTexts.decimal(tile.blocksPerSecond()));
			case NO_WATER -> EngineeringLang.PLANT_STOP_NO_WATER.translate();
			case NO_LAVA -> EngineeringLang.PLANT_STOP_NO_LAVA.translate();
			case NO_ENERGY -> EngineeringLang.PLANT_STOP_NO_ENERGY.translate();
			default -> Component.translatable(status.translationKey());
		};
	}

	/** Summary readout: the production rate, plus the first waiting line and its cause. */
	private List<Component> summary() {
		int waiting = firstWaiting();
		String rate = PetroTexts.decimal(tile.blocksPerSecond());
		if (waiting < 0) {
			return List.of(EngineeringLang.PLANT_SUMMARY.translate(rate));
		}
		return List.of(PetroTexts.colored(
			EngineeringLang.PLANT_SUMMARY_WAIT.translate(rate, waiting + 1, waitCause(tile.lineWait(waiting))),
			PetroTexts.AMBER));
	}

	/** Buffer tooltip: stored amount against the buffer capacity. */
	private List<Component> bufferTooltip() {
		return List.of(EngineeringLang.PLANT_BUFFER.translate(
			PetroTexts.integer(tile.buffered()), PetroTexts.integer(BUFFER_CAPACITY)));
	}

	/**
	 * Rows are built in order: title with the 1-based line number and product name, the line's own
	 * rate and wait cause only when a product is set, then the two picker hints on every cell.
	 */
	private List<Component> lineTooltip(int line) {
		ItemStack product = product(line);
		Component name = product.isEmpty() ? EngineeringLang.PLANT_LINE_EMPTY.translate() : product.getHoverName();
		List<Component> tooltip = new ArrayList<>();
		tooltip.add(EngineeringLang.PLANT_LINE_TOOLTIP.translate(line + 1, name));
		if (!product.isEmpty()) {
			tooltip.add(EngineeringLang.PLANT_SUMMARY.translate(PetroTexts.decimal(tile.lineRate(line))));
			if (waits(line, product)) {
				tooltip.add(PetroTexts.colored(EngineeringLang.PLANT_LINE_WAITS_FOR.translate(waitCause(tile.lineWait(line))),
					PetroTexts.AMBER));
			}
		}
		tooltip.add(EngineeringLang.PETRO_PICK_TOOLTIP.translate());
		tooltip.add(EngineeringLang.PLANT_PICK_ALL.translate());
		return tooltip;
	}

	// ------------------------------------------------------------------ line editing

	/** Sends a menu button press to the server when connected to a game. */
	boolean send(int id) {
		// Sends only while a game mode exists, yet always returns true so click handlers treat the
		// press as handled.
		MultiPlayerGameMode gameMode = Minecraft.getInstance().gameMode;
		if (gameMode != null) {
			MenuButtonPayload.send(menu.containerId, id);
		}
		return true;
	}

	/** Opens the product picker for {@code line}, closing any open one first. */
	private boolean openPicker(int line) {
		// Closing the old picker runs pickerClosed and nulls the field before it is replaced with
		// the new window.
		if (picker != null) {
			picker.close();
		}
		picker = new GuiProductPicker(this, line);
		addWindow(picker);
		return true;
	}

	/**
	 * Compared by identity, so a window that closes after being replaced cannot clear the newer
	 * picker.
	 */
	void pickerClosed(GuiWindow window) {
		if (picker == window) {
			picker = null;
		}
	}

	// ------------------------------------------------------------------- rendering

	/** Draws one line of scrolling text between {@code minX} and {@code maxX}. */
	private void write(GuiGraphics guiGraphics, Component text, int minX, int y, int maxX, IFancyFontRenderer.TextAlignment alignment, int colour) {
		// The area is one font line high; text wider than minX..maxX scrolls, timed from when the
		// screen opened.
		drawScrollingString(guiGraphics, text, minX, y, maxX, y + font().lineHeight, alignment, colour, false, getTimeOpened());
	}

	@Override
	protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
		renderTitleText(guiGraphics);
		renderInventoryText(guiGraphics);
		// Water is left-aligned from x 7 to 117 and lava right-aligned from 117 to 228, so the two
		// labels share the split at x 117.
		write(guiGraphics, Fluids.WATER.getFluidType().getDescription(), WATER_GAUGE_X, LABEL_Y, 117,
			IFancyFontRenderer.TextAlignment.LEFT, titleTextColor());
		write(guiGraphics, Fluids.LAVA.getFluidType().getDescription(), 117, LABEL_Y,
			228, IFancyFontRenderer.TextAlignment.RIGHT, titleTextColor());

		PetroStatus status = tile.status();
		boolean running = status == PetroStatus.RUNNING;
		// When not running, the text starts at x 49 to clear the warning icon ProductionScreen
		// draws at STATUS_X, and switches to the stop colour.
		write(guiGraphics, statusText(status), running ? STATUS_X : STOP_TEXT_X, STATUS_Y, TEXT_END,
			IFancyFontRenderer.TextAlignment.LEFT, running ? screenTextColor() : STOP_COLOUR);

		// The label ends one pixel before BUFFER_COUNT_X so it never overlaps the count, which is
		// right-aligned from x 132 to 202.
		write(guiGraphics, EngineeringLang.PLANT_BUFFER_LABEL.translate(), BUFFER_X, BUFFER_TEXT_Y, BUFFER_COUNT_X - 1,
			IFancyFontRenderer.TextAlignment.LEFT, WHITE);
		write(guiGraphics, Component.literal(PetroTexts.integer(tile.buffered()) + " / " + PetroTexts.integer(BUFFER_CAPACITY)),
			BUFFER_COUNT_X, BUFFER_TEXT_Y, TEXT_END, IFancyFontRenderer.TextAlignment.RIGHT, screenTextColor());
		// Super runs last, after this screen's own text.
		super.drawForegroundText(guiGraphics, mouseX, mouseY);
	}

	// --------------------------------------------------------------------- gauges

	private final class PlantGauge extends GuiHoverArea.FluidGauge {

		/**
		 * Selects which of the tile's paired water or lava counters the tooltip reads.
		 */
		private final boolean lava;

		PlantGauge(Supplier<IExtendedFluidTank> tank, Supplier<List<IExtendedFluidTank>> tanks, boolean lava, int x) {
			super(tank, tanks, GaugeType.STANDARD, GuiPetrogenicPlant.this, x, GAUGE_Y);
			this.lava = lava;
		}

		@Override
		public List<Component> getTooltipText() {
			// the stock tank readout plus the plant's own counters: level, module output (when
			// modules are installed), pipe inflow and usage
			List<Component> text = new ArrayList<>(super.getTooltipText());
			// The level is divided by ten and rounded, so a raw level of 1234 shows as 123.
			text.add(EngineeringLang.PLANT_GAUGE_LEVEL.translate(Math.round((lava ? tile.lavaLevel() : tile.waterLevel()) / 10.0)));
			// The module output row appears only when at least one module is installed for that
			// fluid.
			if ((lava ? tile.lavaModules() : tile.waterModules()) > 0) {
				text.add(EngineeringLang.PLANT_GAUGE_MODULES.translate(PetroTexts.integer(lava ? tile.lavaMade() : tile.waterMade())));
			}
			text.add(EngineeringLang.PLANT_GAUGE_PIPES.translate(PetroTexts.integer(lava ? tile.lavaIn() : tile.waterIn())));
			text.add(EngineeringLang.PLANT_GAUGE_USED.translate(PetroTexts.integer(lava ? tile.lavaUse() : tile.waterUse())));
			return text;
		}
	}

	// ----------------------------------------------------------------------- screen

	/**
	 * The central screen: status line between two rules, the chest icon and the buffer bar below.
	 * Its tooltip shows the buffer near the bottom and the production summary elsewhere.
	 */
	private final class ProductionScreen extends GuiInnerScreen {

		/**
		 * Built once and reused every frame for the chest icon.
		 */
		private final ItemStack chest = new ItemStack(Items.CHEST);
		/**
		 * The last tooltip lines and the Tooltip built from them, so hovering does not rebuild it
		 * each frame.
		 */
		private List<Component> lastInfo = List.of();
		@Nullable
		private Tooltip lastTooltip;

		ProductionScreen() {
			super(GuiPetrogenicPlant.this, SCREEN_X, SCREEN_Y, SCREEN_W, SCREEN_H);
			this.active = true;
		}

		@Override
		public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
			super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
			// Two one-pixel rules span x 31 to 203, one above and one below the line cells.
			guiGraphics.fill(RULE_X, RULE_TOP_Y, RULE_X + RULE_W, RULE_TOP_Y + 1, RULE_COLOUR);
			guiGraphics.fill(RULE_X, RULE_BOTTOM_Y, RULE_X + RULE_W, RULE_BOTTOM_Y + 1, RULE_COLOUR);

			// The icon marks any status other than running, in the gap the shifted status text
			// leaves.
			if (tile.status() != PetroStatus.RUNNING) {
				guiGraphics.blit(WARNING_ICON, STATUS_X, STATUS_Y - 1, 8.0F, 8.0F, 10, 10, 26, 26);
			}

			gui().renderItem(guiGraphics, chest, CHEST_X, CHEST_Y);

			// Fill stays inside the bar's one-pixel border, up to 149 pixels wide: 1152 buffered
			// gives 0.5 of 149, truncated to 74, and 3000 is clamped to the full 149.
			GuiUtils.renderExtendedTexture(guiGraphics, GuiBar.BAR, 2, 2, BUFFER_X, BUFFER_BAR_Y, BUFFER_BAR_W, BUFFER_BAR_H);
			// clamped; the numeric readout shows any overflow
			int fill = (int) ((BUFFER_BAR_W - 2) * Math.min(1D, tile.buffered() / (double) BUFFER_CAPACITY));
			// A zero width skips the fill call entirely.
			if (fill > 0) {
				guiGraphics.fill(BUFFER_X + 1, BUFFER_BAR_Y + 1, BUFFER_X + 1 + fill, BUFFER_BAR_Y + 1 + (BUFFER_BAR_H - 2), BUFFER_COLOUR);
			}
		}

		/** The tooltip object is rebuilt only when its lines change. */
		public void updateTooltip(int mouseX, int mouseY) {
			// The lower band, from 72 pixels below the screen's top and just above the chest row
			// at 75, shows the buffer; the rest shows the summary.
			List<Component> info = mouseY - getY() >= CHEST_Y - 30 ? bufferTooltip() : summary();
			// Component lists are compared by value, so the tooltip is rebuilt only when text such
			// as the rate actually changes.
			if (!info.equals(lastInfo)) {
				lastInfo = info;
				lastTooltip = TooltipUtils.create(info);
			}
			setTooltip(lastTooltip);
		}

		protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
			// Placement is delegated to TooltipAtMouse with the cursor point instead of the widget
			// bounds.
			return TooltipAtMouse.at(mouseX, mouseY);
		}
	}

	// --------------------------------------------------------------------- cells

	/**
	 * One production line's cell: shows the line's product (or a plus when empty) with a warning
	 * mark while it waits. Clicking opens the product picker.
	 */
	private final class ProductCell extends GuiSlot {

		private final int line;

		ProductCell(int line) {
			super(SlotType.NORMAL, GuiPetrogenicPlant.this,
				CELLS_X + CELL_PITCH_X * (line % 4),
				CELLS_Y + CELL_PITCH_Y * (line / 4));
			this.line = line;
			// Cells are 22 pixels square, larger than the 18-pixel slot texture that is stretched
			// to fit.
			setWidth(CELL);
			setHeight(CELL);
			setRenderAboveSlots();
			// Both handlers capture the line index, so every cell reads and edits only its own
			// line.
			hover(box -> lineTooltip(line));
			click((element, mouseX, mouseY) -> openPicker(line));
		}

		@Override
		public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
			// The 18x18 slot texture is nine-sliced with a one-pixel border to cover the 22x22
			// cell.
			GuiUtils.blitNineSlicedSized(guiGraphics, SlotType.NORMAL.getTexture(), relativeX, relativeY, CELL, CELL, 1, 18, 18, 0, 0, 18, 18);
			ItemStack product = product(line);
			if (product.isEmpty()) {
				// Offset 2 centres the 18-pixel plus overlay in the 22-pixel cell.
				guiGraphics.blit(SlotOverlay.PLUS.getTexture(), relativeX + 2, relativeY + 2, 0, 0, 18, 18, 18, 18);
				return;
			}
			// Offset 3 centres the 16-pixel item: 3 + 16 + 3 = 22.
			gui().renderItem(guiGraphics, product, relativeX + 3, relativeY + 3);
			if (waits(line, product)) {
				// The warning is raised by 250 on z so it draws above the item just rendered; push
				// and pop confine the shift to this icon.
				guiGraphics.pose().pushPose();
				guiGraphics.pose().translate(0, 0, 250);
				guiGraphics.blit(WARNING_ICON, relativeX + 14, relativeY - 2, 8.0F, 8.0F, 10, 10, 26, 26);
				guiGraphics.pose().popPose();
			}
		}
	}

	// ---------------------------------------------------------------------- picker

	/**
	 * The product picker: a paged grid of recipe results with a button for clearing the line.
	 * Picking sends an {@link MenuSelectionPayload}; shift-picking applies it to all lines.
	 */
	static final class GuiProductPicker extends GuiWindow {

		/**
		 * Pages hold two rows of this many slots, 14 recipes each.
		 */
		private static final int COLUMNS = 7;

		private final GuiPetrogenicPlant screen;
		private final int line;
		private final List<RecipeHolder<PetrogenicRecipe>> recipes;
		private int page;

		GuiProductPicker(GuiPetrogenicPlant screen, int line) {
			// The window is 142x100, placed at 50,30 within the parent screen.
			super(screen, 50, 30, 142, 100, SelectedWindowData.WindowType.UNSPECIFIED);
			this.screen = screen;
			this.line = line;
			// The recipe list is read once when the picker opens and kept for its paging.
			this.recipes = PetrogenicRecipes.all(Minecraft.getInstance().level);

			// Each slot keeps only its page position; recipe(index) is resolved on every call, so
			// turning the page changes the contents without rebuilding the slots.
			for (int slot = 0; slot < 2 * COLUMNS; slot++) {
				int index = slot;
				addChild(new GuiSlot(SlotType.NORMAL, screen,
						relativeX + 8 + 18 * (slot % COLUMNS), relativeY + 16 + 18 * (slot / COLUMNS))
					.stored(() -> recipe(index) == null ? ItemStack.EMPTY : recipe(index).value().result())
					.hover(element -> recipe(index) == null ? List.of() : List.of(recipe(index).value().result().getHoverName()))
					.click((element, mouseX, mouseY) -> pick(index)));
			}

			// Back is enabled above page 0; forward only while recipes remain past this page: with
			// 20 recipes, page 0 checks 14 < 20 and is enabled, page 1 checks 28 < 20 and is not.
			addChild(new GuiStateButton(screen, relativeX + 8, relativeY + 54, 22, 12, () -> Component.literal("<"),
				() -> false, this::pageText, (element, mouseX, mouseY) -> { page--; return true; })
				.enabledWhen(() -> page > 0));
			addChild(new GuiStateButton(screen, relativeX + 112, relativeY + 54, 22, 12, () -> Component.literal(">"),
				() -> false, this::pageText, (element, mouseX, mouseY) -> { page++; return true; })
				.enabledWhen(() -> (page + 1) * 2 * COLUMNS < recipes.size()));

			addChild(new GuiScaledTextButton(screen, relativeX + 8, relativeY + 82, 126, 12, EngineeringLang.PLANT_PICK_CLEAR,
				0.70f, (element, mouseX, mouseY) -> clear()));
		}

		/** 1-based page counter. */
		private Component pageText() {
			// Ceiling division counts the pages: 20 recipes give (20 + 13) / 14 = 2; an empty list
			// still shows one page.
			return Component.literal((page + 1) + " / " + Math.max(1, (recipes.size() + 2 * COLUMNS - 1) / (2 * COLUMNS)));
		}

		private RecipeHolder<PetrogenicRecipe> recipe(int slot) {
			// Positions past the end of the list return null, which leaves the slot empty and
			// makes a click do nothing.
			int index = page * 2 * COLUMNS + slot;
			return index < recipes.size() ? recipes.get(index) : null;
		}

		/** Sets this line's product, or every line's when shift is held, then closes the picker. */
		private boolean pick(int slot) {
			// Clicking an empty slot returns false, leaving the click unhandled and the picker
			// open.
			var recipe = recipe(slot);
			if (recipe == null) {
				return false;
			}
			boolean all = Screen.hasShiftDown();
			// Shift selects the all-lines id, otherwise the line offset from LINE; the recipe
			// travels by its id.
			EngineeringNetwork.sendToServer(new MenuSelectionPayload(screen.getMenu().containerId,
				all ? PetrogenicPlantContainer.ALL : (PetrogenicPlantContainer.LINE + line), recipe.id()));
			close();
			return true;
		}

		private boolean clear() {
			// Clearing goes through the plain button id CLEAR_LINE plus the line, not a selection
			// payload.
			screen.send(PetrogenicPlantContainer.CLEAR_LINE + line);
			close();
			return true;
		}

		/** Same title padding on both sides. */
		@Override
		protected int getTitlePadEnd() {
			// Mirrors the start padding so the title is evenly inset.
			return getTitlePadStart();
		}

		@Override
		public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
			super.renderForeground(guiGraphics, mouseX, mouseY);
			// The title shows the line number 1-based, matching the cell tooltips.
			drawTitleText(guiGraphics, EngineeringLang.PLANT_PICK_TITLE.translate(line + 1), 5);
			// Page text is drawn at 0.65 scale, centred between the back and forward buttons.
			drawScaledScrollingString(guiGraphics, pageText(), 32, 56, IFancyFontRenderer.TextAlignment.CENTER,
				titleTextColor(), 78, 0, false, 0.65f);
			drawScaledScrollingString(guiGraphics, EngineeringLang.PLANT_PICK_ALL.translate(), 8, 70,
				IFancyFontRenderer.TextAlignment.LEFT, titleTextColor(), 126, 0, false, 0.65f);
		}

		@Override
		public void close() {
			// After the window closes, the parent screen is told so it drops its reference to this
			// picker.
			super.close();
			screen.pickerClosed(this);
		}
	}
}
