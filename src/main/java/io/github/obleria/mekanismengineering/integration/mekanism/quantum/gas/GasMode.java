package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

/**
 * Who may reach a gas frequency — the same three levels Mekanism names, as this mod's own type.
 */
public enum GasMode {
	/** Anyone can use it. */
	PUBLIC,
	/** Only the owner can use it. */
	PRIVATE,
	/** The owner and the players the owner trusts may use it. */
	TRUSTED
}
