/*
 * Builds one radio button per precision planning type, in the order returned by getAllTypes. A
 * read-only, word-wrapped text area below the buttons shows the description of the selected type.
 * Each button's action listener refreshes that description, so the doClick calls in init and
 * setProces update it too. writeDataToProcess copies the selected type back to the process.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POPrecisionPlanningType;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.PORadioButton;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class POPanelPrecisionPlanning extends POPanel
{
   private List<LocalRadioButton> moButtons = new Vector<LocalRadioButton>();
   private ButtonGroup moButtonGroup = new ButtonGroup();
   private JTextArea loDesc = new JTextArea();

   public POPanelPrecisionPlanning(POIdentifier poIdent)
   {
      super(poIdent, new BorderLayout());
      init();
   }

   private void init()
   {
      JPanel loCenterPanel = new JPanel(new GridBagLayout());
      int y = 0;
      for (POPrecisionPlanningType loType : POPrecisionPlanningType.getAllTypes()) {
         LocalRadioButton loRadio = new LocalRadioButton(loType);
         moButtonGroup.add(loRadio);
         moButtons.add(loRadio);
         // All buttons go in column 1, one row per type, with y advancing for each button.
         loCenterPanel.add(loRadio, new GridBagConstraints(1, y++, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      }
      // Selects the first type and, through the listener, fills the description. getAllTypes must
      // return at least one type, since get(0) throws on an empty list.
      moButtons.get(0).doClick();
      add(loCenterPanel, BorderLayout.CENTER);
      loDesc.setRows(5);
      loDesc.setEditable(false);
      loDesc.setLineWrap(true);
      loDesc.setWrapStyleWord(true);
      add(loDesc, BorderLayout.SOUTH);
   }

   public void setProces(JPOInterfaceProcess poProc)
   {
      for (LocalRadioButton loBut : moButtons) {
         // Types are matched by reference; if none matches, the selection and description stay as
         // they were.
         if (loBut.moType == poProc.getPrecisionPlanningType()) {
            loBut.doClick();
            break;
         }
      }
   }

   public void writeDataToProcess(JPOInterfaceProcess poProc)
   {
      for (LocalRadioButton loBut : moButtons) {
         if (loBut.isSelected()) {
            poProc.setPrecisionPlanningType(loBut.moType);
         }
      }
   }

   class LocalRadioButton extends PORadioButton implements ActionListener
   {
      public POPrecisionPlanningType moType;

      LocalRadioButton(POPrecisionPlanningType poType)
      {
         super(POPanelPrecisionPlanning.this.moIdentifier, poType.getShortName());
         moType = poType;
         addActionListener(this);
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         // Scans every button instead of using the event source, so the description follows
         // whichever button the group has selected.
         for (LocalRadioButton loBut : POPanelPrecisionPlanning.this.moButtons)
            if (loBut.isSelected()) {
               POPanelPrecisionPlanning.this.loDesc.setText(loBut.moType.getDescription());
            }
      }
   }
}
