// Stand-in for Minecraft: net.minecraft.advancements.AdvancementProgress, which criteria of one advancement a player has completed.
package net.minecraft.advancements;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final List<List<String>> requirements;
    private final Map<String, Instant> completed = new LinkedHashMap<>();

    public AdvancementProgress(Advancement advancement) {
        this.requirements = advancement.requirements();
    }

    /** Marks a criterion done; false when it is not one of the advancement's or was done already. */
    public boolean grantProgress(String criterion) {
        if (completed.containsKey(criterion) || requirements.stream().noneMatch(group -> group.contains(criterion))) {
            return false;
        }
        completed.put(criterion, Instant.now());
        return true;
    }

    public boolean isDone() {
        return !requirements.isEmpty() && requirements.stream().allMatch(group -> group.stream().anyMatch(completed::containsKey));
    }

    public boolean isCriterionDone(String criterion) {
        return completed.containsKey(criterion);
    }
}
