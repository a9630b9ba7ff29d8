/*
 * Asks for a utilization percentage and turns it into a process resource assignment linking the
 * given process to the target resource. OK computes the assignment's capacity from the resource's
 * capacity settings and the entered percentage, and Cancel clears the result. Details opens the
 * full assignment editor on a new or existing process resource and keeps whatever the user
 * confirms there. Each handler stores its outcome in loRes and disposes the dialog, after which
 * getValue hands that outcome to the caller; reduceParentSelected always answers false.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogEditTaskRes;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.IPOTaskResQuantity;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class PODialogResourceAllocationUtilization extends PODialogResourceAllocationDemandInputDialogBase
{

   private JButton moOKButton = new JButton(JPOMessages.getString("b_com_DRA_annehmen"));

   private JButton moChancelButton = new JButton(JPOMessages.getString("b_com_DRA_abbrechen"));

   private JButton moDetailButton = new JButton("Details");

   /**
    * Integer-only number format; createReturnValue reads the text with Long.parseLong, so the text
    * must hold plain digits.
    */
   private OCFormattedTextField moTextField = new OCFormattedTextField(NumberFormat.getIntegerInstance(), false);

   public PODialogResourceAllocationUtilization(JPODjtFrame poFrame, JPOInterfaceProcess poProc, JPOInterfaceResource poTargetResource)
   {
      super(poFrame, poProc, poTargetResource);
      this.init();
   }

   /**
    * The buttons go south and the percentage form in the centre. The button listeners read moProc
    * and moResource only when they are clicked.
    */
   private void init()
   {
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(this.getButtonPanel(), BorderLayout.SOUTH);
      this.getContentPane().add(this.getCenterPanel(), BorderLayout.CENTER);
   }

   private JPanel getCenterPanel()
   {
      JPanel loCenterPanel = new JPanel(new GridBagLayout());
      loCenterPanel.add(new JLabel(JPOMessages.getString("PODialogResourceAllocationUtilization.utalText")),
            new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      loCenterPanel.add(new JSeparator(),
            new GridBagConstraints(0, 1, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      loCenterPanel.add(new JLabel(JPOMessages.getString("PODialogResourceAllocationUtilization.utalLabel")),
            new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      loCenterPanel.add(this.moTextField,
            new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      // A default of 100 percent assigns the full target capacity.
      this.moTextField.setText("100");
      return loCenterPanel;
   }

   private JPanel getButtonPanel()
   {
      JPanel loButtonPanel = new JPanel();
      loButtonPanel.setLayout(new GridBagLayout());
      loButtonPanel.add(this.moOKButton, new GridBagConstraints(1, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // OK always builds a fresh result, replacing any earlier one, and then disposes.
      this.moOKButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e)
         {
            PODialogResourceAllocationUtilization.this.createReturnValue();
            PODialogResourceAllocationUtilization.this.dialogClosing();
         }
      });
      loButtonPanel.add(this.moChancelButton,
            new GridBagConstraints(2, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      this.moChancelButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e)
         {
            // After Cancel, getValue returns null.
            PODialogResourceAllocationUtilization.this.loRes = null;
            PODialogResourceAllocationUtilization.this.dialogClosing();
         }
      });
      loButtonPanel.add(this.moDetailButton,
            new GridBagConstraints(3, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      this.moDetailButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e)
         {
            // Opens the assignment editor with this dialog as its parent, starting from a new
            // process resource for the target resource.
            PODialogEditTaskRes loDiag = new PODialogEditTaskRes(new POIdentifier("Projektplanung.Dialoge.Vorgangsdialog.Ressourcen", "Zuordnung bearbeiten"), PODialogResourceAllocationUtilization.this);
            // Called with false, false, consistent with reduceParentSelected returning false.
            loDiag.getTaskResPanel().setRedurceParentVisible(false, false);
            PCCProcessResource loProcRes = new PCCProcessResource(true);
            loProcRes.setProcess(PODialogResourceAllocationUtilization.this.moProc);
            loProcRes.setResource_id_fk(PODialogResourceAllocationUtilization.this.moResource.getID());
            loProcRes.setNew(true);
            Collection loResList = PODialogResourceAllocationUtilization.this.moProc.getProcessResources().values();
            PCCProcessResource loCurMainRes = null;
            // Scans the process's current assignments. It remembers the main resource and, if the
            // target resource is already assigned, edits that assignment instead of the new one.
            // With several matches the last one wins, and likewise for the main resource.
            for (Iterator loIt = loResList.iterator(); loIt.hasNext();)
            {
               Object loRes = loIt.next();
               if (loRes instanceof PCCProcessResource)
               {
                  if (((PCCProcessResource) loRes).isMainResource())
                     loCurMainRes = (PCCProcessResource) loRes;
                  if (((PCCProcessResource) loRes).getResource_id_fk() == loProcRes.getResource_id_fk())
                  {
                     loProcRes = (PCCProcessResource) loRes;
                  }
               }
            }
            // With no main resource yet, the edited assignment becomes main. Otherwise it is main
            // only if it is the existing main resource's assignment.
            if (null != loCurMainRes)
            {
               if (loProcRes.getResource_id_fk() == loCurMainRes.getResource_id_fk())
               {
                  loProcRes.setIstHauptressource(1);
               }
               else
               {
                  loProcRes.setIstHauptressource(0);
               }
            }
            else
            {
               loProcRes.setIstHauptressource(1);
            }
            // Only a confirmed editor closes this dialog. Otherwise this dialog stays open and
            // loRes keeps its previous value.
            if (loDiag.showIt(loProcRes, PODialogResourceAllocationUtilization.this.moProc.isSumTask(), false, true))
            {
               // If the editor marked this assignment as main while another resource is already
               // main, the user is told and the flag is reset to 0 before the assignment is
               // returned.
               if (null != loCurMainRes && loProcRes.isMainResource() && loProcRes.getResource_id_fk() != loCurMainRes.getResource_id_fk())
               {
                  JOCErrorHandler.showMessageDialog(PODialogResourceAllocationUtilization.this,
                        JPOMessages.getString("e_Es_existiert_bereits_eine_Hauptressource") + "\n"
                              + JPOMessages.getString("e_Einstellung_der_Zuordnung_wird_geaendert"),
                        JOptionPane.ERROR_MESSAGE);
                  loProcRes.setIstHauptressource(0);
               }
               // Hands out the edited assignment through getValue. This may be an assignment
               // already held by the process rather than a new one.
               PODialogResourceAllocationUtilization.this.loRes = loProcRes;
               PODialogResourceAllocationUtilization.this.dialogClosing();
            }
         }
      });
      this.getRootPane().setDefaultButton(this.moOKButton);
      return loButtonPanel;
   }

   @Override
   public void dialogClosing()
   {
      this.dispose();
   }

   /**
    * Result read by getValue: null until OK or a confirmed Details edit, and reset to null by
    * Cancel. It is package-private and written from the anonymous listeners.
    */
   PCCProcessResource loRes = null;

   /**
    * Builds the assignment for OK. Only a PO2Resource gets a quantity; for other resources the
    * result carries just the resource ID, the process and the dispatch flag.
    */
   private void createReturnValue()
   {
      this.loRes = new PCCProcessResource(true);
      this.loRes.setResource_id_fk(this.moResource.getID());
      this.loRes.setProcess(this.moProc);
      this.loRes.setDispatchUseQuantity(true);
      if (this.moResource instanceof PO2Resource)
      {
         PO2Resource loTheResource = (PO2Resource) this.moResource;
         long llTargetCapacity = 0;
         // STANDARD capacity takes the default capacity, cut to a whole number by the long cast.
         if (loTheResource.getCapType().equals(PO2Resource.POTypeCapCalc.STANDARD))
         {
            llTargetCapacity = (long) this.moResource.getDefaultCapacity();
         }
         else
         {
            // average capacity over the weekdays that have any capacity
            int count = 0;
            // Only days with positive capacity count: Monday to Friday at 8 with the weekend at 0
            // give 40 / 5 = 8. The running sum is cast to long after each addition.
            long llTempCap = 0;
            if (loTheResource.getCapMonday() > 0)
            {
               count++;
               llTempCap = (long) (llTempCap + loTheResource.getCapMonday());
            }
            if (loTheResource.getCapTuesday() > 0)
            {
               count++;
               llTempCap = (long) (llTempCap + loTheResource.getCapTuesday());
            }
            if (loTheResource.getCapWednesday() > 0)
            {
               count++;
               llTempCap = (long) (llTempCap + loTheResource.getCapWednesday());
            }
            if (loTheResource.getCapThursday() > 0)
            {
               count++;
               llTempCap = (long) (llTempCap + loTheResource.getCapThursday());
            }
            if (loTheResource.getCapFriday() > 0)
            {
               count++;
               llTempCap = (long) (llTempCap + loTheResource.getCapFriday());
            }
            if (loTheResource.getCapSaturday() > 0)
            {
               count++;
               llTempCap = (long) (llTempCap + loTheResource.getCapSaturday());
            }
            if (loTheResource.getCapSunday() > 0)
            {
               count++;
               llTempCap = (long) (llTempCap + loTheResource.getCapSunday());
            }
            // A resource with no day having capacity gets a target capacity of 0 instead of a
            // division by zero. The division is integer, so 41 / 5 gives 8.
            llTargetCapacity = count > 0 ? llTempCap / count : 0;
         }
         // The quantity is per day. The capacity below uses integer arithmetic, so capacity 8 at
         // 50 percent gives 4, and at 33 percent gives 264 / 100 = 2. Text that is not a plain
         // integer makes Long.parseLong throw a NumberFormatException out of the OK handler before
         // the dialog closes.
         this.loRes.setQuantityBase(IPOTaskResQuantity.QUANTITY_BASE.DAYS);
         // entered utilization is a percentage of the target capacity
         this.loRes.setQuantityCapacity((llTargetCapacity * Long.parseLong(this.moTextField.getText())) / 100);
         this.loRes.setQuantityCapacityUnit(1);
      }
   }

   /**
    * Returns the PCCProcessResource built by OK or Details. It returns null after Cancel or if
    * neither OK nor Details produced a result.
    */
   @Override
   public Object getValue()
   {
      return this.loRes;
   }

   /**
    * This dialog never asks for a parent demand to be reduced.
    */
   @Override
   public boolean reduceParentSelected()
   {
      return false;
   }

}
