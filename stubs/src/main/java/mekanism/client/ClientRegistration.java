// Stand-in for the Mekanism mod: mekanism.client.ClientRegistration, Mekanism's client registrations; here the custom model wrappers,
// kept per block and applied to that block's baked models.
package mekanism.client;

import java.util.HashMap;
import java.util.Map;
import mekanism.common.Mekanism;
import mekanism.common.registration.impl.BlockRegistryObject;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(value = Dist.CLIENT, modid = Mekanism.MODID)
public final class ClientRegistration {

    private static final Map<BlockRegistryObject<?, ?>, CustomModelRegistryObject> CUSTOM_MODELS = new HashMap<>();

    private ClientRegistration() {
    }

    public static void addCustomModel(BlockRegistryObject<?, ?> block, CustomModelRegistryObject object) {
        CUSTOM_MODELS.put(block, object);
    }

    /** Wraps the baked model of each state of a block that has a custom model. */
    @SubscribeEvent
    static void modelBake(ModelEvent.ModifyBakingResult event) {
        Map<ModelResourceLocation, BakedModel> models = event.getModels();
        CUSTOM_MODELS.forEach((block, wrapper) -> {
            for (BlockState state : block.get().getStateDefinition().getPossibleStates()) {
                ModelResourceLocation location = BlockModelShaper.stateToModelLocation(state);
                BakedModel original = models.get(location);
                if (original != null) {
                    models.put(location, wrapper.createModel(original, event));
                }
            }
        });
    }

    @FunctionalInterface
    public interface CustomModelRegistryObject {

        BakedModel createModel(BakedModel original, ModelEvent.ModifyBakingResult event);
    }
}
