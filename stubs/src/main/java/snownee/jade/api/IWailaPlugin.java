// Stand-in for the Jade mod: IWailaPlugin, a mod's Jade plugin, handed the common and client registrations.
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {
    }

    default void registerClient(IWailaClientRegistration registration) {
    }
}
