// Stand-in for the Mekanism mod: mekanism.client.render.lib.ColorAtlas, a named set of GUI colours, each registered with its default
// ARGB value.
package mekanism.client.render.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColorAtlas {

    private final String name;
    private final List<ColorRegistryObject> colors = new ArrayList<>();

    public ColorAtlas(String name) {
        this.name = name;
    }

    public ColorRegistryObject register(int defaultARGB) {
        ColorRegistryObject object = new ColorRegistryObject(defaultARGB);
        colors.add(object);
        return object;
    }

    public static class ColorRegistryObject {

        private int argb;

        private ColorRegistryObject(int argb) {
            this.argb = argb;
        }

        /**
         * Never changes here; Mekanism's reloads from resource packs.
         */
        public int argb() {
            return argb;
        }
    }
}
