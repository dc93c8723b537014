// Stand-in for Mojang's command library (brigadier): com.mojang.brigadier.Message, a text shown to the command's user.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
