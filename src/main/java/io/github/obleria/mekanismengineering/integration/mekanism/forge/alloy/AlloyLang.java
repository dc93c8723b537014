/*
 * Holds the alloy forge's screen translation keys and turns a chemical id into a display name.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.MekanismEngineering;

import mekanism.api.text.ILangEntry;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Translation keys of the alloy forges.
 */
public enum AlloyLang implements ILangEntry {

	FAMILY_REDSTONE("family.redstone"),
	FAMILY_DIAMOND("family.diamond"),
	FAMILY_REFINED_OBSIDIAN("family.refined_obsidian");

	private final String key;

	AlloyLang(String path) {
		// makeDescriptionId joins the type, namespace and path with dots, giving a key of the form
		// gui.<namespace>.alloy.<path>.
		this.key = Util.makeDescriptionId("gui", MekanismEngineering.rl("alloy." + path));
	}

	@Override
	public String getTranslationKey() {
		return key;
	}

	/** The display name of a chemical family: translated for known ones, the raw id otherwise. */
	public static Component family(@Nullable String chemical) {
		// A null chemical gives an empty component rather than failing; only the three listed ids
		// are translated, and any other id is shown as it is.
		if (chemical == null) {
			return Component.empty();
		}
		return switch (chemical) {
			case "mekanism:redstone" -> FAMILY_REDSTONE.translate();
			case "mekanism:diamond" -> FAMILY_DIAMOND.translate();
			case "mekanism:refined_obsidian" -> FAMILY_REFINED_OBSIDIAN.translate();
			default -> Component.literal(chemical);
		};
	}
}
