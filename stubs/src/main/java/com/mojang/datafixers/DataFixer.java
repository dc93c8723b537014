// Stand-in for Mojang's DataFixerUpper: com.mojang.datafixers.DataFixer, the save-data upgrader (no schemas here).
package com.mojang.datafixers;

/**
 * Declares no methods, unlike DataFixerUpper's DataFixer, which has update and getSchema.
 */
public interface DataFixer {
}
