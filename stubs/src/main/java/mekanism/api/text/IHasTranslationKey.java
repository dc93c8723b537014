// Stand-in for the Mekanism mod: something named by a translation key.
package mekanism.api.text;

public interface IHasTranslationKey {
    String getTranslationKey();
}
