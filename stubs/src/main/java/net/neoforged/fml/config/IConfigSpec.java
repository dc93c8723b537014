// Stand-in for NeoForge's loader: IConfigSpec, the shape of a config file that the loader fills and corrects.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    /** Puts every value the spec knows into the config, replacing missing or invalid ones by their default; true if anything changed. */
    boolean correct(CommentedConfig config);

    /** The loaded config the spec's values now read from and write to, or null when it is unloaded. */
    void acceptConfig(ILoadedConfig config);

    interface ILoadedConfig {
        CommentedConfig config();

        void save();
    }
}
