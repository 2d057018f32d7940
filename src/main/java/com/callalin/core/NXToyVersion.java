/*
 * Holds the library's version string as one public compile-time constant.
 */
package com.callalin.core;

public class NXToyVersion {
    public static final String VERSION = "1.5.70.1";
}
