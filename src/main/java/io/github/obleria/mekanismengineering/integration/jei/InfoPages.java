/*
 * Turns a sheet of recipe-viewer info into one paragraph component per part: a bold heading, then
 * each line translated with its figures filled in through JeiText.figure. When the sheet has
 * figures but the server config is not loaded, an italic note is added as the last paragraph.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import io.github.obleria.mekanismengineering.common.info.RecipeViewerInfo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

final class InfoPages {
    private InfoPages() {
    }

    static Component[] paragraphs(RecipeViewerInfo.Sheet sheet) {
        List<Component> out = new ArrayList<>();
        for (RecipeViewerInfo.Part part : sheet.parts()) {
            MutableComponent paragraph = Component.m_237119_();
            paragraph.m_7220_(Component.m_237115_(part.section().headingKey())
                    .m_130940_(ChatFormatting.BOLD));
            for (RecipeViewerInfo.Line line : part.lines()) {
                // Role lines stand alone; the lines of the other sections are bulleted.
                paragraph.m_130946_(part.section() == RecipeViewerInfo.Section.ROLE ? "\n" : "\n\u2022 ");
                // The figures are formatted in list order, so they fill the translation's
                // placeholders in that same order.
                paragraph.m_7220_(Component.m_237110_(line.key(),
                        line.figures().stream().map(JeiText::figure).toArray()));
            }
            out.add(paragraph);
        }
        // Without the server settings loaded, the figures shown are the defaults.
        if (sheet.hasFigures() && !JeiEngine.serverSettings()) {
            out.add(JeiText.tr("info.defaults").m_130940_(ChatFormatting.ITALIC));
        }
        return out.toArray(new Component[0]);
    }
}
