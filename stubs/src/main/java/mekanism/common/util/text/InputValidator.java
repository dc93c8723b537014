// Stand-in for the Mekanism mod: which characters a text field accepts.
package mekanism.common.util.text;

import mekanism.api.functions.CharPredicate;

public class InputValidator {

    public static final CharPredicate ALL = c -> true;
    public static final CharPredicate DIGIT = Character::isDigit;
    public static final CharPredicate DIGIT_OR_NEGATIVE = c -> Character.isDigit(c) || c == '-';
    public static final CharPredicate LETTER = Character::isLetter;
    public static final CharPredicate LETTER_OR_DIGIT = Character::isLetterOrDigit;

    private InputValidator() {
    }
}
