// Stand-in for Mojang's command library (brigadier): com.mojang.brigadier.exceptions.CommandExceptionType, marks a kind of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
