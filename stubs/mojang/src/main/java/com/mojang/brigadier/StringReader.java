// Stand-in for Brigadier's StringReader (com.mojang.brigadier.StringReader): a cursor over a typed command line
// that argument types read their values from.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    private CommandSyntaxException error(String message, int at) {
        return new CommandSyntaxException(message, string, at);
    }

    /** Letters and digits of ASCII plus {@code _ - . +}, as the game accepts without quotes. */
    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    /** Reads text between {@code "} or {@code '} quotes; a backslash escapes the quote or itself. */
    public String readQuotedString() throws CommandSyntaxException {
        int start = cursor;
        // Takes the character at the cursor as the opening quote without checking it, unlike
        // Brigadier, which returns an empty string at the end of the line and throws a syntax
        // error when the next character is not a quote.
        char quote = string.charAt(cursor++);
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = string.charAt(cursor++);
            if (c == '\\') {
                if (!canRead()) break;
                char e = string.charAt(cursor++);
                if (e != quote && e != '\\') throw error("Invalid escape sequence '\\" + e + "' in quoted string", cursor - 1);
                out.append(e);
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string", start);
    }

    /** A quoted string if the next character is a quote, else an unquoted one; empty input is an error. */
    public String readString() throws CommandSyntaxException {
        if (canRead() && (peek() == '"' || peek() == '\'')) return readQuotedString();
        int start = cursor;
        String s = readUnquotedString();
        // Brigadier's readString returns the empty string here instead of throwing, so this stub
        // also throws for readBoolean and the quotable string argument on empty input.
        if (s.isEmpty()) throw error("Expected a string", start);
        return s;
    }

    private String readNumber(String kind) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) skip();
        if (cursor == start) throw error("Expected " + kind, start);
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String s = readNumber("integer");
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw error("Invalid integer '" + s + "'", start);
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String s = readNumber("double");
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw error("Invalid double '" + s + "'", start);
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        if (!canRead()) throw error("Expected bool", start);
        String s = readString();
        if (s.equals("true")) return true;
        if (s.equals("false")) return false;
        throw error("Invalid bool, expected true or false but found '" + s + "'", start);
    }
}
