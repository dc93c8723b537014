// Stand-in for the JEI mod: one key or mouse-button input; "simulate" asks whether it would be handled.
package mezz.jei.api.gui.inputs;

import com.mojang.blaze3d.platform.InputConstants;

public interface IJeiUserInput {
    InputConstants.Key getKey();

    boolean isSimulate();
}
