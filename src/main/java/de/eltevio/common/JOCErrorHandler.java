package de.eltevio.common;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

/**
 * Mit dieser Klasse können MessageBoxen mit den Auswahlmöglichkeiten "Ja", "Nein" und "Abbrechen"
 * angezeigt werden. Die Button-Texte werden aus den Sprachressourcen gelesen
 * und die int-Werte die zurückgegeben werden können, werden immer in den gleichen <code>return</code>-Werten
 * und <code>option-type</code> zurückgegeben. 
 * 
 * Dazu sind immer int-Konstanten und immer gleich definiert
 * Ausserdem ist sicher gestellt, dass auch beim <code>Close</code>der MessageBox ein <code>int</code>-Wert zurückgegeben wird.  
 */
public class JOCErrorHandler {
    public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
    public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
    public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
    public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
    public static final int PLAIN_MESSAGE = JOptionPane.PLAIN_MESSAGE;
    public static final int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;

    /**
     * Button texts and mnemonics are read once at class load; ReloadResourceFile must be called
     * after a language change. charAt(0) throws if a mnemonic resource is empty.
     */
    private static String OPTTEXT_YES = JPOMessages.getString("l_Ja");
    private static char OPTTEXT_YES_MNE = JPOMessages.getString("a_Ja").charAt(0);
    private static String OPTTEXT_NO = JPOMessages.getString("l_nein");
    private static char OPTTEXT_NO_MNE = JPOMessages.getString("a_Nein").charAt(0);
    private static String OPTTEXT_CANCEL = JPOMessages.getString("b_Abbrechen");
    private static char OPTTEXT_CANCEL_MNE = JPOMessages.getString("a_Abbrechen_a").charAt(0);

    /** log4j-Logger. */
    private static Category LOG = OCLogCategory.getInstance(
            JOCErrorHandler.class);

    /**
     * Wenn true, dann werden keine MessageBoxen mehr angezeigt
     */
    public static boolean mbDeactivateMessages = false;

    /**
     * Öffnet eine MessageBox in der übergebenen ParentComponent und setzt den
     * Standardtitel für Meldungen
     * @param parentComp
     * @param message
     */
    public static void showMessageDialog(Component parentComp, String message) {
        showMessageDialog(parentComp, message,
                JPOMessages.getString("str_POMeldungen"),
                JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Öffnet eine MessageBox in der übergebenen ParentComponent und setzt den
     * Standardtitel für Meldungen.
     * Nicht von der static an static gebundenen Methode erben (NS endet auf
     * NonStatic)
     * @param parentComp
     * @param message
     */
    public void showMessageDialogNS(Component parentComp, String message) {
        showMessageDialog(parentComp, message);
    }

    /**
     * Öffnet eine MessageBox in der übergebenen ParentComponent und setzt den
     * Standardtitel für Meldungen. Es muss nur der Text für die Messagebox und deren Art übergeben werden.
     * @param parentComp ParentComponent
     * @param message Text für die Messagebox
     * @param msgTyp Art der Messagebox
     */
    public static void showMessageDialog(Component parentComp, String message,
            int msgTyp) {
        showMessageDialog(parentComp, message,
                JPOMessages.getString("str_POMeldungen"), msgTyp);
    }

    /**
     * Nicht von der static an static gebundenen Methode erben (NS endet auf
     * NonStatic)
     * @param parentComp
     * @param message
     * @param msgTyp
     */
    public void showMessageDialogNS(Component parentComp, String message,
            int msgTyp) {
        showMessageDialog(parentComp, message, msgTyp);
    }

    /**
     * Öffnet eine MessageBox in der übergebenen ParentComponent
     * @param parentComp ParentComponent
     * @param msg Text für die Messagebox
     * @param title Titel der MessageBox. Sollte ein Ankerwort sein: Für ein
     * Fehlermeldung aussagekräftig, bei einer Info aber "unergig" ;-)
     * @param msgTyp Art der Messagebox. Sollte definitiv entweder in Klasse
     * JOCErrorHandler oder bei JOptionPane definiert werden!
     */
    public static void showMessageDialog(Component parentComp, String msg,
            String title, int msgTyp) {

        // Checked before logging, so suppressed messages are not logged either.
        if (mbDeactivateMessages == true) {
            return;
        }

        // A call trace is appended only at DEBUG level and only for message types that map to
        // ERROR, so normal logs stay short.
        if (LOG.getChainedPriority().equals(Priority.DEBUG) &&
                getLogPriority(msgTyp).isGreaterOrEqual(Priority.ERROR)) {
            LOG.log(getLogPriority(msgTyp), msg + getTrace());
        } else {
            LOG.log(getLogPriority(msgTyp), msg);
        }
        JOptionPane.showMessageDialog(parentComp, msg, title, msgTyp);
    }

    /**
     * Methode zur Anzeige einer MessageBox mit den Buttons Ja, Nein, Abbrechen
     * @param parentComponent parent Component des Dialoges für eine bessere Positionierung,
     * kann null sein
     * @param message Anzeige für den User
     * @param title Anzeige für den User
     * @param optionType Anzahl der Buttons.
     * Mögliche Werte sind <code>JOptionPane.YES_NO_OPTION</code> oder <code>JOptionPane.YES_NO_CANCEL_OPTION</code>
     * Default Wert wird in jedem Fall sein wie bei <code>JOptionPane.YES_NO_CANCEL_OPTION</code>
     * @param messageType
     * @return Index des gewählten Buttons oder <code>JOptionPane.CLOSED_OPTION</code>
     */
    public static int showConfirmDialog(Component parentComponent,
            Object message, String title, int optionType, int messageType) {
        // Any optionType other than the two tested below falls back to Yes, No and Cancel.
        String[] defaultText = new String[] { OPTTEXT_YES, OPTTEXT_NO,
                OPTTEXT_CANCEL };
        String[] yesNoText = new String[] { OPTTEXT_YES, OPTTEXT_NO };
        String[] yesNoCancelText = new String[] { OPTTEXT_YES, OPTTEXT_NO,
                OPTTEXT_CANCEL };
        String[] textMessages = defaultText;

        if (optionType == JOptionPane.YES_NO_CANCEL_OPTION) {
            textMessages = yesNoCancelText;
        }
        if (optionType == JOptionPane.YES_NO_OPTION) {
            textMessages = yesNoText;
        }

        // The pane takes the texts themselves as options, so getValue returns one of these
        // strings, which the loop below maps back to an index.
        final JOptionPane pane = new JOptionPane(message, messageType,
                optionType, null, textMessages, null);

        JDialog dialog = pane.createDialog(parentComponent, title);

        try {
            // Relies on the default JOptionPane layout, in which child 1 is the button panel; if
            // that cast or a JButton cast fails, the catch only logs, and the dialog still opens
            // without mnemonics.
            Component[] comps = (((JComponent) pane.getComponent(1))).getComponents();
            for (int i = 0; i < comps.length; i++) {
                // Buttons are found by their text ignoring case, so two options with equal text
                // would get the same mnemonic.
                if (OPTTEXT_YES.equalsIgnoreCase(
                        ((JButton) comps[i]).getText())) {
                    ((JButton) comps[i]).setMnemonic(OPTTEXT_YES_MNE);
                } else if (OPTTEXT_NO.equalsIgnoreCase(
                        ((JButton) comps[i]).getText())) {
                    ((JButton) comps[i]).setMnemonic(OPTTEXT_NO_MNE);
                } else if (OPTTEXT_CANCEL.equalsIgnoreCase(
                        ((JButton) comps[i]).getText())) {
                    ((JButton) comps[i]).setMnemonic(OPTTEXT_CANCEL_MNE);
                }
                // Each button also gets a key listener, so the mnemonic letter alone, without Alt,
                // clicks the matching button while a button has focus.
                comps[i].addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                        button_keyPressed(pane, e);
                    }
                });
            }
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("e_Setzen_der_Mnemonics"), ex);
        }

        // Modal, so it blocks until the dialog closes and the value is set.
        dialog.show();

        Object selectedValue = pane.getValue();

        // Closing the window leaves the value null; that and any unknown value both give
        // CLOSED_OPTION, never a button index.
        if (selectedValue == null) {
            return JOptionPane.CLOSED_OPTION;
        }
        int maxCounter = textMessages.length;
        for (int counter = 0; counter < maxCounter; counter++) {
            // The return value is the index in textMessages, so with Yes, No and Cancel 0 means
            // Yes, 1 No and 2 Cancel.
            if (textMessages[counter].equals(selectedValue)) {
                return counter;
            }
        }
        return JOptionPane.CLOSED_OPTION;
    }

    /**
     * liefert den StackTrace der übergebenen Exception als String
     * @param e
     * @return StackTrace als String
     */
    public static String createStackTraceString(Exception e) {
        OutputStream out = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(out);
        // A null exception gives an empty string, not an error.
        if (e != null) {
            e.printStackTrace(ps);
        }
        ps.flush();
        return out.toString();
    }

    /**
     * Methode zum Loggen von strMsg. Neben strMsg wird zusätzlich die
     * lokale StackTrace-Info hinzugefügt
     */
    public static void addLogMessage(String strMsg) {
        LOG.debug(strMsg + getTrace());
    }

    /**
     * Methode zum Loggen der Exception ex
     */
    public static void addLogMessage(Exception ex) {
        // Logged at debug level with an empty text; the exception carries all details.
        LOG.debug("", ex);
    }

    /**
     * Makro, welches mittels msgType die JOCErrorHandler-Konstanten auf
     * die log4j-Konstanten mappt.
     */
    protected static Priority getLogPriority(int nMsgType) {
        // QUESTION and PLAIN, like unknown types, map to DEBUG, so only ERROR messages get a trace
        // in showMessageDialog.
        switch (nMsgType) {
            case JOCErrorHandler.ERROR_MESSAGE:
                return Priority.ERROR;
            case JOCErrorHandler.INFORMATION_MESSAGE:
                return Priority.INFO;
            case JOCErrorHandler.QUESTION_MESSAGE:
                return Priority.DEBUG;
            case JOCErrorHandler.WARNING_MESSAGE:
                return Priority.WARN;
            case JOCErrorHandler.PLAIN_MESSAGE:
                return Priority.DEBUG;
            default:
                return Priority.DEBUG;
        }
    }

    /**
     * Methode, welche aus einem Stack eine Exception erzeugt und diese dann
     * als String (mitsamt Trace) zurückgibt
     */
    protected static String getTrace() {
        String strTemp = "";

        try {
            // The exception is never thrown; it only captures the current call stack.
            Exception ex = new Exception("stacktrace-Exception");
            strTemp = createStackTraceString(ex);
            // erste Zeile (Name und Text der Exception) abschneiden
            strTemp = strTemp.substring(strTemp.indexOf('\n'));
        } catch (Exception e) {
            ;
        }
        return strTemp;
    }

    /**
     * Rereads the texts and mnemonics set at class load, for use after the resource language
     * changes.
     */
    public static void ReloadResourceFile() {
        OPTTEXT_YES = JPOMessages.getString("l_Ja");
        OPTTEXT_YES_MNE = JPOMessages.getString("a_Ja").charAt(0);
        OPTTEXT_NO = JPOMessages.getString("l_nein");
        OPTTEXT_NO_MNE = JPOMessages.getString("a_Nein").charAt(0);
        OPTTEXT_CANCEL = JPOMessages.getString("b_Abbrechen");
        OPTTEXT_CANCEL_MNE = JPOMessages.getString("a_Abbrechen_a").charAt(0);

    }

    public static void displayException(OCFailEvent evt) {
        LOG.error(evt.getMessage());
        showMessageDialog(JOptionPane.getRootFrame(), evt.getMessage());
    }

    public static void displayException(Exception ex) {
        LOG.error(ex, ex);
        // The message shown is passed through cutPackageNames; the HTML details keep the full
        // class name and stack trace.
        ErrorInfo loInfo = new ErrorInfo(JPOMessages.getString("p_Es_ist_ein_Fehler2"), cutPackageNames(ex.getMessage()), buildDetailedMessage(ex), null, null, null, null);
        JXErrorPane.showDialog(null, loInfo);
    }

    /**
     * Diese Methode enthält die Logiken um komplizierte FullExceptionNames mit Paketzugehörigkeit
     * zu "zertrümmern" und logische Umbrüche in dem Exceptiontext zu schaffen.
     * Die Logik hinter diesen hat es wirklich in sich...
     * @param pstrFullExecName
     * @return aufbereitete Meldung für den User
     */
    private static String cutPackageNames(String pstrFullExecName) {

        // Null or empty messages are returned unchanged, without the leading error text.
        if (null != pstrFullExecName && pstrFullExecName.length() > 0) {
            int liFirstColon = -1;
            int liLastPoint = -1;

            // Gucken, ob die Meldung mit einem ":" getrennt wurde
            liFirstColon = pstrFullExecName.indexOf(":");

            // A colon at index 0 is handled like no colon at all.
            if (liFirstColon > 0) {

                // der Fall, dass es ein ": " ist
                if (!
                    (pstrFullExecName.length() - 1 >= liFirstColon + 1 &&
                    Character.valueOf(" ".charAt(0)).equals(pstrFullExecName.charAt(liFirstColon + 1)))) {
                    // doch nur ein ":"...
                    pstrFullExecName = pstrFullExecName.replaceFirst(":", ":\n");
                } else {
                    // Only the first colon is split; later colons stay on the same line.
                    pstrFullExecName = pstrFullExecName.replaceFirst(": ", ":\n");
                }

                // Gucken, ob noch ein Punkt vor dem ":" auftaucht
                liLastPoint = pstrFullExecName.substring(0, liFirstColon).lastIndexOf(".");
                if (
				    liLastPoint > 0
					&& liLastPoint < liFirstColon - 1
					&& pstrFullExecName.substring(0, liFirstColon).indexOf(' ') < 0
					&& Character.isUpperCase(pstrFullExecName.charAt(liLastPoint + 1)))
				{
                    // Example: "java.io.IOException: disk full" becomes "IOException:\ndisk full".
                    pstrFullExecName = pstrFullExecName.substring(liLastPoint + 1);
                }
            } else {
                // Without a colon, the package is cut only when the text ends with "Exception";
                // "a.b.FooException" becomes "FooException".
                liLastPoint = pstrFullExecName.lastIndexOf(".");
                // kein Doppelpunkt gefunden, wenn dadurch mit "Exception" geendet wird
                if (pstrFullExecName.endsWith(new String("Exception")) && liLastPoint > 0) {
                    // dann ist ab der letzten gefundenen Pos die Restmessage relevant
                    // bis zum Ende
                    pstrFullExecName = pstrFullExecName.substring(liLastPoint + 1);
                }
            }
            pstrFullExecName = JPOMessages.getString("p_Es_ist_ein_Fehler") + "\n" + pstrFullExecName;
        }

        return pstrFullExecName;
    }

    private static void button_keyPressed(JOptionPane poPane, KeyEvent e) {
        try {
            // Casts to JPanel here but to JComponent in showConfirmDialog; a failed cast is logged
            // and the key is ignored.
            Component[] comps = ((JPanel) poPane.getComponent(1)).getComponents();
            for (int i = 0; i < comps.length; i++) {
                // The key character must match exactly, while the button text is compared ignoring
                // case.
                if (OPTTEXT_YES.equalsIgnoreCase(((JButton) comps[i]).getText()) && e.getKeyChar() == OPTTEXT_YES_MNE) {
                    ((JButton) comps[i]).doClick();
                } else if (OPTTEXT_NO.equalsIgnoreCase(((JButton) comps[i]).getText()) && e.getKeyChar() == OPTTEXT_NO_MNE) {
                    ((JButton) comps[i]).doClick();
                } else if (OPTTEXT_CANCEL.equalsIgnoreCase(((JButton) comps[i]).getText()) && e.getKeyChar() == OPTTEXT_CANCEL_MNE) {
                    ((JButton) comps[i]).doClick();
                }
            }
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("e_Verarbeiten_KeyEvents_fehlgeschlagen"), ex);
        }
    }

    /**
     * Diese Methode erzeugt zu einer Exception einen HTML-Detailtext mit
     * Klassenname, Meldung und StackTrace.
     * @param poEx
     * @return HTML-Detailtext
     */
    private static String buildDetailedMessage(java.lang.Exception poEx) {
        String lstrRet = "";

        // The class name goes in as is, and the localized message has its newlines turned into
        // HTML breaks, so any HTML inside either text is rendered.
        if (null != poEx.getClass().getName() && poEx.getClass().getName().length() > 0) {
            lstrRet = lstrRet + "<b><u>Error:</u></b><p>";
            lstrRet = lstrRet + poEx.getClass().getName();
            lstrRet = lstrRet + "<p>";
        }
        if (null != poEx.getLocalizedMessage() && poEx.getLocalizedMessage().length() > 0) {
            lstrRet = lstrRet + "<b><u>Message:</u></b><p>";
            lstrRet = lstrRet + poEx.getLocalizedMessage().replace("\n", "<br>");
            lstrRet = lstrRet + "<p>";
        }
        lstrRet = lstrRet + "<b><u>StackTrace:</u></b><p>";
        for (StackTraceElement loElem : poEx.getStackTrace()) {
            lstrRet = lstrRet + loElem.toString() + "<br>";
        }
        lstrRet = lstrRet + "<p>";

        return lstrRet;
    }
}
