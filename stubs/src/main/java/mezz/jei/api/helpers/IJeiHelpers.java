// Stand-in for the JEI mod: the helpers JEI hands to plugins.
package mezz.jei.api.helpers;

import mezz.jei.api.runtime.IIngredientManager;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();

    ICodecHelper getCodecHelper();

    IIngredientManager getIngredientManager();
}
