package com.callalin.dominations;

/**
 * Launcher that a tapped notification opens on an Asia build, where no permission is required.
 */
public class DomAsiaLauncher extends DomNonXignCodeLauncher {
  @Override
  protected boolean isAsiaBuild() {
    return true;
  }
}
