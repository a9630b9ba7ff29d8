/*
 * Rebuilds a Swing toolbar from the actions of the chart's current sheet. Each action becomes a
 * separator, a search field with previous and next buttons, a dropdown button with a menu, or a
 * plain icon-only button. setGanttChart and update rebuild from the chart's sheet, and on charts
 * with several sheets a tab change calls stateChanged to rebuild for the newly selected one. The
 * search field and its buttons share the index field with doHighlight, which recomputes the
 * matches on each call and shows the one at index, wrapping at both ends. Each paint first runs
 * updateButtons, which re-shows separators that have a component after them and syncs button
 * enabled states with their actions.
 */
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtDropDownButton;
import com.dlsc.djt.gantt.action.DjtAbstractAction;
import com.dlsc.djt.gantt.action.DjtDropdownAction;
import com.dlsc.djt.gantt.action.DjtSearchAction;
import com.dlsc.djt.gantt.action.DjtSeparatorAction;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.gui.OCToolbarSeparator;
import de.eltevio.common.util.OCWildcardMatch;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.gui.POIdentifiable;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.ObjectUtils;

public class DjtGanttToolBar extends JToolBar implements ChangeListener {
    private DjtGanttChart gc;
    private DjtSheet sheet;

    /**
     * DjtGanttToolBar: 
     * Constructor.
     * 
     * @param DjtGanttChart gc
     */
    public DjtGanttToolBar(DjtGanttChart gc) {
        setGanttChart(gc);
    }

    /**
     * DjtGanttToolBar: 
     * Constructor.
     */
    public DjtGanttToolBar() {
        this(null);
    }

    /**
     * setGanttChart: 
     * Sets the given ganttchart to the local variable.
     * 
     * @param DjtGanttChart gc
     */
    public void setGanttChart(DjtGanttChart gc) {
        // A null chart is stored but leaves the current toolbar content untouched. The tab
        // listener is registered only for charts using multiple sheets, and each call registers
        // this toolbar again.
        this.gc = gc;
        if (gc != null) {
            setSheet(gc.getSheet());
            if (gc.isUsingMultipleSheets()) {
                gc.getTabbedPane().addChangeListener(this);
            }
        }
    }

    /**
     * update: 
     * Updates the toolbar.
     */
    public void update() {
        // Rebuilds the toolbar from the chart's current sheet; does nothing when no chart is set.
        if (gc != null) {
            setSheet(gc.getSheet());
        }
    }

    public void updateButtons() {
        // Walks the children in order. Separators before the first non-separator are left as they
        // are. After that, each separator is remembered, and the most recently seen one is made
        // visible as soon as a non-separator follows it; no separator is hidden here.
        Component[] loComps = getComponents();
        Component loLastComp = null;
        Component loLastSep  = null;

        for (int i=0; i<loComps.length; i++) {
            if (null == loLastComp) {
                if (loComps[i] instanceof OCToolbarSeparator) {
                    if (!loComps[i].isVisible()) {
                        loComps[i].setVisible(false);
                    }
                } else {
                    loLastComp = loComps[i];
                }
                
            } else {
                if (loComps[i] instanceof OCToolbarSeparator) {
                    if (!loComps[i].isVisible()) {
                        loComps[i].setVisible(false);
                    }
                    loLastSep  = loComps[i];
                } else {
                    if (null != loLastSep) {
                        loLastSep.setVisible(true);
                    }
                }
            }
            // Buttons backed by an action follow the action's enabled flag. Because this runs from
            // paintComponent, actions enabled or disabled elsewhere show up on the next repaint.
            if (loComps[i] instanceof JButton) {
                JButton loButton = (JButton) loComps[i];
                if (loButton.getAction() != null) {
                    loButton.setEnabled(loButton.getAction().isEnabled());
                }
            }
        }
    }
    
    /**
     * addSeparator: 
     * Adds a separator to the toolbar.
     * 
     * @return void
     */
    public void addSeparator() {
        // The size is set after adding, so each separator ends up 3 by 26 pixels.
        JToolBar.Separator s = new OCToolbarSeparator();
        add(s);
        s.setSeparatorSize(new Dimension(3, 26));
    }

    /**
     * setSheet: 
     * Sets the toolbar from the given sheet.
     * 
     * @param DjtSheet sheet
     */
    public void setSheet(DjtSheet sheet) {
        // Everything is removed first, so a null sheet leaves an empty toolbar. Otherwise
        // components are added in the order of sheet.getActions().
        removeAll();
        this.sheet = sheet;
        if (sheet != null) {
            Component[] comps = getComponents();
            if (comps != null) {
                int length = comps.length;
                for (int i = 0; i < length; i++) {
                    remove(comps[i]);
                }
            }
            
            Action[] actions = sheet.getActions();
            if (actions != null) {
                int length = actions.length;
                for (int i = 0; i < length; i++) {
                    if (actions[i] instanceof DjtSeparatorAction) {
                        addSeparator();
                    } else if (actions[i] instanceof DjtSearchAction) {
                        // The field is capped at 200 by 25 pixels so it does not stretch across
                        // the toolbar.
                        JTextField filterField = new JTextField(25);
                        filterField.setMaximumSize(new Dimension(200, 25));
                        filterField.getDocument().addDocumentListener(new DocumentListener() {
                            // Any edit restarts at the first match, so typing shows the first
                            // entry matching the new text.
                            public void removeUpdate(DocumentEvent e) {
                                index = 0;
                                doHighlight(filterField.getText());
                            }
                            public void insertUpdate(DocumentEvent e) {
                                index = 0;
                                doHighlight(filterField.getText());
                            }
                            public void changedUpdate(DocumentEvent e) {
                                index = 0;
                                doHighlight(filterField.getText());
                            }
                        });
                        add(filterField);
                        JButton next = new JButton(POResourceLoader.loadIcon("nach_unten.png"));
                        next.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// Stepping past either end is wrapped by doHighlight, so next
								// after the last match returns to the first.
								index++;
		                        doHighlight(filterField.getText());
							}

                        });
                        JButton prev = new JButton(POResourceLoader.loadIcon("nach_oben.png"));
                        prev.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								index--;
		                        doHighlight(filterField.getText());
							}
                        });
                        // The previous button is added before the next button.
                        add(prev);
                        add(next);
                    } else {
                        JButton b = null;
                        if (actions[i] instanceof DjtDropdownAction) {
                        	DjtDropdownAction loDropAction = (DjtDropdownAction) actions[i];
                        	Action            loMainAction = loDropAction.getMainAction();
                        	boolean           loSkipFirst  = false;
                        	
                        	// A main action whose GUI properties say hidden is replaced by the
                        	// first menu action, which is then left out of the menu; with an empty
                        	// list the dropdown is skipped entirely.
                        	if (loMainAction instanceof POIdentifiable) {
                        		POIdentifiable     loIdentMainAction = (POIdentifiable) loMainAction;
                        		POGUIComponentProperties loPropers = loIdentMainAction.getGuiElementProperties();
                        		if (null != loPropers) {
                            		if (!loPropers.isVisible() && loDropAction.getActions().size() > 0) {
                            			loMainAction = loDropAction.getActions().get(0);
                            			loSkipFirst = true;
                            		} else {
                            			if (!loPropers.isVisible() && loDropAction.getActions().size() == 0) {
                            				continue;
                            			}
                            		}
                        		}
                        	}
                        	// loMainAction is either the dropdown's own main action or, after the
                        	// substitution above, its first menu action.
                        	DjtDropDownButton loButton = new DjtDropDownButton(loMainAction);
                        	if (loMainAction instanceof JPODjtAction) {
                            	loButton.setToolTipText(((JPODjtAction)loMainAction).getToolTipTextDjtDropDownButton());
                        	}
                            loButton.setRunFirstMenuOption(false);
                            Iterator loIter = loDropAction.getActions().iterator();
                            // Skips the first menu action, because it became the button's main
                            // action above.
                            if (loSkipFirst) {
                                loIter.next();
                            }
                            while (loIter.hasNext()) {
                                Action loAct = (Action) loIter.next();
                                if (loAct instanceof DjtSeparatorAction) {
                                    loButton.getMenu().add(new JSeparator());
                                    continue;
                                }
                                // Actions the dropdown marks as checkbox type get a check-box menu
                                // item; all others become plain menu items.
                                if (loDropAction.getType(loAct) == DjtDropdownAction.TYPE_CHECKBOX) {
                                    JCheckBoxMenuItem loBox = new JCheckBoxMenuItem(loAct);
                                    loButton.getMenu().add(loBox);
                                } else {
                                    loButton.getMenu().add(loAct);
                                }
                            }
                            // b is the button inside the dropdown, so the styling below applies to
                            // it just as to plain buttons.
                            b = loButton.getButton();
                            add(loButton);
                        } else {
                            b = add(actions[i]);
                        }
                        // The styling leaves icon-only buttons: no mnemonic, no text, a 5-pixel
                        // empty border and no filled background. The disabled check reads
                        // actions[i], which for a dropdown is the dropdown action itself, not the
                        // substituted main action.
                        b.setMnemonic(0);
                        if (!actions[i].isEnabled()) {
                            b.setEnabled(false);
                        }
                        b.setText("");
                        b.setBorder(new EmptyBorder(5, 5, 5, 5));
                        b.setContentAreaFilled(false);
                        // A DjtAbstractAction's own tooltip replaces the one the button took from
                        // the action.
                        if (actions[i] instanceof DjtAbstractAction) {
                            b.setToolTipText(((DjtAbstractAction) actions[i]).getToolTipText());
                        }
                    }
                }
            }
        }
        repaint();
    }

    /**
     * Position in the current match list, shared by the search listeners and doHighlight. Edits
     * reset it to 0, next and previous step it by one, and doHighlight wraps it back into range.
     */
    private int index = 0;

    /**
     * Fired by the chart's tabbed pane; rebuilds the toolbar for the sheet that is now selected.
     */
    public void stateChanged(ChangeEvent e) {
        if (gc != null) {
            setSheet(gc.getSheet());
        }
    }
    
    /**
     * Only JPODjtSheet sheets are searched. Both the entry text and the search text are
     * lowercased, and the search text is wrapped in * on both sides before matching.
     */
    private void doHighlight(String searchText) {
		if (sheet instanceof JPODjtSheet) {
			JPODjtSheet s = (JPODjtSheet) sheet;
			// POBurdonElementSheet sheets match each POBurdonElementEntry by its PO2Task label for
			// the sheet's frame, and a null label counts as empty text.
			if (sheet instanceof POBurdonElementSheet) {
				List<POBurdonElementEntry> found = new ArrayList<>();
				for (DjtDiagramEntry ent : sheet.getEntries()) {
					if (ent instanceof POBurdonElementEntry) {
						POBurdonElementEntry burdEnt = (POBurdonElementEntry) ent;
						String text = ObjectUtils.defaultIfNull(
								((PO2Task) burdEnt.getDataObject()).getEntryLable(((JPODjtSheet) sheet).getFrame()),
								"").toString().toLowerCase();
						if (new OCWildcardMatch().match(text, "*" + searchText.toLowerCase() + "*")) {
							found.add(burdEnt);
						}
					}
				}
				// Wraps index into the match list: with 3 matches, index 3 becomes 0 and index -1
				// becomes 2. With no matches, index ends at 0 or -1 and nothing is shown.
				if (index >= found.size()) {
					index = 0;
				}
				if (index < 0) {
					index = found.size() - 1;
				}
				if (found.size() > index && index >= 0) {
					s.showEntityNew(found.get(index));
				}
			} else {
				// Other sheets flatten their table tree and keep each entry with at least one
				// visible category whose value, as a string, matches. An entry is added once even
				// when several of its categories match.
				List<DjtTableEntry> flattenTable = new Vector<>();
				flatten(s.getTable().getRoot(), flattenTable); 
				List<DjtTableEntry> found = new Vector<>();
				for (DjtTableEntry ent : flattenTable) {
					for (DjtCategory cat : ent.getTable().getCategories()) {
						if (cat.isVisible()) {
							String catVal = String.valueOf(ent.getValueFor(cat.getName())).toLowerCase(); 
							if (new OCWildcardMatch().match(catVal,"*" + searchText.toLowerCase() + "*")) {
								found.add(ent);
								break;
							}							
						}
					}
				}
				if (index >= found.size()) {
					index = 0;
				}
				if (index < 0) {
					index = found.size() - 1;
				}
				// Only matches that are JPODjtDataDiagram entries are shown. Landing on any other
				// match shows nothing, and the next step moves on.
				if (found.size() > index && index >= 0 && found.get(index) instanceof JPODjtDataDiagram) {
					s.showDiagramNew((DjtDiagram) found.get(index));
				}
			}
		}
    }
    
    /**
     * Depth-first pre-order: an entry is added before its children, so the root comes first and
     * entries keep the tree's top-to-bottom order.
     */
    private void flatten(DjtTableEntry ent, List<DjtTableEntry> list) {
    	list.add(ent);
    	if (ent.getChildren() != null) {
	    	for (DjtTableEntry e : ent.getChildren()) {
	    		flatten(e, list);
	    	}
    	}
    }
    
    /**
     * Syncing the buttons before painting keeps separators and enabled states current without a
     * listener on each action.
     */
    protected void paintComponent(Graphics g) {
    	updateButtons();
    	super.paintComponent(g);
    }
}
