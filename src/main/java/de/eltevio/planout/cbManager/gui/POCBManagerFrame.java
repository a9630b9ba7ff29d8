/*
 * Main window of the characteristic bar manager. It registers itself with the POCBManager, builds
 * a POCBManagerPanel holding the bar list and the attribute list, and wires menu and toolbar
 * actions to those lists. initActions fills moActions once, and the menu and toolbar builders then
 * pick actions by index, so the order of that list is binding. refreshCBData redisplays all bar
 * definitions and refreshCBAttData shows one bar's attributes sorted by sort number. The window
 * starts at 800x600 centred, then takes the geometry stored in the ini file, and closing it exits
 * the application.
 */
package de.eltevio.planout.cbManager.gui;

import de.eltevio.common.gui.OCMenuItemMouseListener;
import de.eltevio.common.util.OCMenu;
import de.eltevio.planout.cbManager.POCBManager;
import de.eltevio.planout.cbManager.actions.POAddCBAttAction;
import de.eltevio.planout.cbManager.actions.POCBAttDetailAction;
import de.eltevio.planout.cbManager.actions.POCBDetailAction;
import de.eltevio.planout.cbManager.actions.PODeleteCBAction;
import de.eltevio.planout.cbManager.actions.PONewCBAction;
import de.eltevio.planout.cbManager.actions.POQuitAction;
import de.eltevio.planout.cbManager.actions.PORemoveCBAttAction;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POCharacteristic;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POFrame;
import de.eltevio.planout.common.gui.action.POActionShowAboutDialog;
import de.eltevio.planout.common.gui.action.POActionShowHelp;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POComparatorCBAttBySortNo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import org.apache.log4j.Category;

public class POCBManagerFrame extends POFrame {

  private static Category LOG = Category.getInstance(POCBManagerFrame.class);

  /**
   * Statuszeile zur Anzeige.
   */
  public static final JLabel moStatusLabel = new JLabel();

  protected POCBManagerPanel moCBPanel;

  /**
   * Liste von Actions, wird mit initActions() initialisiert.
   */
  protected ArrayList moActions = new ArrayList();

  /**
   * Public constructor.
   * 
   * @param poCBManager	CB manager, also main controller.
   */
  public POCBManagerFrame(POCBManager poCBManager) {

    super(JPOMessages.getString("l_CBManagerApp"), new POIdentifier("", "CBManager"));

    // The frame is registered with the manager before its panel exists; moCBPanel is still null at
    // this point.
    poCBManager.setFrame(this);

    // PlanOUT CB List
    moCBPanel = new POCBManagerPanel(this);
    moCBPanel.writeDataToPanel(poCBManager.getCBDefs());

    // Must run after moCBPanel is built, since the actions capture its lists, and before the menus
    // and toolbar, which read moActions by index.
    initActions();
    setIconImage(JPOInterface.mstrApplication.getImage().getImage());
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    /**
     * Event on close.
     */
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing the frame ends the whole application through JPOInterface, in addition to the
        // dispose set above.
        JPOInterface.getInstance().exitApp();
      }
    });

    // Create the menu bar.
    JMenuBar loBar = new JMenuBar();
    setJMenuBar(loBar);
    loBar.add(initMenuDatei());
    loBar.add(initMenuBearbeiten());
    loBar.add(initMenuHelp());

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(initToolBar(), BorderLayout.NORTH);
    getContentPane().add(moCBPanel, BorderLayout.CENTER);
    getContentPane().add(moStatusLabel, BorderLayout.SOUTH);

    try {
      // Any exception while reading the database info leaves an empty status line instead of
      // failing construction.
      moStatusLabel.setText(JPOGetDBInterface.getDBInstance().getDBData().getDBInfoShortString());
    } catch (Exception ex) {
      moStatusLabel.setText("");
    }
    
    
    // Order matters: fixed size, centre, then readUserProperties uses the current geometry as
    // defaults, so with no ini entries the centred 800x600 window is kept.
    setSize(800, 600);
    moveCenter();
    readUserProperties();
    setVisible(true);
  }

  public void refreshCBData(Hashtable poCBDefs) {
    moCBPanel.writeDataToPanel(poCBDefs);
  }

  public void refreshCBAttData(POCharacteristicBar poCB) {

    JList loList = moCBPanel.moCBAttList;
    Vector loCBAttList = new Vector();

    // A null bar, or a null or empty attribute map, clears the list by setting empty data.
    if (poCB == null || poCB.getCharacteristicDefList() == null || poCB.getCharacteristicDefList().size() == 0) {
      loList.setListData(loCBAttList);
      return;
    }

    //alle Att durch iterieren und Liste initialisieren
    Iterator i = poCB.getCharacteristicDefList().values().iterator();

    // Map values come out in no defined order, so they are collected into a Vector and sorted
    // before display.
    while (i.hasNext()) {

      POCharacteristic loCBAtt = (POCharacteristic) i.next();
      loCBAttList.add(loCBAtt);
    }

    //list nach SortNo sortieren
    Collections.sort(loCBAttList, new POComparatorCBAttBySortNo());
    loList.setListData(loCBAttList);

    return;
  }

  public JSplitPane getSplitPane() {
    return moCBPanel.getSplitPane();
  }

  /**
   * Index order used elsewhere: 0 quit, 1 new bar, 2 delete bar, 3 add attribute, 4 remove
   * attribute, 5 about, 6 bar detail, 7 attribute detail; the detail actions appear only on the
   * toolbar.
   */
  protected void initActions() {
    moActions.add(new POQuitAction());
    moActions.add(new PONewCBAction());
    moActions.add(new PODeleteCBAction(moCBPanel.moCBList));
    moActions.add(new POAddCBAttAction(moCBPanel.moCBList));
    moActions.add(new PORemoveCBAttAction(moCBPanel.moCBList, moCBPanel.moCBAttList));
    moActions.add(new POActionShowAboutDialog(this));

    moActions.add(new POCBDetailAction(moCBPanel.moCBList));
    moActions.add(new POCBAttDetailAction(moCBPanel.moCBList, moCBPanel.moCBAttList));
  }

  protected JMenu initMenuDatei() {
    OCMenu loMenu = new OCMenu(JPOMessages.getString("m_Datei"));
    // The mnemonic is the first character of a localized string; an empty string makes charAt
    // throw StringIndexOutOfBoundsException.
    loMenu.setMnemonic((JPOMessages.getString("a_Datei")).charAt(0));

    // Get mouse events to display description in status line
    loMenu.add((Action) moActions.get(0)).addMouseListener(new OCMenuItemMouseListener(moStatusLabel));
    return loMenu;
  }

  protected JMenu initMenuBearbeiten() {

    OCMenu loMenu = new OCMenu(JPOMessages.getString("m_Bearbeiten"));
    loMenu.setMnemonic(JPOMessages.getString("a_Bearbeiten").charAt(0));

    // Get mouse events to display description in status line
    loMenu.add((Action) moActions.get(1)).addMouseListener(new OCMenuItemMouseListener(moStatusLabel));
    loMenu.add((Action) moActions.get(2)).addMouseListener(new OCMenuItemMouseListener(moStatusLabel));
    loMenu.addSeparator();
    loMenu.add((Action) moActions.get(3)).addMouseListener(new OCMenuItemMouseListener(moStatusLabel));
    loMenu.add((Action) moActions.get(4)).addMouseListener(new OCMenuItemMouseListener(moStatusLabel));

    return loMenu;
  }

  /**
   * DropDown-Menu Hilfe.
   * 
   * @return Hilfe-Menu.
   */
  protected JMenu initMenuHelp() {

    // Menu Hilfe.
    OCMenu loMenu = new OCMenu("?");
    loMenu.setMnemonic('?');

    // Get mouse events to display description in status line
    loMenu.add((Action) moActions.get(5)).addMouseListener(new OCMenuItemMouseListener(moStatusLabel));

    // The help action is created here and not kept in moActions.
    JMenuItem loItem = loMenu.add(new POActionShowHelp(this));
    loItem.addMouseListener(new OCMenuItemMouseListener(moStatusLabel));

    return loMenu;
  }

  protected JToolBar initToolBar() {
    
    JToolBar loToolBar = new JToolBar();

    addAction(loToolBar, (Action) moActions.get(1));
    addAction(loToolBar, (Action) moActions.get(2));
    loToolBar.addSeparator();
    addAction(loToolBar, (Action) moActions.get(3));
    addAction(loToolBar, (Action) moActions.get(4));
    loToolBar.addSeparator();
    addAction(loToolBar, (Action) moActions.get(6));
    addAction(loToolBar, (Action) moActions.get(7));
    return loToolBar;
  }

  protected void addAction(JToolBar t, Action a) {
    JButton b = new JButton();

    if (a.getValue(Action.SMALL_ICON) != null) {
      // With an icon present, this Swing client property makes the button show only the icon and
      // not the action's name.
      b.putClientProperty("hideActionText", Boolean.TRUE);
    }
    
    // Actions without a mnemonic return null, so no mnemonic is set for them.
    Integer i = (Integer) a.getValue(Action.MNEMONIC_KEY);
    
    if (i != null) {
      b.setMnemonic(i.intValue());
    }
    
    b.setAction(a);
    b.setMargin(new Insets(2, 2, 2, 2));
    b.addMouseListener(new OCMenuItemMouseListener(moStatusLabel));
    t.add(b);
  }

  /**
   * Clamps the frame to the screen and centres it; for a 1280x1024 screen and an 800x600 frame the
   * location is (240, 212).
   */
  protected void moveCenter() {

    // Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();

    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    
    setSize(frameSize);
    setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    LOG.debug("Size: " + frameSize + " Loc: " + (screenSize.width - frameSize.width) / 2 + "," + (screenSize.height - frameSize.height) / 2);
  }

  protected void readUserProperties() {

    //Frame-Eigenschaften aus ini-Datei lesen
    JPOIniInterface loIni = JPOInterface.getInstance().getIni();
    // Each key defaults to the current value, so a missing entry keeps the present geometry; a
    // stored value that is not an integer makes parseInt throw NumberFormatException out of the
    // constructor.
    int x = Integer.parseInt(loIni.getSetting("window", "CB_X-Position", String.valueOf(getX())));
    int y = Integer.parseInt(loIni.getSetting("window", "CB_Y-Position", String.valueOf(getY())));
    int width = Integer.parseInt(loIni.getSetting("window", "CB_Width", String.valueOf(getWidth())));
    int height = Integer.parseInt(loIni.getSetting("window", "CB_Height", String.valueOf(getHeight())));
    int divider =
      Integer.parseInt(loIni.getSetting("window", "CB_Split_Position", String.valueOf(getSplitPane().getDividerLocation())));

    setSize(width, height);
    setLocation(x, y);
    // The divider location is read from the split pane before it is set, so a missing
    // CB_Split_Position leaves it unchanged.
    getSplitPane().setDividerLocation(divider);
  }

}
