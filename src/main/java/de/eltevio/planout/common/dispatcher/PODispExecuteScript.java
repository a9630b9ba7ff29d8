/*
 * Dispatch action that runs a user-exit script by name, exposing the triggering ActionEvent and
 * its action as interpreter variables. The constructor builds the POUserExit only for a non-blank
 * name, so a null or whitespace-only name makes executeAction a no-op.
 */
package de.eltevio.planout.common.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.gui.action.POAbstractAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.exception.POScriptException;

import java.awt.event.ActionEvent;

import org.apache.log4j.Category;

public class PODispExecuteScript extends OCDispatchActionBase {

    private static Category LOG = OCLogCategory.getInstance(PODispExecuteScript.class);

    private String mstrScriptName;

    private POUserExit moUserExit;

    private ActionEvent moEvent;

    private POAbstractAction moContext;

    public PODispExecuteScript(String pstrScriptName, ActionEvent poEvent, POAbstractAction poContext) {
        mstrScriptName = pstrScriptName;
        if (null == mstrScriptName || mstrScriptName.trim().length() < 1) {
            moUserExit = null;
        } else {
            moEvent = poEvent;
            moContext = poContext;
            moUserExit = new POUserExit() {

                // Binds moEvent and moContext to the interpreter names userEvent and userContext.
                protected void startup() {
                    moInterpreter.set("userEvent", moEvent);
                    moInterpreter.set("userContext", moContext);
                }

                protected String getScriptNameBase() {
                    return mstrScriptName;
                }
            };
        }
    }

    /**
     * Only a POScriptException is caught, logged and turned into failure code 142; no success
     * event is fired after a normal run.
     */
    public void executeAction() {
        if (null != moUserExit) {
            try {
                moUserExit.execute();
            } catch (POScriptException ex) {
                LOG.error(ex, ex);
                fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DES_errorexecSkript"), 142));
            }
        }
    }

}
