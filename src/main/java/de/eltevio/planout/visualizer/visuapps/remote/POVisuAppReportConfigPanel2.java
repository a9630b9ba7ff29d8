/*
 * Extends the base configuration panel with a page-rotation interval in seconds, added below the
 * base rows through the inherited moConfigPanel and moCPConstraints. getProperties stores the
 * spinner value under "PAGEROTATION", which the report visualizer multiplies by 1000 to get
 * milliseconds, and setInitProperties restores it.
 */
package de.eltevio.planout.visualizer.visuapps.remote;

import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.visualizer.interfaces.visuapp.POVisuAppConfigPanel2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class POVisuAppReportConfigPanel2 extends POVisuAppConfigPanel2 implements Serializable {

  /**
   * Holds the rotation interval in seconds.
   */
  private JSpinner moPageRotation = new JSpinner();
  
  public POVisuAppReportConfigPanel2(){
    super();
    init();
  }
  
  private void init(){
    // Model range is 1 to Integer.MAX_VALUE with step 1, so the value is always positive; the
    // setValue call after it makes 10 seconds the default shown.
    SpinnerNumberModel loIntModel = new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1);
    
    moPageRotation.setModel(loIntModel);
    moPageRotation.setEditor(new JSpinner.NumberEditor(moPageRotation));
    moPageRotation.setPreferredSize(new Dimension(100, 20));
    moPageRotation.setValue(10);
    
    JPanel loPagerotationPanel = new JPanel();
    loPagerotationPanel.setLayout(new GridBagLayout());
    
    GridBagConstraints loConstraints = new GridBagConstraints();
    
    loConstraints.gridx = 0;
    loConstraints.gridy = 0;
    
    loConstraints.insets = new Insets(0, 5, 0, 0);
    loConstraints.anchor = GridBagConstraints.WEST;
    
    // Sized to the inherited moDummyDimension and placed at column 0, so the column holding the
    // "every" label is at least that wide.
    JLabel loDummy = new JLabel();
    loDummy.setPreferredSize(moDummyDimension);
    loDummy.setSize(moDummyDimension);
    
    loPagerotationPanel.add(loDummy, loConstraints);
    
    loConstraints.gridy++;
    
    loConstraints.fill = GridBagConstraints.HORIZONTAL;
    loPagerotationPanel.add(new JLabel(JPOMessages.getString("POVisuAppReportConfigPanel2.Alle")), loConstraints);
    
    loConstraints.fill = GridBagConstraints.NONE;
    
    loConstraints.gridx++;
    loPagerotationPanel.add(moPageRotation, loConstraints);
    
    loConstraints.gridx++;
    loPagerotationPanel.add(new JLabel(JPOMessages.getString("POVisuAppReportConfigPanel2.Sekunden")), loConstraints);
    
    // Empty filler with weightx 1 takes the extra width, which keeps the label, spinner and unit
    // packed to the left.
    loConstraints.gridx++;
    loConstraints.fill = GridBagConstraints.HORIZONTAL;
    loConstraints.weightx = 1;
    loPagerotationPanel.add(new JLabel(), loConstraints);
    
    // Extern .. lediglich eine JLabel anfügen, die sich die Weite entsprechend merkt....
    loConstraints.gridx = 0;
    loConstraints.gridy++;
    
    loConstraints.fill = GridBagConstraints.NONE;
    loConstraints.weightx = 0;
    moCPConstraints.gridx = 0;
    
    moCPConstraints.fill = GridBagConstraints.HORIZONTAL;
    moCPConstraints.weightx = 1;
    // Separator stretches across the full width to set the new section apart from the base rows
    // above.
    moConfigPanel.add(new JSeparator(), moCPConstraints);
    
    moCPConstraints.weightx = 0;
    moCPConstraints.fill = GridBagConstraints.NONE;
    
    moCPConstraints.gridy++;
    moConfigPanel.add(new JLabel(JPOMessages.getString("POVisuAppReportConfigPanel2.Seiten_Rot")), moCPConstraints);
    
    moCPConstraints.gridy++;
    moConfigPanel.add(loPagerotationPanel, moCPConstraints);
    
    // Last filler with weighty 1 takes the remaining height so the section stays at the top.
    moCPConstraints.gridy++;
    moCPConstraints.weightx = 1;
    moCPConstraints.weighty = 1;
    
    moConfigPanel.add(new JLabel(), moCPConstraints);
    
    // Weights and fill are set back to neutral so the shared constraints do not carry them into
    // later additions.
    moCPConstraints.weighty = 0;
    moCPConstraints.weightx = 0;
    
    moCPConstraints.fill = GridBagConstraints.NONE;
  }

  @Override
  public void getProperties(Map<String, Object> poProper) {
    super.getProperties(poProper);

    // The number model yields an Integer here, which setInitProperties and the visualizer cast
    // back.
    poProper.put("PAGEROTATION", moPageRotation.getValue());
  }

  @Override
  public void setInitProperties(Map<String, Object> poProper) {
    super.setInitProperties(poProper);
    
    // A non-Integer value makes the cast throw, and the catch ignores it; zero, negative or null
    // values also leave the spinner unchanged, for example at its default of 10.
    if(null != poProper && poProper.containsKey("PAGEROTATION")){
      try{
        Integer liValue = (Integer)poProper.get("PAGEROTATION");
        
        if(liValue != null && liValue > 0){
          moPageRotation.setValue(liValue);
        }
      }catch(Exception ex){
      }
    }
  }
}
