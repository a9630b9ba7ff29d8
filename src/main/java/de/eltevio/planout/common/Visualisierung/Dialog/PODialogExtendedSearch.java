/*
 * Dialog whose content is a single localized label placed in one GridBagLayout cell with no
 * insets, stretching or padding.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.apache.log4j.Category;

public class PODialogExtendedSearch extends JDialog {
    private static Category LOG = OCLogCategory.getInstance(PODialogExtendedSearch.class);
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    /**
     * Any exception from jbInit is logged, leaving the dialog without its label instead of failing
     * construction.
     */
    public PODialogExtendedSearch() {
        try  {
            jbInit();
        }
        catch(Exception e) {
            LOG.error(e,e);
        }
    }
    private void jbInit() throws Exception {
        jLabel1.setText(JPOMessages.getString( "l_Vorgangsstatus" ));
        this.getContentPane().setLayout(gridBagLayout1);
        // Weights of zero and NONE fill keep the label at its preferred size, centred in the
        // content pane.
        this.getContentPane().add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
}
