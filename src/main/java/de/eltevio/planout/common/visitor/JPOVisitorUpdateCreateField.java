/*
 * Stamps a visited process with the current user's name as both creator and last updater. An
 * object that is not a JPOInterfaceProcess fails the cast, is logged as fatal and is rethrown as a
 * plain Exception carrying a localized message.
 */
package de.eltevio.planout.common.visitor;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.language.JPOMessages;

import org.apache.log4j.Category;

/**
 * Visitor that sets the updated-by and created-by fields of a process to the current user
 */

public class JPOVisitorUpdateCreateField extends JOCVisitor {
    private static Category LOG = OCLogCategory.getInstance(JPOVisitorClearProcCreationTime.class);

    public void executeAction(Object obj) throws Exception {
        JPOInterfaceProcess proc = null;

        try {
            proc = (JPOInterfaceProcess) obj;
        } catch (Exception ex) {
            String strTemp = JPOMessages.getString("e_Fehler_005");
            LOG.fatal(strTemp, ex);
            throw new Exception(strTemp);
        }

        // The user name is read on each call, so one visitor instance follows any change of user
        // between visits.
        String lstrUsername = JPOInterface.getInstance().getActUserName();
        proc.setProperty("CREATEDBY", lstrUsername);
        proc.setProperty("UPDATEDBY", lstrUsername);
    }
}
