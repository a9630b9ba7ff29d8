package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.exception.POScriptException;

import org.apache.log4j.Category;
import org.python.core.PyInteger;

/**
 * User hat hier die Möglichkeit zu prüfen, ob ein Konflikt eines Links
 * vorliegt.
 * 
 */
public class LinkHasConflict extends POUserExitPermanent {

  /**
   * Eine Log4j-Kategorie.
   */
  private static Category LOG = OCLogCategory.getInstance(LinkHasConflict.class);

  /**
   * Konstruktor.
   * 
   */
  public LinkHasConflict() {
    // Nix tun
  }



  /**
   * Führe bestimmte method aus entsprechend der linkbedingung
   * 
   * @param poRel Der Link der gerade bearbeitet wird. (kann ja nur einer
   *          sein)
   * @throws POScriptException
   */
  public boolean hasConflict(JPOGanttRelation poRel) throws POScriptException {
    if (!checkLicence())
      return false;
    if (moInterpreter == null)
      return false;
    // 0 means no conflict; it is preset so a failing script leaves the result at no conflict.
    moInterpreter.set("userConflict", new PyInteger(0));
    moInterpreter.set("userRelation", poRel.getPyWrapper());
    try {
      moInterpreter.exec("hasConflict()");
    }
    catch (Exception loEx) {
      LOG.debug(loEx,loEx);
    }
    // Any value other than 0 counts as a conflict, for example 2 returns true.
    int loBuffer = ((PyInteger) moInterpreter.get("userConflict")).getValue();
    LOG.error("" + loBuffer);
    if (loBuffer == 0) {
      return false;
    }
    else {
      return true;
    }
  }
}
