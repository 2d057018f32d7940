package com.callalin.dominations;

/**
 * Launcher that a tapped notification opens on a non-Asia build.
 */
public class DomLauncher extends DomNonXignCodeLauncher {
}
