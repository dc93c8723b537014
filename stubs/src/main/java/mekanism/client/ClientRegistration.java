// Stand-in for the Mekanism mod: mekanism.client.ClientRegistration, Mekanism's client registrations; here the custom model wrappers,
// kept per block and applied to that block's baked models.
package mekanism.client;

import java.util.HashMap;
import java.util.Map;
import mekanism.common.registration.impl.BlockRegistryObject;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class ClientRegistration {

    private static final Map<ResourceLocation, CustomModelRegistryObject> CUSTOM_MODELS = new HashMap<>();

    private ClientRegistration() {
    }

    public static void addCustomModel(BlockRegistryObject<?, ?> block, CustomModelRegistryObject object) {
        CUSTOM_MODELS.put(block.getId(), object);
    }

    @FunctionalInterface
    public interface CustomModelRegistryObject {

        BakedModel createModel(BakedModel original, ModelEvent.ModifyBakingResult event);
    }
}
