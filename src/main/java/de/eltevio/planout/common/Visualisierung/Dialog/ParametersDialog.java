/*
 * Builds a dialog of report parameter widgets from a list of widget descriptions, with one row per
 * description and OK and Cancel buttons below. Each widget is created by reflection and filled
 * from its description's parameter map. getParameters later collects the values of all widgets
 * into one map. A tasks widget is kept hidden and only supplies the report key. After the dialog
 * closes, the caller checks mbOK to see whether OK was pressed.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.poServer.report.jasper.gui.widgets.PORepTasksWidget;
import de.eltevio.planout.poServer.report.jasper.gui.widgets.POReportingWidgets;
import de.eltevio.planout.poServer.report.jasper.parse.POReportWidgetObject;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class ParametersDialog extends PODialog {
    
    /**
     * Set to true only by the OK button; Cancel and closing the window leave it false.
     */
    public boolean mbOK = false;
    List<POReportWidgetObject> moWidgets = null;
    private List<POReportingWidgets> moRepWidgets = new Vector<POReportingWidgets>();
    private String mstrReportKey;
    
    public ParametersDialog(JDialog poParent, List<POReportWidgetObject> poWidgets) {
        super(poParent, "", true);
        moWidgets = poWidgets;
        init();
    }
    public String getReportKey() {
        return mstrReportKey;
    }
    public void init() {
        getContentPane().setLayout(new GridBagLayout());
        for(int i = 0; i<moWidgets.size(); i++) {
            POReportWidgetObject loObj  =moWidgets.get(i);
            try {               
                // Needs an accessible no-argument constructor. A failure here or in setValues
                // prints the stack trace and skips the row. Because the widget joins moRepWidgets
                // before setValues runs, a widget whose setValues fails still takes part in
                // getParameters without being shown.
                POReportingWidgets loComp = (POReportingWidgets) loObj.moClass.newInstance();
                moRepWidgets.add(loComp);
                loComp.setValues(loObj.moParameterMap);
                
                //work around to set "hidden" parameter "reportKey"
                if(loComp instanceof PORepTasksWidget) {
                    ((Component) loComp).setVisible(false);
                    HashMap<String, String> loTempMap = new HashMap<String, String>();
                    ((PORepTasksWidget)loComp).getValuesMapForReInit(loTempMap);
                    // If several tasks widgets appear, the report key of the last one wins.
                    mstrReportKey = loTempMap.get("reportKey");
                }
                
                // Grid row i holds widget i; a hidden tasks widget still occupies its row.
                getContentPane().add((Component)loComp, new GridBagConstraints(0,i,1,1,11.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));
    
            }
            catch(Exception ex) {ex.printStackTrace();}
        }
        // Row 1000 places the buttons below the widgets as long as there are fewer than 1000 of
        // them.
        getContentPane().add(getButtonPanel(), new GridBagConstraints(0,1000,1,1,11.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));
         
    }
    public HashMap<String,Object> getParameters() {
        HashMap<String,Object> loParms = new HashMap<String,Object>();
        // Every widget writes into the same map, so when two widgets write the same key, the later
        // widget's value is kept.
        for(POReportingWidgets loR : moRepWidgets)loR.getValues(loParms);
        return loParms;
                
    }
    public void setVisible(boolean b) {
        // Packing and centering run on every call, including setVisible(false), so the size always
        // follows the widgets added in init.
        pack();
        moveCenterOnParent();
        super.setVisible(b);
    }
    public void dialogClosing() {
        // Disposes rather than hides; mbOK and getParameters can still be read afterwards.
        dispose();
    }
    private JPanel getButtonPanel() {
        JPanel  loPan = new JPanel();
        loPan.setLayout(new GridBagLayout());
        JButton loOK = new JButton("OK");
        loOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mbOK = true;
                dialogClosing();
            }
        });
        JButton loCanc = new JButton("Abbrechen");
        loCanc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogClosing();
            }
        });
        loPan.add(loOK, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,10,0,10),0,0));
        loPan.add(loCanc, new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,10,0,10),0,0));
        return loPan;
    }
}
