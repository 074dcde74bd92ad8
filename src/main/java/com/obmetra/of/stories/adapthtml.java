/*
 * Code module with no state: getObject always throws, and process-globals setup does nothing.
 */
package com.obmetra.of.stories;

public class adapthtml {

public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");}

public static String _process_globals() throws Exception {
return "";
}
}
