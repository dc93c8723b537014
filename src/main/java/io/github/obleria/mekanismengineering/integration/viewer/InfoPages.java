package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.common.info.RecipeViewerInfo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Turns a shared {@link RecipeViewerInfo} sheet into text components for the
 * recipe viewer.
 */
public final class InfoPages {

    private InfoPages() {}

    /**
     * One paragraph per part: a bold heading followed by its lines, with the
     * figures filled in. A note in italics is appended when the sheet has
     * figures but the server settings are not loaded.
     */
    public static Component[] paragraphs(RecipeViewerInfo.Sheet sheet) {
        // One paragraph per part, in the sheet's order. The defaults note, when added, always
        // comes last.
        List<Component> out = new ArrayList<>();
        for (RecipeViewerInfo.Part part : sheet.parts()) {
            MutableComponent paragraph = Component.empty();
            paragraph.append(Component.translatable(part.section().headingKey()).withStyle(ChatFormatting.BOLD));
            for (RecipeViewerInfo.Line line : part.lines()) {
                // Role lines are plain; every other section is a bulleted list.
                paragraph.append(part.section() == RecipeViewerInfo.Section.ROLE ? "\n" : "\n\u2022 ");
                // Figures are read live on every call, so the text follows config changes without
                // a rebuild.
                paragraph.append(Component.translatable(
                        line.key(),
                        line.figures().stream().map(JeiText::figure).toArray()));
            }
            out.add(paragraph);
        }
        // The note is only added when a figure is shown. Sheets made only of translated text never
        // get it.
        if (sheet.hasFigures() && !JeiEngine.serverSettings()) {
            // The figures above are defaults, not the server's values.
            out.add(JeiText.tr("info.defaults").withStyle(ChatFormatting.ITALIC));
        }
        return out.toArray(new Component[0]);
    }
}
