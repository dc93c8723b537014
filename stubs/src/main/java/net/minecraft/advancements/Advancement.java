// Stand-in for Minecraft: net.minecraft.advancements.Advancement, an advancement's criteria and requirements (display, parent and rewards are not read).
package net.minecraft.advancements;

import java.util.List;
import java.util.Map;

/** {@code requirements}: every group needs one of its criteria done; by default each criterion is its own group. */
public record Advancement(Map<String, Criterion<?>> criteria, List<List<String>> requirements) {
}
