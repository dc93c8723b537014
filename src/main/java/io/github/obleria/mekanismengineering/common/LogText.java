package io.github.obleria.mekanismengineering.common;

/**
 * Flattens text for a log line to one line, so a value containing line breaks cannot forge
 * extra log entries.
 */
public final class LogText {

    private LogText() {
    }

    public static String line(Object value) {
        // Null becomes "null". Any run of CR and LF becomes one space, so "a\r\n\nb" gives "a b".
        return String.valueOf(value).replaceAll("[\r\n]+", " ");
    }

    public static Object[] lines(Object... values) {
        Object[] out = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            // Throwables are left as objects so they still arrive as Throwables, not text.
            out[i] = values[i] instanceof Throwable ? values[i] : LogText.line(values[i]);
        }
        return out;
    }

    /**
     * {@code {}} placeholders filled in order without regex or format parsing, so supplied text
     * that happens to contain {@code %} or {@code $} arrives verbatim.
     */
    public static String format(String message, Object... arguments) {
        StringBuilder out = new StringBuilder(message.length() + 16 * arguments.length);
        int from = 0;
        for (Object argument : arguments) {
            // Arguments past the last {} are dropped and extra {} stay as written: format("{} of
            // {}", 3) gives "3 of {}".
            int at = message.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            out.append(message, from, at).append(argument);
            from = at + 2;
        }
        // The message text is flattened too, not only the arguments.
        return line(out.append(message, from, message.length()));
    }
}
