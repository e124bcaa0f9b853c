/*
 * Starts a StringBuilder already holding the given text, ready for chained appends.
 */
package app.text;

public final class StringAppender {
    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }
}
