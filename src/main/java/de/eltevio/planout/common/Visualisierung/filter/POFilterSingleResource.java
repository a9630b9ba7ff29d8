/*
 * Filters diagram entries by resource. A disabled text field shows the chosen resource names, and
 * an info button next to it opens a resource selection dialog. Each click places and shows the
 * dialog, then rebuilds the set of selected resource IDs and the displayed text from the dialog's
 * selection, and notifies listeners. accept keeps a process only if one of its process resources
 * is in that set. With no set or an empty set every value passes, and resetFilter drops the set.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCFilterTreeDialog;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogSelectResource;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class POFilterSingleResource extends POFilterTextfield {

    /**
     * Created once in the constructor and reused for every button click.
     */
    private OCFilterTreeDialog moListChooser;
    private JPanel moPanel            = new JPanel();
    private JButton moIButton       = new JButton();

    /**
     * IDs of the resources picked in the dialog. It is null until the first pick and after
     * resetFilter, and empty if the dialog returned no selection; both cases mean no filtering.
     */
    private Set<Long> moSelection ;
    
    public POFilterSingleResource() {
        // The field only displays the chosen names, so changes come through the dialog rather than
        // the keyboard.
        moTextField.setEnabled(false);
        moListChooser = new PODialogSelectResource(JOptionPane.getRootFrame());
        moIButton.setIcon(POResourceLoader.loadIcon("Info.gif"));
        moPanel.setLayout(new GridBagLayout());
        // Column 0 takes all extra width and stretches horizontally, while the button in column 1
        // keeps its 14 x 20 preferred size.
        moPanel.add(moTextField, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
        moPanel.add(moIButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        moIButton.setPreferredSize(new Dimension(14, 20));
        moIButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // pack comes first so that getWidth and getHeight below return the dialog's real
                // size for the placement checks.
                moListChooser.pack();
                Dimension loDim = Toolkit.getDefaultToolkit().getScreenSize();
                int liX = (int) moIButton.getLocationOnScreen().getX();
                int liY = (int) moIButton.getLocationOnScreen().getY();
                // The dialog goes right of the button unless it would pass the screen's right
                // edge; then it goes left of it. Example: a screen 1920 wide, a button at x 1800
                // and 14 wide, and a dialog 300 wide give 1800 + 300 + 14 = 2114 > 1920, so x
                // becomes 1500. With the button at x 1000, x becomes 1014.
                if (liX + moListChooser.getWidth() + moIButton.getWidth() > loDim.width) {
                    liX -= moListChooser.getWidth();
                } else {
                    liX += moIButton.getWidth();
                }
                // A dialog that would pass the bottom edge moves up so its bottom lines up with
                // the button's bottom. A button at y 900 and 20 high, with a dialog 400 high on a
                // 1080 screen, gives y = 900 - (400 - 20) = 520.
                if (liY + moListChooser.getHeight() > loDim.getHeight()) {
                    liY -= moListChooser.getHeight() - moIButton.getHeight();
                }
                moListChooser.setLocation(liX, liY);
                moListChooser.show();                
                
                // The selection is read once show() has returned. The set and the text are rebuilt
                // from scratch each time, so the previous pick is discarded.
                moSelection = new HashSet<Long>();
                List<OCComboBoxElement> loSelection = moListChooser.getSelectedElements();
                moTextField.setText("");
                if (null != loSelection) {
                    for (int i = 0; i < loSelection.size(); i++) {
                        // Each element is cast to POResourceShortInfo, and names are joined with "
                        // : ", so "Lathe" and "Mill" give "Lathe : Mill".
                        POResourceShortInfo loInfo = (POResourceShortInfo) loSelection.get(i);
                        moSelection.add(loInfo.getID());
                        moTextField.setText(moTextField.getText()
                                                       + (moTextField.getText().equals("") ? loInfo.getName() : " : " + loInfo.getName()));
                    }
                }                
                // Listeners are notified even when nothing was selected; that leaves an empty set
                // and so a filter that accepts everything.
                fireFilterValueChanged();
            }

        });
    }

    @Override
    public void resetFilter() {
        // The parent clears the text and fires the change, and the set is then dropped so that
        // accept passes everything.
        super.resetFilter();
        moSelection = null;
    }

    /**
     * Values that are not diagrams pass. A diagram whose data object is not a POProcessAdapter is
     * rejected. A process passes when at least one key of its resource table, each cast to Long,
     * is a selected ID.
     */
    @Override
    public boolean accept(Object poValue) {
        if (null == moSelection || moSelection.size() == 0) {
            return true;
        }
        if (poValue instanceof JPODjtDataDiagram) {
            JPODjtDataDiagram loDiagram = (JPODjtDataDiagram) poValue;
            JPOInterfaceObject loObject = loDiagram.getDataObject();
            if (loObject instanceof POProcessAdapter) {
                POProcessAdapter loProcess = (POProcessAdapter) loObject;
                Hashtable loProcRes = loProcess.getProcessResources();
                boolean loReturn = false;
                Iterator loIter = loProcRes.keySet().iterator();
                while (loIter.hasNext()) {
                    Long loOneID = (Long) loIter.next();
                    if (moSelection.contains(loOneID)) {
                        loReturn = true;
                    }
                }
                
                return loReturn;
            }
            return false;
        }
        return true;
    }

    @Override
    public JComponent getGUIComponent() {
        return moPanel;
    }
    @Override
    public String getLabel() {
        return JPOMessages.getString("POFilterSingleResource.Einzelres");
    }

}
