// Stand-in for Minecraft: net.minecraft.server.PlayerAdvancements, one player's advancement progress, kept in memory (not saved), with its criteria listening to their triggers until done.
package net.minecraft.server;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerAdvancements {
    private static final Logger LOGGER = LoggerFactory.getLogger("PlayerAdvancements");
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerAdvancementManager manager, ServerPlayer player) {
        this.player = player;
        manager.getAllAdvancements().forEach(this::registerListeners);
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, holder -> new AdvancementProgress(holder.value()));
    }

    /** Completes one criterion; true when that changed the progress. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress advancementProgress = getOrStartProgress(advancement);
        boolean wasDone = advancementProgress.isDone();
        if (!advancementProgress.grantProgress(criterion)) {
            return false;
        }
        unregisterListeners(advancement);
        // Finishing an advancement here only logs it; the game's class also grants its rewards and
        // may announce it in chat.
        if (!wasDone && advancementProgress.isDone()) {
            LOGGER.info("{} has made the advancement [{}]", player.getScoreboardName(), advancement.id());
        }
        return true;
    }

    public void stopListening() {
        progress.keySet().forEach(holder -> holder.value().criteria().values()
                .forEach(criterion -> criterion.trigger().removePlayerListeners(this)));
    }

    private void registerListeners(AdvancementHolder advancement) {
        AdvancementProgress advancementProgress = getOrStartProgress(advancement);
        if (advancementProgress.isDone()) {
            return;
        }
        advancement.value().criteria().forEach((name, criterion) -> {
            if (!advancementProgress.isCriterionDone(name)) {
                listen(this, advancement, name, criterion, true);
            }
        });
    }

    /** After an award: stops the done criteria listening, and all of them once the advancement is done. */
    private void unregisterListeners(AdvancementHolder advancement) {
        AdvancementProgress advancementProgress = getOrStartProgress(advancement);
        advancement.value().criteria().forEach((name, criterion) -> {
            if (advancementProgress.isDone() || advancementProgress.isCriterionDone(name)) {
                listen(this, advancement, name, criterion, false);
            }
        });
    }

    private static <T extends CriterionTriggerInstance> void listen(PlayerAdvancements advancements, AdvancementHolder advancement, String name,
            Criterion<T> criterion, boolean add) {
        CriterionTrigger.Listener<T> listener = new CriterionTrigger.Listener<>(criterion.triggerInstance(), advancement, name);
        if (add) {
            criterion.trigger().addPlayerListener(advancements, listener);
        } else {
            criterion.trigger().removePlayerListener(advancements, listener);
        }
    }
}
