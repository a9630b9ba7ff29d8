/*
 * Collects a resource demand for the process and resource given at construction and, optionally,
 * which process resource's demand should be reduced in return. The constructor builds the form
 * through initDialog. Ticking the reduce checkbox enables the process list, the resource list and
 * the save-old-demand checkbox, and picking a process refills the resource list with the resources
 * of that process's process resources. OK and Cancel both dispose the dialog; afterwards callers
 * read getValue, reduceParentSelected and getReduceDependentProcessInfo, and only the OK flag
 * decides whether a demand is returned at all.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.gui.renderer.PODefaultAppPropertyListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for entering a resource demand, optionally reducing the demand of a parent process resource.
 */
public class PODialogResourceAllocationExpert extends PODialogResourceAllocationDemandInputDialogBase
{

   private static final Logger LOG = LoggerFactory.getLogger(PODialogResourceAllocationExpert.class);

   /**
    * Static, so the last checkbox state is shared by every instance and preselected the next time
    * such a dialog is built; handleReductionEnabledState writes it back on each toggle.
    */
   private static boolean REDUCE_DEMAND = false;

   private final JPOInterfaceProcess process;

   private final JPOInterfaceResource resource;

   private JLabel processLabel1 = new JLabel(JPOMessages.getString("resource_allocation_process_label_1"));

   private JLabel processLabel2 = new JLabel(JPOMessages.getString("resource_allocation_process_label_2"));

   private OCFormattedTextField demandInput = new OCFormattedTextField(NumberFormat.getInstance(), false);

   private JLabel reduceDemandLabel = new JLabel(JPOMessages.getString("resource_allocation_reduce_demand_label"));

   private JCheckBox reduceDemandCheckbox = new JCheckBox();

   private JLabel reduceDemandProcessLabel = new JLabel(JPOMessages.getString("resource_allocation_process"));

   private JLabel reduceDemandResourceLabel = new JLabel(JPOMessages.getString("resource_allocation_resource"));

   private JList<JPOInterfaceProcess> reduceDemandProcessList = new JList<>();

   private JList<JPOInterfaceResource> reduceDemandResourceList = new JList<>();

   private JCheckBox reduceDemandSaveOldDemandCheckbox = new JCheckBox(JPOMessages.getString("resource_allocation_save_old_demand"));

   private JButton okButton = new JButton(JPOMessages.getString("resource_allocation_ok"));

   private JButton cancelButton = new JButton(JPOMessages.getString("resource_allocation_cancel"));

   /**
    * Set only by the OK button, before dispose; it stays false on Cancel or when the window is
    * closed, which makes getValue return null.
    */
   private boolean wasOk;

   public PODialogResourceAllocationExpert(JPODjtFrame owner, JPOInterfaceProcess process, JPOInterfaceResource resource)
   {
      super(owner, process, resource);

      // Assigned before initDialog because the process list model and the label texts read process
      // and resource.
      this.process = process;
      this.resource = resource;

      this.initDialog();
      this.handleReductionEnabledState();

   }

   /**
    * Parses the demand text with the default locale's number format, and only after OK. The result
    * is a Long for whole numbers and a Double otherwise, e.g. "12" gives 12L and "2.5" gives 2.5
    * where the dot is the decimal separator. parse reads the longest leading number, so "12abc"
    * gives 12; text without a leading number is logged and yields null, the same as Cancel.
    */
   @Override
   public Object getValue()
   {
      if (wasOk)
      {
         try
         {
            return NumberFormat.getNumberInstance().parse(demandInput.getText());
         }
         catch (ParseException e)
         {
            LOG.error(e.getMessage(), e);
            return null;
         }
      }
      else
      {
         return null;
      }
   }

   /**
    * Reflects the checkbox at the time of the call, whether or not OK was pressed.
    */
   @Override
   public boolean reduceParentSelected()
   {
      return reduceDemandCheckbox.isSelected();
   }

   /**
    * Lists the dialog's own process first, then its parent processes. It keeps only
    * JPOInterfaceProcess entries that have at least one process resource, so the own process is
    * left out when it has none, and the model may end up empty.
    */
   private ListModel<JPOInterfaceProcess> createProcessListModel()
   {
      DefaultListModel<JPOInterfaceProcess> model = new DefaultListModel<>();
      Stream.concat(Stream.of(process), process.getAllParentProcesses().stream())
            .filter(process -> process instanceof JPOInterfaceProcess)
            .map(process -> (JPOInterfaceProcess) process)
            .filter(process -> process.getProcessResourceSize() > 0)
            .forEach(model::addElement);
      return model;
   }

   /**
    * Uses the process currently selected in the process list and looks up each of its process
    * resources' resource by ID through JPOInterface.getInstance(). Without a selection the model
    * stays empty. The values are copied into an ArrayList before streaming.
    */
   private ListModel<JPOInterfaceResource> createResourceListModel()
   {
      JPOInterfaceProcess selectedProcess = reduceDemandProcessList.getSelectedValue();
      DefaultListModel<JPOInterfaceResource> model = new DefaultListModel<>();
      if (selectedProcess != null)
      {
         new ArrayList<>(selectedProcess.getProcessResources().values()).stream()
               .map(procRes -> JPOInterface.getInstance().getResource(procRes.getResourceID()))
               .forEach(model::addElement);
      }
      return model;
   }

   private void initDialog()
   {

      // set default value + checkbox
      demandInput.setText("0");
      // Preselects the remembered state. setSelected does not fire the action listener, so the
      // next call has to align the dependent controls by hand.
      reduceDemandCheckbox.setSelected(REDUCE_DEMAND);
      this.handleReductionEnabledState();
      reduceDemandCheckbox.addActionListener(event -> handleReductionEnabledState());

      cancelButton.addActionListener(event -> dialogClosing());

      // wasOk must be set before dialogClosing disposes the dialog so that getValue sees it.
      okButton.addActionListener(event -> {
         wasOk = true;
         dialogClosing();
      });
      // Pressing Enter in the dialog triggers OK.
      getRootPane().setDefaultButton(okButton);

      // process list; selecting a process fills the resource list
      reduceDemandProcessList.setModel(createProcessListModel());
      reduceDemandProcessList.setCellRenderer(new PODefaultAppPropertyListCellRenderer<>());
      // Each selection change rebuilds the resource model and selects its first entry; on an empty
      // model setSelectedIndex(0) selects nothing.
      reduceDemandProcessList.addListSelectionListener(event -> {
         reduceDemandResourceList.setModel(createResourceListModel());
         reduceDemandResourceList.setSelectedIndex(0);
      });
      // The listener is registered before this call, so the initial selection of the first process
      // fills the resource list at once. With an empty process list nothing is selected and the
      // resource list stays empty.
      reduceDemandProcessList.setSelectedIndex(0);

      // components
      processLabel1.setText(String.format(processLabel1.getText(), (process.getShortName())));
      // The message text serves as a format pattern filled with the resource's capacity unit, as
      // the process label above is filled with the short name.
      processLabel2.setText(String.format(processLabel2.getText(), (resource.getCapacityUnit())));
      JPanel demandPanel = new JPanel(new GridBagLayout());

      demandPanel.add(processLabel1, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      demandPanel.add(processLabel2, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      demandPanel.add(demandInput, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      demandPanel.add(reduceDemandLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      demandPanel.add(reduceDemandCheckbox, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      demandPanel.add(reduceDemandProcessLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      demandPanel.add(new JScrollPane(reduceDemandProcessList),
            new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      demandPanel.add(reduceDemandResourceLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      demandPanel.add(new JScrollPane(reduceDemandResourceList),
            new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      demandPanel.add(reduceDemandSaveOldDemandCheckbox,
            new GridBagConstraints(0, 5, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      reduceDemandSaveOldDemandCheckbox.setHorizontalTextPosition(SwingConstants.LEFT);

      JPanel reducePanel = new JPanel(new GridBagLayout());

      JPanel buttonPanel = new JPanel(new GridBagLayout());

      buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.add(demandPanel, BorderLayout.NORTH);
      mainPanel.add(reducePanel, BorderLayout.SOUTH);

      JPanel content = new JPanel(new BorderLayout());
      // Set before pack runs in setVisible; pack enlarges the window to this minimum, so the
      // dialog is at least 500 by 400 pixels.
      this.setMinimumSize(new Dimension(500, 400));
      content.add(mainPanel, BorderLayout.CENTER);
      content.add(buttonPanel, BorderLayout.SOUTH);
      this.setContentPane(content);

      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
   }

   /**
    * Mirrors the checkbox into REDUCE_DEMAND and enables the two lists and the save-old-demand
    * checkbox only while it is ticked. The list selections are kept while the controls are
    * disabled.
    */
   private void handleReductionEnabledState()
   {
      boolean enabled = reduceDemandCheckbox.isSelected();
      REDUCE_DEMAND = enabled;
      reduceDemandProcessList.setEnabled(enabled);
      reduceDemandResourceList.setEnabled(enabled);
      reduceDemandSaveOldDemandCheckbox.setEnabled(enabled);
   }

   /**
    * Packs and centres on the parent on every call, including setVisible(false).
    */
   @Override
   public void setVisible(boolean b)
   {
      pack();
      setLocationRelativeTo(getParent());
      super.setVisible(b);
   }

   @Override
   public void dialogClosing()
   {
      dispose();
   }

   /**
    * Reads the current selections even when reduction is off; the flag in the result tells the
    * caller whether to use them. Without a selected resource the resource ID is 0, and without a
    * selected process the process is null.
    */
   @Override
   public ReduceDependentResourceInfo getReduceDependentProcessInfo()
   {
      JPOInterfaceProcess selectedProcess = reduceDemandProcessList.getSelectedValue();
      JPOInterfaceResource selectedResource = reduceDemandResourceList.getSelectedValue();
      return new ReduceDependentResourceInfo(
            this.reduceParentSelected(),
            selectedProcess,
            Optional.ofNullable(selectedResource).map(JPOInterfaceResource::getID).orElse(0L),
            reduceDemandSaveOldDemandCheckbox.isSelected());
   }
}
