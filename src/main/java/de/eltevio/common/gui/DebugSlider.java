/*
 * Swing panel with a labelled five-step slider that shows and changes the priority of the log4j
 * root category at runtime. The constructor maps the root's current priority to a step from 1
 * (DEBUG) to 5 (FATAL) and sets it as the slider value. A change listener then updates the text
 * label and sets the root priority to the matching Priority once a drag is released.
 * getDebugLevelFromSlider both returns the label text and caches it in msDebugLevel, which
 * getDebugLevelString reports.
 */
package de.eltevio.common.gui;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class DebugSlider extends JPanel {
    private static Category LOG = OCLogCategory.getInstance(DebugSlider.class);

    /**
     * Slider steps, ordered like the log4j priorities they stand for; mapDebugLevel translates
     * priorities to steps, and setNewDebugLevel and getDebugLevelFromSlider translate steps back,
     * so all three must change together.
     */
    private final int DEBUG_LEVEL_DEBUG = 1;
    private final int DEBUG_LEVEL_INFO = 2;
    private final int DEBUG_LEVEL_WARN = 3;
    private final int DEBUG_LEVEL_ERROR = 4;
    private final int DEBUG_LEVEL_FATAL = 5;

    /**
     * Step read from the root priority in the constructor; the change listener never writes to it,
     * so getDebugLevelValue reports that starting step.
     */
    private int miDebugLevel;
    private String msDebugLevel;
    
    
    FlowLayout myLayout = new FlowLayout(FlowLayout.LEFT);
    JTextArea moDebugWindow = new JTextArea(); // unbenutztes Element
    JLabel moLabelSlider = new JLabel();
    JLabel moLabelDescr = new JLabel();
  
    JSlider moDebugLevel;
    
    public DebugSlider() {
        // Must run before jbInit, which puts this value on the slider. Example: a root priority of
        // WARN maps to 3, so the slider starts on the third tick, labelled WARN.
        miDebugLevel = mapDebugLevel(Category.getRoot().getPriority().toInt());
        
        try {
            jbInit();
            moDebugLevel.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent evt) {
                    JSlider slider = (JSlider) evt.getSource();
                    
                    // Acts only once the user lets go of the knob, so the root priority is set
                    // once per drag rather than for each intermediate value.
                    if(!slider.getValueIsAdjusting()){
                        moLabelSlider.setText(getDebugLevelFromSlider(slider));
                        setNewDebugLevel(slider.getValue());
                    }
                }
            });
        } catch(Exception e) {
            LOG.error(e, e);
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(myLayout);
        
        moDebugLevel = new JSlider();
       
        moDebugLevel.setMinorTickSpacing(1); // Skalenunterteilung
        moDebugLevel.setPaintTicks(true);    // Skalenunterteilung malen
        moDebugLevel.setSnapToTicks(true);   // Springen auf Skalenwert

        moDebugLevel.setEnabled(true); 
        moLabelSlider.setPreferredSize(new Dimension(50,20));  
        moLabelSlider.setText(getDebugLevelFromSlider(moDebugLevel));  
        
        moDebugLevel.setMinimum(DEBUG_LEVEL_DEBUG); //minimal
        moDebugLevel.setMaximum(DEBUG_LEVEL_FATAL); // maximal Level, 5 mögliche Stufen
        moDebugLevel.setValue(miDebugLevel); // aktueller Wert
                 
        moLabelDescr.setText(JPOMessages.getString("l_LoggingStufe"));
        moDebugLevel.setPreferredSize(new Dimension(120,30));
        // Sets the label from the final value; if mapDebugLevel gave -1, the slider's bounded
        // range model keeps the value at the minimum 1, so the label reads DEBUG while the root
        // priority stays as it was.
        moLabelSlider.setText(getDebugLevelFromSlider(moDebugLevel));        
            
        this.add(moLabelDescr);
        this.add(moDebugLevel);
        this.add(moLabelSlider);
        
    }
    
    private String getDebugLevelFromSlider(JSlider slider){
        // Any value outside 1..5 yields the localized unknown text instead of a priority name; as
        // a side effect the result is also cached in msDebugLevel.
        switch(slider.getValue()){
        case DEBUG_LEVEL_DEBUG:
            msDebugLevel = Priority.DEBUG.toString();
            break;
        case DEBUG_LEVEL_INFO:
            msDebugLevel = Priority.INFO.toString();
            break;
        case DEBUG_LEVEL_WARN:
            msDebugLevel = Priority.WARN.toString();
            break;
        case DEBUG_LEVEL_ERROR:
            msDebugLevel = Priority.ERROR.toString();
            break;
        case DEBUG_LEVEL_FATAL:
            msDebugLevel = Priority.FATAL.toString();
            break;
        default:
            msDebugLevel = JPOMessages.getString("str_Unknown");
            break;            
        }
        return msDebugLevel;
    }
    
    public String getDebugLevelString() {
        return msDebugLevel;
    }
    
    public int getDebugLevelValue() {
        return miDebugLevel;
    }
    
    private void setNewDebugLevel(int piDebugLevel){
        // Values outside 1..5 leave the root priority unchanged; the slider's range keeps its
        // values within 1..5. Example: moving the knob to 5 sets the root to FATAL.
        switch(piDebugLevel){
        case DEBUG_LEVEL_DEBUG:
            Category.getRoot().setPriority(Priority.DEBUG);
            break;
        case DEBUG_LEVEL_INFO:
            Category.getRoot().setPriority(Priority.INFO);
            break;
        case DEBUG_LEVEL_WARN:
            Category.getRoot().setPriority(Priority.WARN);
            break;
        case DEBUG_LEVEL_ERROR:
           Category.getRoot().setPriority(Priority.ERROR);
            break;
        case DEBUG_LEVEL_FATAL:
            Category.getRoot().setPriority(Priority.FATAL);
            break;
         default:
            // das kann eigentlich nicht passieren, daher
            // hier nicht berücksichtigen
            break;            
        }
    }
    
    // Bildet die log4j-Priorität auf die Slider-Stufe ab
    private int mapDebugLevel(int piPriority){
        int liNewLevel;
        
        // Any priority other than the five listed yields -1, which matches no slider step.
        switch(piPriority) {
            case Priority.DEBUG_INT:
                liNewLevel = 1;
                break;
            case Priority.INFO_INT:
                liNewLevel = 2;
                break;
            case Priority.WARN_INT:
                liNewLevel = 3;
                break;
            case Priority.ERROR_INT:
                liNewLevel = 4;
                break;
            case Priority.FATAL_INT:
                liNewLevel = 5;
                break;
            default:
                liNewLevel = -1;
                break;            
        }
        
        return liNewLevel;
    }
}
