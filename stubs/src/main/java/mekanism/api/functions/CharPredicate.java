// Stand-in for the Mekanism mod: a test on one character (text field input validators).
package mekanism.api.functions;

@FunctionalInterface
public interface CharPredicate {
    boolean test(char c);
}
