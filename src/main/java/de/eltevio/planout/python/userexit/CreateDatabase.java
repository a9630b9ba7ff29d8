package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

/**
 * Userexit zum Anlegen der Datenbank; übergibt dem Script keine Variablen.
 */
public class CreateDatabase extends POUserExit {
  /*
   * (non-Javadoc)
   * 
   * @see de.eltevio.planout.python.POUserExit#startup()
   */
  @Override
  protected void startup() {
  }
}
