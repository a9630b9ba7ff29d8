/*
 * Offers the Excel reports in a dialog. actionPerformed builds a fresh dialog with a report tree
 * and a read-only description area. initReportChooser fills the tree with a Common group and a
 * Resources group and expands it. A selection listener enables OK only when every selected node is
 * a report, and OK hides the dialog and passes the chosen report to JPOInterface's addTodoAction.
 * The tree must exist before initReportChooser runs, which actionPerformed ensures by calling it
 * last, just before showing the dialog.
 */
package de.eltevio.planout.common.poiReports;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class POExcelReportChooser extends POIdentifiedAction
{

   /**
    * Loaded once for the class and shared by every instance.
    */
   private static Icon moIcon = POResourceLoader.loadIcon("exportToExcel.png");
   
   
   private JDialog loDiagReportChooser;
   private JScrollPane loTreePane; 
   private JTree loTreeReports;   
   private JTextArea loDescription;
   private JScrollPane loDescriptionPane;
   
   private DefaultMutableTreeNode top;
   
   /**
    * Set by the selection listener to the report of the last selected path; read by the OK button.
    */
   private POActionPOIReportBase selectedReport;
   
   /**
    * The constructor
    */  
   public POExcelReportChooser(POIdentifier poIDent)
   {
      super(poIDent, JPOMessages.getString("POIReports.export"), moIcon);
      putValue("LongDescription", JPOMessages.getString("POIReports.export"));
      putValue("ShortDescription", JPOMessages.getString("POIReports.export"));
   }
   
   
   /**
    * Creates new report instances on each call, so every dialog run works on fresh report objects.
    */
   private void initReportChooser()
   {
      //add all Report actions
      top = new DefaultMutableTreeNode(JPOMessages.getString("POIReports.Reports"));
      top.add(createCommonNode());
      top.add(createResourceNode());
    
      ((DefaultTreeModel)loTreeReports.getModel()).setRoot(top);
      
      // Row 0 is the root, which a JTree shows by default, so expansion starts from the whole
      // tree.
      expandAll(loTreeReports, loTreeReports.getPathForRow(0), true);
   }
   
   private DefaultMutableTreeNode createResourceNode()
   {
      DefaultMutableTreeNode resourceActions = new DefaultMutableTreeNode(JPOMessages.getString("POIReports.Resources"));
      resourceActions.add(new POActionExportVacationSchedule());
      
      return resourceActions;
   }
   
   private DefaultMutableTreeNode createCommonNode()
   {
      DefaultMutableTreeNode commonActions = new DefaultMutableTreeNode(JPOMessages.getString("POIReports.Common"));
      commonActions.add(new POActionExportPivotData());
      
      return commonActions;
   }
   
   @SuppressWarnings("unchecked")
   private void expandAll(JTree tree, TreePath parent, boolean expand)
   {
      TreeNode node = (TreeNode)parent.getLastPathComponent();
      if (node.getChildCount() >= 0)
      {
         for (Enumeration e = node.children(); e.hasMoreElements();)
         {
            TreeNode n = (TreeNode)e.nextElement();
            TreePath path = parent.pathByAddingChild(n);
            expandAll(tree, path, expand);
         }
      }
      if (expand)
      {
         tree.expandPath(parent);
      }
      else
      {
         tree.collapsePath(parent);
      }
   }
   
   /**
    * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {

      // Each invocation builds a new dialog and tree; earlier dialogs are only hidden, never
      // reused.
      loDiagReportChooser = new JDialog();  
      loTreeReports = new JTree(); 
      
      loTreePane = new JScrollPane(loTreeReports);
      
      JPanel loPanTree = new JPanel();
      loPanTree.setLayout(new GridBagLayout());
      
      GridBagConstraints loConstraints = new GridBagConstraints();
      loConstraints.insets = new Insets(10, 5, 10, 5);
      loConstraints.fill = GridBagConstraints.BOTH;
      loConstraints.gridx = 0;
      loConstraints.gridy = 0;
      loConstraints.gridheight = 1;
      loConstraints.weightx = 100.0;
      loConstraints.weighty = 100.0;
      
      //disable icons
      loTreeReports.setCellRenderer(new DefaultTreeCellRenderer() {
         @Override
         public Component getTreeCellRendererComponent(JTree tree, Object value,
           boolean sel, boolean expanded, boolean leaf, int row,
           boolean hasFocus)
          {
            JLabel loLabel = (JLabel) super.getTreeCellRendererComponent(tree, value,
               sel, expanded, leaf, row, hasFocus);
            loLabel.setIcon(null);
            return loLabel;
          }
        });
      
      loPanTree.add(loTreePane, loConstraints);
      
      loConstraints.gridy++;
      // Weights of 100 for the tree and 10 for the description split any extra height 10 to 1
      // between them.
      loConstraints.weightx = 10.0;
      loConstraints.weighty = 10.0;
      
      loDescription = new JTextArea();
      loDescription.setLineWrap(true);
      loDescription.setEditable(false);
      loDescriptionPane = new JScrollPane(loDescription);
      loPanTree.add(loDescriptionPane, loConstraints);
      
      // JDialog.add goes to the content pane, whose BorderLayout takes the Center and South names.
      loDiagReportChooser.add(loPanTree, "Center");
      
      JPanel loOKCancel = new JPanel();
      loOKCancel.setLayout(new FlowLayout(FlowLayout.CENTER));
      JButton loBtnOK = new JButton("OK");
      // Disabled until the selection listener finds only report nodes selected.
      loBtnOK.setEnabled(false);
      loBtnOK.addActionListener(new ActionListener()
      {
         
         @Override
         public void actionPerformed(ActionEvent event)
         {
            // selectedReport cannot be null here, because OK is enabled only in the listener
            // branch that sets it.
            loDiagReportChooser.setVisible(false);
            JPOInterface.getInstance().addTodoAction(selectedReport, true);
         }
      });
      loOKCancel.add(loBtnOK);
      
      JButton loBtnCancel = new JButton("Cancel");
      loBtnCancel.addActionListener(new ActionListener()
      {
         
         @Override
         public void actionPerformed(ActionEvent event)
         {
            loDiagReportChooser.setVisible(false);
         }
      });
      loOKCancel.add(loBtnCancel);
      
      loDiagReportChooser.add(loOKCancel, "South");
      
      
      loTreeReports.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
      {
         
         @Override
         public void valueChanged(TreeSelectionEvent e)
         {
            // Cleared first so that a non-report selection leaves no stale description.
            loDescription.setText("");
            TreePath[] loPaths = ((TreeSelectionModel)e.getSource()).getSelectionPaths();
            TreePath loOnePath = null;      
            if(null != loPaths && loPaths.length > 0)
            {
               
               // Any root or group node among the selected paths disables OK and stops the check;
               // a JTree allows several selected paths by default.
               for(int i=0; i < loPaths.length;i++)
               {
                  loOnePath = loPaths[i];

                  if(loOnePath.getLastPathComponent().equals(top))
                  {
                     //ENABLED ONLY WHEN NOT ROOT
                     loBtnOK.setEnabled(false);
                     return;
                  }
                  if(!(loOnePath.getLastPathComponent() instanceof POActionPOIReportBase))
                  {
                     loBtnOK.setEnabled(false);
                     return;
                  }     
               }
               
               // With several reports selected, the last path in the array decides selectedReport,
               // and the earlier ones are ignored.
               if(loOnePath != null)
               {
                  loBtnOK.setEnabled(true);
                  selectedReport = (POActionPOIReportBase)loOnePath.getLastPathComponent();
                  loDescription.setText(selectedReport.getDescription());
                  loDescription.setCaretPosition(0);
               }
            }
            else
            {
               // An empty selection also disables OK, while selectedReport keeps its previous
               // value.
               loBtnOK.setEnabled(false);
            }
            
         }
      });
      
      // Runs after the tree exists, because initReportChooser sets the root on its model.
      initReportChooser();
      
      loDiagReportChooser.setSize(500, 700);
      
      loDiagReportChooser.setLocationRelativeTo(JOptionPane.getRootFrame());
      loDiagReportChooser.show();

   }
}
