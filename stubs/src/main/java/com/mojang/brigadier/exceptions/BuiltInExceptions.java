// Stand-in for Mojang's command library (brigadier): com.mojang.brigadier.exceptions.BuiltInExceptions, the parser's own errors.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions {
    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(String prefix, String suffix) {
        return new DynamicCommandExceptionType(arg -> new LiteralMessage(prefix + arg + suffix));
    }

    /**
     * Brigadier makes integerTooLow and integerTooHigh two-argument types that report the value
     * found and the limit; this stub takes one argument and prints only that.
     */
    private final DynamicCommandExceptionType integerTooLow = dynamic("Integer must not be less than ", "");
    private final DynamicCommandExceptionType integerTooHigh = dynamic("Integer must not be more than ", "");
    private final DynamicCommandExceptionType literalIncorrect = dynamic("Expected literal ", "");
    private final SimpleCommandExceptionType readerExpectedStartOfQuote = simple("Expected quote to start a string");
    private final SimpleCommandExceptionType readerExpectedEndOfQuote = simple("Unclosed quoted string");
    private final DynamicCommandExceptionType readerInvalidEscape = dynamic("Invalid escape sequence '", "' in quoted string");
    private final DynamicCommandExceptionType readerInvalidBool = dynamic("Invalid bool, expected true or false but found '", "'");
    private final SimpleCommandExceptionType readerExpectedBool = simple("Expected bool");
    private final DynamicCommandExceptionType readerInvalidInt = dynamic("Invalid integer '", "'");
    private final SimpleCommandExceptionType readerExpectedInt = simple("Expected integer");
    private final DynamicCommandExceptionType readerInvalidLong = dynamic("Invalid long '", "'");
    private final SimpleCommandExceptionType readerExpectedLong = simple("Expected long");
    private final DynamicCommandExceptionType readerInvalidDouble = dynamic("Invalid double '", "'");
    private final SimpleCommandExceptionType readerExpectedDouble = simple("Expected double");
    private final DynamicCommandExceptionType readerExpectedSymbol = dynamic("Expected '", "'");
    private final SimpleCommandExceptionType dispatcherUnknownCommand = simple("Unknown command");
    private final SimpleCommandExceptionType dispatcherUnknownArgument = simple("Incorrect argument for command");
    private final SimpleCommandExceptionType dispatcherExpectedArgumentSeparator = simple("Expected whitespace to end one argument, but found trailing data");
    private final DynamicCommandExceptionType dispatcherParseException = dynamic("Could not parse command: ", "");

    public DynamicCommandExceptionType integerTooLow() { return integerTooLow; }
    public DynamicCommandExceptionType integerTooHigh() { return integerTooHigh; }
    public DynamicCommandExceptionType literalIncorrect() { return literalIncorrect; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return readerExpectedEndOfQuote; }
    public DynamicCommandExceptionType readerInvalidEscape() { return readerInvalidEscape; }
    public DynamicCommandExceptionType readerInvalidBool() { return readerInvalidBool; }
    public SimpleCommandExceptionType readerExpectedBool() { return readerExpectedBool; }
    public DynamicCommandExceptionType readerInvalidInt() { return readerInvalidInt; }
    public SimpleCommandExceptionType readerExpectedInt() { return readerExpectedInt; }
    public DynamicCommandExceptionType readerInvalidLong() { return readerInvalidLong; }
    public SimpleCommandExceptionType readerExpectedLong() { return readerExpectedLong; }
    public DynamicCommandExceptionType readerInvalidDouble() { return readerInvalidDouble; }
    public SimpleCommandExceptionType readerExpectedDouble() { return readerExpectedDouble; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return readerExpectedSymbol; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return dispatcherUnknownCommand; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return dispatcherUnknownArgument; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return dispatcherExpectedArgumentSeparator; }
}
