/*
 * Tells whether a theme loads from bundled assets or device files.
 */
package com.ks.lastcard.themes;

public enum ThemeResourceType {
    ASSETS, EXTERNAL
}
