/*
 * Edits a relation's buffer script settings: a numeric factor and a script name picked from a
 * combo box. writeDataToPanel formats the factor into the text field, fills the combo box with an
 * empty entry followed by the method names from LinkCalcBuffer, and selects the stored name.
 * readDataFromPanel parses the field back into a float and stores an empty selection as a null
 * name.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedFormattedTextField;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.LinkCalcBuffer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.log4j.Category;

public class POPanelLinkBufferScript extends POPanel
{
   private static Category LOG = OCLogCategory.getInstance(POPanelLinkBufferScript.class);
   /**
    * Static, so all instances share one format; it both renders the factor and parses it back, so
    * display and parsing follow the same locale rules.
    */
   private static NumberFormat moFactorFormat = NumberFormat.getNumberInstance();
   JLabel moLabelTitle = new JLabel();
   JLabel moLabelFactor = new JLabel();
   JLabel moLabelScript = new JLabel();
   protected POIdentifiedFormattedTextField moFactor;
   JComboBox moSelectScript = new JComboBox();
   private boolean mbEnableAll = true;

   public POPanelLinkBufferScript(POIdentifier poIdentifier)
   {
      super(poIdentifier);
      try {
         jbInit();
      }
      catch (Exception e) {
         LOG.error(e, e);
      }
   }

   private void jbInit() throws Exception
   {
      setLayout(new GridBagLayout());
      moLabelTitle.setText(JPOMessages.getString("l_com_PLBS_puffer"));
      moLabelFactor.setText(JPOMessages.getString("l_com_PLBS_vorlaufzeit"));
      moLabelScript.setText(JPOMessages.getString("bezugsgroesse"));
      moFactor = new POIdentifiedFormattedTextField(new POIdentifier(getFullIdentifier(), ""),
         moFactorFormat);
      moFactor.setText("0");
      moFactor.setColumns(5);
      moFactor.addComponent(moLabelTitle);
      moFactor.addComponent(moLabelFactor);
      moFactor.addComponent(moSelectScript);
      // Row 0 holds the title alone and row 1 the two captions side by side. In row 2 the factor
      // field and combo box sit under their captions; both have weightx 1 and fill horizontally,
      // so they share any extra width.
      add(moLabelTitle, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(5, 5, 2, 5), 0, 0));
      add(moLabelFactor, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(2, 15, 2, 2), 0, 0));
      add(moLabelScript, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(2, 2, 2, 5), 0, 0));
      add(moFactor, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, new Insets(2, 15, 5, 2), 0, 0));
      add(moSelectScript, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, new Insets(2, 2, 5, 5), 0, 0));
   }

   public void enableAll(boolean pbEnabled)
   {
      mbEnableAll = pbEnabled;
      moFactor.setEnabled(pbEnabled);
      moSelectScript.setEnabled(pbEnabled);
   }

   public void writeDataToPanel(JPOInterfaceRelation poData)
   {
      moFactor.setText(moFactorFormat.format(poData.getBufferScriptFactor()));
      try {
         List loList = new LinkCalcBuffer().getMethodList();
         Iterator loIter = loList.iterator();
         // The leading empty entry lets the user choose no script; readDataFromPanel turns it back
         // into null.
         moSelectScript.addItem("");
         while (loIter.hasNext()) {
            moSelectScript.addItem(loIter.next());
         }
         moSelectScript.setSelectedItem(poData.getBufferScriptName());
      }
      catch (Exception ex) {
         LOG.error(ex, ex);
      }
   }

   public void readDataFromPanel(JPOInterfaceRelation poData)
   {
      try {
         // NumberFormat.parse reads from the start and ignores trailing characters, so "2x" yields
         // 2. Text with no leading number, such as an empty field, throws ParseException, which is
         // logged and leaves the stored factor unchanged.
         poData.setBufferScriptFactor(moFactorFormat.parse(moFactor.getText()).floatValue());
      }
      catch (ParseException ex) {
         LOG.error(ex, ex);
      }
      Object loTemp = moSelectScript.getSelectedItem();
      // Only a non-empty String counts as a name; the empty entry or no selection becomes null.
      poData.setBufferScriptName((loTemp instanceof String && ((String)loTemp).length() > 0) ? loTemp.toString() : null);
   }
}
