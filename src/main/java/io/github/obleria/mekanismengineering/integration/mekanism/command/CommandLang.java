/*
 * Holds each translation key that the command replies use, as Mekanism lang entries. Each key is
 * computed once when the enum is initialised and returned through getTranslationKey, which
 * translate and translateColored in CommandMessages build on. The error. prefix marks refusal
 * texts, such as the ones build and remove throw or print.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.command;

import io.github.obleria.mekanismengineering.MekanismEngineering;

import mekanism.api.text.ILangEntry;

import net.minecraft.Util;

/**
 * Translation entries for command replies. Each key is built as {@code command.<namespace>.<path>} from the mod's
 * resource location.
 */
public enum CommandLang implements ILangEntry {
    /**
     * Build replies: BUILD_BUILT takes level, accelerator count and position, and
     * BUILD_BUILT_EMPTY takes only the position.
     */
    BUILD_BUILT("build.built"),
    BUILD_BUILT_EMPTY("build.built.empty"),
    BUILD_MISS("error.build.miss"),
    BUILD_PLAYER("error.build.player"),
    BUILD_UNLOADED("error.build.unloaded"),
    BUILD_HEIGHT("error.build.height"),
    BUILD_BOUNDS("error.build.bounds"),
    BUILD_BLOCKED("error.build.blocked"),
    BUILD_PROTECTED("error.build.protected"),
    BUILD_ORIENTATION("error.build.orientation"),

    /**
     * Remove replies: REMOVE_CONTENTS carries the contents list, while REMOVE_FALLBACK and
     * REMOVE_FORMED carry a block count.
     */
    REMOVE_REMOVED("remove.removed"),
    REMOVE_CONTENTS("error.remove.contents"),
    REMOVE_FALLBACK("error.remove.fallback"),
    REMOVE_FORMED("error.remove.formed"),
    REFINERY_NAME("refinery.name"),
    REFINERY_NONE("error.refinery.none"),

    /**
     * Contents labels, one per ContentsSummary kind, each filled with an amount; CONFIRM_SUGGEST
     * is the text of the clickable confirm.
     */
    CONTENTS_ORE("contents.ore"),
    CONTENTS_PRODUCTS("contents.products"),
    CONTENTS_BUFFER("contents.buffer"),
    CONTENTS_WATER("contents.water"),
    CONTENTS_ACID("contents.acid"),
    CONTENTS_CHLORIDE("contents.chloride"),
    CONTENTS_OXYGEN("contents.oxygen"),
    CONTENTS_JOB("contents.job"),
    CONFIRM_SUGGEST("confirm.suggest"),

    /**
     * Words used to print boolean values as yes/no or on/off.
     */
    YES("yes"),
    NO("no"),
    ON("on"),
    OFF("off"),
    REFINERY_INFO_STATE("refinery.info.state"),
    REFINERY_INFO_SETTINGS("refinery.info.settings"),
    REFINERY_INFO_JOB("refinery.info.job"),
    REFINERY_INFO_NOJOB("refinery.info.nojob"),
    REFINERY_INFO_RESERVES("refinery.info.reserves"),
    REFINERY_INFO_STACKS("refinery.info.stacks"),

    REFINERY_FILL_DONE("refinery.fill.done"),
    REFINERY_CLEAR_DONE("refinery.clear.done"),
    REFINERY_CLEAR_NOTHING("refinery.clear.nothing"),
    CLEAR_CONTENTS("error.clear.contents"),
    REFINERY_LEVEL_SET("refinery.level.set"),
    REFINERY_ALWAYSRUN_SET("refinery.alwaysrun.set"),
    REFINERY_ACCELERATORS_SET("refinery.accelerators.set"),
    ACCELERATORS_BROKEN("error.refinery.accelerators"),

    /**
     * The three lines printed by about, in the order they are sent.
     */
    ABOUT_VERSIONS("about.versions"),
    ABOUT_SETTINGS("about.settings"),
    ABOUT_MINERS("about.miners"),

    FREQUENCY_LIST_HEADER("frequency.list.header"),
    FREQUENCY_LIST_ROW("frequency.list.row"),
    FREQUENCY_LIST_EMPTY("frequency.list.empty"),
    FREQUENCY_INFO("frequency.info"),
    FREQUENCY_CONFIRM("frequency.confirm"),
    FREQUENCY_REMOVED("frequency.removed"),
    FREQUENCY_NONE("error.frequency.none"),
    FREQUENCY_AMBIGUOUS("error.frequency.ambiguous"),
    FREQUENCY_WASTE("error.frequency.waste"),
    FREQUENCY_FAILED("error.frequency.failed"),

    /**
     * The MINER_SEARCH entries translate the four states of a Mekanism miner search.
     */
    MINER_NONE("error.miner.none"),
    MINER_UNKNOWN("error.miner.unknown"),
    MINER_INFO_HEADER("miner.info.header"),
    MINER_INFO_STATE("miner.info.state"),
    MINER_INFO_ENERGY("miner.info.energy"),
    MINER_INFO_BLOCKED("miner.info.blocked"),
    MINER_INFO_FREE("miner.info.free"),
    MINER_SEARCH_IDLE("miner.search.idle"),
    MINER_SEARCH_SEARCHING("miner.search.searching"),
    MINER_SEARCH_PAUSED("miner.search.paused"),
    MINER_SEARCH_FINISHED("miner.search.finished"),
    MINER_INFO_ZONE("miner.info.zone"),
    MINER_FIND_FOUND("miner.find.found"),
    MINER_FIND_TELEPORT("miner.find.teleport"),
    MINER_LIST_HEADER("miner.list.header"),
    MINER_LIST_ROW("miner.list.row"),
    MINER_LIST_EMPTY("miner.list.empty"),

    CHECK_OK("refinery.check.ok"),
    CHECK_WRONG("refinery.check.wrong"),
    CHECK_MORE("refinery.check.more"),
    CHECK_TAKEN("refinery.check.taken"),
    CHECK_PORTS("refinery.check.ports"),
    CHECK_WAITING("refinery.check.waiting");

    private final String key;

    CommandLang(String path) {
        // makeDescriptionId joins the prefix, namespace and path with dots, so "build.built"
        // yields command.<namespace>.build.built; a key with no entry in the language files shows
        // up raw in chat.
        key = Util.makeDescriptionId("command", MekanismEngineering.rl(path));
    }

    @Override
    public String getTranslationKey() {
        return key;
    }
}
