/*
 * Parses the code as a decimal int: "8" gives 8, while "0", "-3", "abc", null and too-large values
 * all give 0.
 */
package com.fs.common;

/**
 * Reads the item number that a level code carries.
 */
public final class ItemCodeParser {

    /** The item number, 1-based; 0 for a code that carries none. */
    public static int parse(String level) {
        try {
            int item = Integer.parseInt(level);
            return item > 0 ? item : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
