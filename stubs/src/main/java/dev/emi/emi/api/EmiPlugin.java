// Stand-in for the EMI mod: EmiPlugin, a mod's EMI plugin, handed the registry to add its categories and recipes.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
