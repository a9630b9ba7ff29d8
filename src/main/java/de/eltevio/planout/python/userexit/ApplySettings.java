package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

/**
 * Userexit zum Anpassen der Einstellungen; übergibt dem Script keine Variablen.
 */
public class ApplySettings extends POUserExit {
  /*
   * (non-Javadoc)
   * 
   * @see de.eltevio.planout.python.POUserExit#startup()
   */
  @Override
  protected void startup() {
  }
}
