// Stand-in for the Mekanism mod: marks a type whose members are non-null unless annotated otherwise.
package mekanism.api.annotations;

public @interface NothingNullByDefault {
}
