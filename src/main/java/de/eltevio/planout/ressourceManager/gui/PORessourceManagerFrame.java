package de.eltevio.planout.ressourceManager.gui;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.IPOGetPermission;
import de.eltevio.planout.common.dataObject.IPOPermission;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POFrame;
import de.eltevio.planout.common.gui.POGradientPanel;
import de.eltevio.planout.common.gui.POGradientTree;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.ressourceManager.gui.action.PORMQuitAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMRefreshAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMShowColorLegendAction;
import de.eltevio.planout.ressourceManager.gui.listener.PORMTreeMouseListener;
import de.eltevio.planout.ressourceManager.gui.listener.PORMTreeSelectionListener;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.gui.renderer.PORMTreeCellRenderer;
import de.eltevio.planout.ressourceManager.gui.renderer.PORMUnsufficientRightsPanel;
import de.eltevio.planout.ressourceManager.gui.table.PORMSubResourceTable;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Category;
import org.jdesktop.jxlayer.JXLayer;

/**
 * Das ist der komplizierte Frame des Ressourcen-Managers so halt.<br>
 * Wenn irgendwas nicht ganz klar ist, dann bitte sagen.
 */
public class PORessourceManagerFrame extends POFrame implements IPOGetPermission, ListSelectionListener {

    /**
     * Log4j
     */
    private final static Category LOG = OCLogCategory.getInstance(PORessourceManagerFrame.class);

    /** Zeigt die Statusmeldungen im unteren Teil des RessMan an. */
    private final JLabel moStatusLabel = new JLabel(" ");

    /**
     * Die SplitPane hat zwei Komponenten, die durch einen Balken getrennt werden.
     */
    private final JSplitPane moSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    /** In diesem Panel werden links die Registerkarten der Baeume angezeigt. */
    private JTabbedPane moTreeTabs = new JTabbedPane();

    /** In diesem Panel werden rechts die Registerkarten angezeigt. */
    private JTabbedPane moResTabs = new JTabbedPane();

    /** Zeigt den ResourcenBaum an. */
    private JTree moResTree;

    /** Zeigt den Kalenderbaum an. Aufgrund des Designs wird in einem Tab der Calendartree angezeigt */
    private JTree moCalendarTree;

    /** Zeigt den KalenderPanel an. Aufgrund des Designs wird in einem Tab der Calendartree angezeigt */
    private JScrollPane moCalSP;

    /** Unsichtbares Panel, das die gerade nicht angezeigte rechte Komponente aufnimmt. */
    private JPanel moInvisiblePanel = new JPanel();

    /** Suchfeld ueber dem Ressourcenbaum. */
    private JTextField mFindText = new JTextField();

    /** Der Kalender-Manager */
    private POWorkcalendarManager moCalManager;

    /**
     * Verwaltet die Ressource die mit Strg+C ausgewählt wird - Temporaer solange bis Strg+C und Strg+V ausgefuehrt
     * wurden.
     */
    private long moCopyResourceID;

    /**
     * Verwaltet die Role die mit Strg+C ausgewählt wird - Temporaer solange bis Strg+C und Strg+V ausgefuehrt wurden.
     */
    private long moCopyRoleID;

    /** Die Maininstanz des ResourcenManagers */
    private static PORessourceManagerFrame moInstance;

    private PORMSubResourceTable moSubResourceTable;

    private POWorkcalendarPanel moWorkcalendarPanel;

    /**
     * Diese Methode stellt sicher das die Anwendung nur einmal gestartet werden kann.
     * <p>
     * Wenn ReessManager.getInstance() == null dann new RessourcenManagerFrame sonst passiert nix
     * 
     * @return moInstance
     */
    public static PORessourceManagerFrame getInstance() {
        if (moInstance == null) {
            moInstance = new PORessourceManagerFrame();
        }
        return moInstance;
    }

    /**
     * Prueft, ob der Ressourcenmanger schon gestartet wurde
     * 
     * @return true/false
     */
    public static boolean existsInstance() {
        return null != moInstance ? true : false;
    }

    /**
     * Konstruktor des RM.
     * <p>
     * Diese privaten Konstruktoren gibt es damit von Aussen kein new RessourcenManagerFrame() verwendet werden kann,
     * sondern nur die getInstance.
     */
    private PORessourceManagerFrame() {
        // Constructor is private; instances are created only through getInstance. Errors during
        // layout or the first refresh are logged and the frame is still returned.
        super(JPOMessages.getString("p_resourcemanager_titel"), new POIdentifier("", "RessourcenManager"));
        // Registers this frame as the shared root frame, which windowClosing later passes to the
        // quit action.
        JOptionPane.setRootFrame(this);
        moResTree = new POGradientTree(POResourceTreeModel.getInstance());

        moWorkcalendarPanel = new POWorkcalendarPanel(this);
        try {
            jbInit();

            setWindowGeometry();

            // RessMan refreshen
            new PORMRefreshAction().actionPerformed(null);
        } catch (Exception e) {
            LOG.error(e, e);
        }
    }

    /**
     * Setzt Fenstermaße und Position auf den Wert aus der Ini oder den Voreinstellungen (600 * 800, linke obere
     * Ecke).
     */
    private void setWindowGeometry() {
        JPOIniInterface loInter = JPOInterface.getInstance().getIni();
        int height = Integer.parseInt(loInter.getSetting("window", "Height", "600"));
        int width = Integer.parseInt(loInter.getSetting("window", "Width", "800"));
        int x = Integer.parseInt(loInter.getSetting("window", "X-Position", "0"));
        int y = Integer.parseInt(loInter.getSetting("window", "Y-Position", "0"));
        setSize(width, height);
        setLocation(new Point(x, y));
    }

    /**
     * Der Pfad zum für den JTree{@link PORessourceManagerFrame#moResTree} wird hier gespeichert wenn zum Kalendertree
     * gewechselt wird. Sobald der {@link PORessourceManagerFrame#moResTree} wieder aktiviert wird, wird der Pfad wieder
     * gesetzt. Dadurch bleibt die Auswahl erhalten.
     */
    TreePath loPath = null;

    /**
     * Gibt den Baum zurück, welcher gerade im {@link PORessourceManagerFrame#getTreeTabs()} sichtbar ist.
     * <p>
     * <b>Achtung:</b> als default wird der {@link PORessourceManagerFrame#moResTree} zurückgegeben.
     * 
     * @return {@link JTree}
     */
    public JTree getCurrentVisibleTree() {
        // Decides by the selected tab's component; any tab other than CALTREETAB, the default
        // included, yields the resource tree.
        if (moTreeTabs.getSelectedComponent().equals(CALTREETAB)) {
            return moCalendarTree;
        } else {
            return moResTree;
        }
    }

    /**
     * Hier werden die Komponenten des ResMan zusammen gesetzt .
     * 
     * @throws Exception Fehlermeldung.
     */
    private void jbInit() throws Exception {
        this.setIconImage(POResourceLoader.APPIMAGE_RESOURCES.getImage());
        // Panel für gesamte Inhalte
        JPanel loAllPanel = (JPanel) this.getContentPane();
        loAllPanel.setLayout(new BorderLayout());

        // Unsichtbares Panel, nimmt die gerade ausgeblendete rechte Komponente auf
        moInvisiblePanel.setLayout(new BorderLayout());
        // Zero size and hidden, so parked components take no space in the EAST region.
        moInvisiblePanel.setSize(new Dimension(0, 0));
        moInvisiblePanel.setVisible(false);
        loAllPanel.add(moInvisiblePanel, BorderLayout.EAST);
        moInvisiblePanel.setVisible(false);

        // Closing does nothing by itself; the window listener hands it to the quit action, which
        // decides whether the frame goes away.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowOpened(WindowEvent e) {
                // Selects the first visible row once the window is shown, so toolbar and menubar
                // start with a selection.
                moResTree.setSelectionRow(0);
            }

            @Override
            public void windowClosing(WindowEvent e) {
                new PORMQuitAction(JOptionPane.getRootFrame()).actionPerformed(null);
            }
        });
        // Split Pane Konfiguration
        moSplit.setContinuousLayout(true);
        // Listener der die gemerkte Position des Dividers setzt, damit diese
        // nicht bei Baumänderung verloren geht / sich verschiebt
        moSplit.addContainerListener(new ContainerListener() {

            @Override
            public void componentAdded(ContainerEvent poEvt) {
                // Swapping the right component would otherwise let the split pane recompute the
                // divider from preferred sizes; the stored value is restored after every add and
                // remove.
                moSplit.setDividerLocation(miDividerLocation);
                moSplit.setLastDividerLocation(miDividerLocation);
            }

            @Override
            public void componentRemoved(ContainerEvent poEvt) {
                moSplit.setDividerLocation(miDividerLocation);
                moSplit.setLastDividerLocation(miDividerLocation);
            }
        });

        // Divider mindestens auf 250px setzen
        if (moSplit.getLastDividerLocation() < 250) {
            miDividerLocation = 250;
            moSplit.setDividerLocation(250);
            moSplit.setLastDividerLocation(250);
        }
        moSplit.setDividerSize(2);
        // Only the split pane divider gets the drag listener; the stored location is changed
        // nowhere else.
        for (final Component loComp : moSplit.getComponents()) {
            if (loComp instanceof BasicSplitPaneDivider) {
                loComp.addMouseListener(new MouseAdapter() {

                    private boolean mbDividerIsMoved = false;

                    @Override
                    public void mousePressed(MouseEvent poEvt) {

                        super.mousePressed(poEvt);

                        // getMousePosition returns null when the pointer is outside the split
                        // pane, in which case the previous drag flag stays as it was.
                        if (null != moSplit.getMousePosition()) {
                            // Toleranz von 10px links und rechts des Dividers
                            if (moSplit.getMousePosition().getX() < miDividerLocation + 10
                                    && moSplit.getMousePosition().getX() > miDividerLocation - 10) {
                                // Divider "gegriffen"
                                mbDividerIsMoved = true;
                            } else {
                                mbDividerIsMoved = false;
                            }
                        }

                    }

                    @Override
                    public void mouseReleased(MouseEvent poEvt) {
                        super.mouseReleased(poEvt);
                        if (mbDividerIsMoved) {
                            Point loMousePos = moSplit.getMousePosition();
                            if (null != loMousePos) {
                                // Neue Position merken
                                miDividerLocation = loMousePos.x;
                                moSplit.setDividerLocation(loMousePos.x);
                                moSplit.setLastDividerLocation(loMousePos.x);
                            }
                            mbDividerIsMoved = false;
                        }

                    }

                });
            }
        }
        // Kalendertree erbauen
        moCalSP = new JScrollPane();
        // The calendar manager gets moCalSP, the scroll pane later swapped in as the right
        // component when the calendar tab is active.
        moCalManager = new POWorkcalendarManager(moIdentifier, this, moCalSP);// CalMan bauen

        // Menubar und Toolbar bauen und uebergeordneten Klassen bekannt machen
        PORMMenuBar loMenubar = new PORMMenuBar(this, moStatusLabel, new POIdentifier(getFullIdentifier(), ""));
        PORMToolbar loToolbar = new PORMToolbar(new POIdentifier(moIdentifier.getFullIdentifier(), ""), this);

        moCalendarTree = moCalManager.getTree();
        // Must run after moCalendarTree is assigned, because listeners are attached to both trees.
        configureTree(moSplit, loToolbar, loMenubar);
        moWorkcalendarPanel.addTableSelectionListener(loToolbar);
        moWorkcalendarPanel.addTableSelectionListener(loMenubar);
        moWorkcalendarPanel.addTableSelectionListener(this);
        this.setJMenuBar(loMenubar);// Menu setzen

        // Builds moResTabs before it is set as the split pane's right component on the next line.
        getTabbedPane(loMenubar, loToolbar);

        // SplitPane konfigurieren
        moSplit.setRightComponent(moResTabs);
        POGradientPanel loGradi = new POGradientPanel();
        loGradi.setLayout(new BorderLayout());
        loGradi.add(moResTree, BorderLayout.CENTER);
        loGradi.add(mFindText, BorderLayout.NORTH);

        RESTREETAB.setViewportView(loGradi);
        RESTREETAB.setName(JPOMessages.getString("l_Ressourcen"));
        moTreeTabs.add(RESTREETAB);

        POGradientPanel loGradi2 = new POGradientPanel();
        loGradi2.setLayout(new BorderLayout());
        moCalManager.getTree().setOpaque(false);
        loGradi2.add(moCalManager.getTree(), BorderLayout.CENTER);
        CALTREETAB.setViewportView(loGradi2);
        CALTREETAB.setName(JPOMessages.getString("l_Kalender"));
        moTreeTabs.add(CALTREETAB);
        // Listener der die Auswahl aufhebt
        moTreeTabs.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent poEvt) {
                // Any tab change resets both copy IDs, so a Ctrl+C done in one tree can never be
                // pasted after switching trees.
                if (poEvt instanceof ChangeEvent && poEvt.getSource().equals(moTreeTabs)) {
                    moCopyResourceID = 0;
                    moCopyRoleID = 0;

                    moCalendarTree.getSelectionModel().clearSelection();
                    if (moTreeTabs.getSelectedComponent().equals(CALTREETAB)) {
                        // Saves the resource selection before clearing it, so that switching back
                        // restores it; loPath is overwritten on every switch to the calendar tab,
                        // even when nothing was selected.
                        loPath = moResTree.getSelectionPath();
                        moResTree.clearSelection();
                        moWorkcalendarPanel.clearSelection();
                        // The right component not shown is parked in the hidden panel, so
                        // moResTabs and moCalSP stay in a live container and keep their state
                        // while swapped out.
                        moInvisiblePanel.removeAll();
                        moInvisiblePanel.add(moResTabs, BorderLayout.CENTER);
                        // Replacing the right component fires componentRemoved and componentAdded,
                        // and the split pane listener then puts the divider back at
                        // miDividerLocation.
                        moSplit.setRightComponent(moCalSP);
                    } else {
                        moInvisiblePanel.removeAll();
                        moInvisiblePanel.add(moCalSP, BorderLayout.CENTER);
                        moSplit.setRightComponent(moResTabs);
                        if (null != loPath) {
                            moResTree.setSelectionPath(loPath);
                        }
                    }
                    // Toolbar and menubar are refreshed by hand, because clearing selections here
                    // alone does not describe which tab is now active.
                    loToolbar.valueChanged();
                    loMenubar.valueChanged();
                }
            }
        });

        mFindText.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                JTree tree = getInstance().getRessourcesTree();
                // getMinSelectionRow returns an int, so the boxed value is never null; with
                // nothing selected it is -1 and the search starts at row 0.
                Integer row = tree.getMinSelectionRow();
                if (row == null) {
                    row = 1;
                }
                // The search starts one row below the current selection, so pressing Enter again
                // moves on to the next match rather than finding the same row.
                TreePath path = moResTree.getNextMatch(mFindText.getText(),
                        row + 1 < tree.getRowCount() ? row + 1 : 0, Position.Bias.Forward);
                System.out.println(path);
                if (path != null) {
                    moResTree.setSelectionPath(path);
                    moResTree.scrollPathToVisible(path);
                }
            }
        });

        // anzeigen:
        moSplit.setLeftComponent(moTreeTabs);
        JPanel loCenterPanel = new JPanel(new BorderLayout());
        loCenterPanel.add(moSplit, BorderLayout.CENTER);
        loCenterPanel.add(moStatusLabel, BorderLayout.SOUTH);
        loAllPanel.add(loCenterPanel, BorderLayout.CENTER);
        loAllPanel.add(loToolbar, BorderLayout.NORTH);

        // Frame fuer den Warte-Cursor registrieren
        JPOInterface.getInstance().addComponentToShowWaitCursor(this);
    }

    /**
     * Gibt das Arbeitskalender-Panel zurück
     * 
     * @return {@link POWorkcalendarPanel}
     */
    public POWorkcalendarPanel getCurrentWorkcalendarPanel() {
        return moWorkcalendarPanel;
    }

    /**
     * TabbedPane bauen
     * <p>
     * Hier wird die rechte Tabbedpane gebaut, mit dem Ressourcenkalender und den Unter-Ressourcen
     * 
     * @param poMenu Die Menubar
     * @param poTool Die Toolbar
     */
    private void getTabbedPane(PORMMenuBar poMenu, PORMToolbar poTool) {
        moResTabs.removeAll();

        // KalendarPane hinzufuegen
        moResTabs.add(JPOMessages.getString("l_Ressourcenkalender"), moWorkcalendarPanel);

        JPanel loGradi = new POGradientPanel();
        loGradi.setLayout(new BorderLayout());
        JTable loTabel = getSubResourceTable();

        // The sub-resource tab is added only when the table is visible; the change listener below
        // still uses moSubResourceTable, which getSubResourceTable has always set by then.
        if (loTabel.isVisible()) {
            loTabel.setOpaque(false);
            JScrollPane loScroll = new JScrollPane(loTabel);
            JXLayer<JScrollPane> loLayer = new JXLayer<JScrollPane>(loScroll);

            // The layer shows an insufficient-rights overlay based on this frame's getPermission,
            // the currently selected resource.
            PORMUnsufficientRightsPanel ui = new PORMUnsufficientRightsPanel(this, this);
            loLayer.setUI(ui);

            loGradi.add(loLayer, BorderLayout.CENTER);
            moResTabs.add(JPOMessages.getString("str_RM_Unterressourcen"), loGradi);
        }
        moResTabs.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent poEvt) {
                if (poEvt instanceof ChangeEvent && poEvt.getSource().equals(moResTabs)) {
                    POResourceTreeModel.getInstance().setSecondarySelectedResource(null);
                    moSubResourceTable.getSelectionModel().clearSelection();
                }
            }
        });

    }

    /**
     * Die Tabelle wird als gemeinsame Instanz bezogen.<br>
     * Hiermit kann sichergestellt werden, das immer die selbe Komponente fuer die Tabelle verwendet wird.
     * 
     * @return Die Tabelle
     */
    private JTable getSubResourceTable() {
        if (null == moSubResourceTable) {
            moSubResourceTable = PORMSubResourceTable.getInstance(new POIdentifier("RessourcenManager", "Unterressourcen anzeigen"));
        }
        return moSubResourceTable;
    }

    /**
     * Configures renderer, listeners and key bindings of the trees.
     */
    private void configureTree(JSplitPane loSplit, PORMToolbar loToolbar, PORMMenuBar loMenubar) {
        moResTree.setRootVisible(false);
        // The root is hidden, so the root resources node is expanded explicitly; otherwise the
        // tree would appear empty.
        moResTree.expandPath(new TreePath(((POResourceTreeModel) moResTree.getModel()).getRootResources()));
        moResTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        moResTree.setCellRenderer(new PORMTreeCellRenderer());

        moResTree.addTreeSelectionListener(loToolbar);
        moResTree.addTreeSelectionListener(loMenubar);

        moCalendarTree.addTreeSelectionListener(loToolbar);
        moCalendarTree.addTreeSelectionListener(loMenubar);

        moResTree.addTreeSelectionListener(new PORMTreeSelectionListener(new POIdentifier(getFullIdentifier(), "")));
        moResTree.addMouseListener(new PORMTreeMouseListener(new POIdentifier(getFullIdentifier(), "")));

        // Masking the tree's own Ctrl+C and Ctrl+V bindings keeps the default tree transfer
        // handler from acting on these keys.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
        KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
        InputMap map = moResTree.getInputMap();
        map.put(copy, "none");
        map.put(paste, "none");
    }

    /**
     * Diese methode holt die registerkarten und gibt sie zurück
     * 
     * @return moTreeTabs
     */
    public JTabbedPane getTreeTabs() {
        return moTreeTabs;
    }

    /**
     * Gibt die SplitPane zurück
     * 
     * @return moSplit
     */
    public JSplitPane getSplitPane() {
        return moSplit;
    }

    /**
     * Diese Methode liefert den Kalendermanager zurück
     * 
     * @return moCalManager
     */
    public POWorkcalendarManager getWorkCalendarInstance() {
        return moCalManager;
    }

    /**
     * Gibt den Ressourcentree zurück
     * 
     * @return moResTree
     */
    public JTree getRessourcesTree() {
        return moResTree;
    }

    /**
     * Gibt die Resource zurück, welche mit <b>Strg+C</b> selektiert wird.
     * 
     * @return Resource
     */
    public PO2Resource getCopyResource() {
        // ID 0 means nothing copied; a missing ID or one of another type yields null.
        JPOInterfaceResource loRes = POResourceTreeModel.getInstance().findResourceByID(moCopyResourceID);
        return loRes instanceof PO2Resource ? (PO2Resource) loRes : null;
    }

    /**
     * Gibt die Role zurück, welche mit <b>Strg+C</b> selektiert wird.
     * 
     * @return Role
     */
    public PO2ResourceRole getCopyRole() {
        // Roles are looked up in the same model as resources; only a PO2ResourceRole is returned,
        // otherwise null.
        JPOInterfaceResource loRes = POResourceTreeModel.getInstance().findResourceByID(moCopyRoleID);
        return loRes instanceof PO2ResourceRole ? (PO2ResourceRole) loRes : null;
    }

    /**
     * Setzt die Copy-Ressource.
     * 
     * @param poCopyResource
     */
    public void setCopyResource(PO2Resource poCopyResource) {
        // Null clears the copy by storing 0, the value getCopyResource treats as empty.
        if (null != poCopyResource) {
            moCopyResourceID = poCopyResource.getID();
        } else {
            moCopyResourceID = 0;
        }
    }

    /**
     * Setzt die Copy-Role.
     * 
     * @param poCopyRole
     */
    public void setCopyRole(PO2ResourceRole poCopyRole) {
        if (null != poCopyRole) {
            moCopyRoleID = poCopyRole.getID();
        } else {
            moCopyRoleID = 0;
        }
    }

    /**
     * Gibt den WorkcalendarPanel zurück
     * 
     * @return moWorkcalendarPanel
     */
    public POWorkcalendarPanel getWorkcalendarPanel() {
        return this.moWorkcalendarPanel;
    }

    /**
     * Starts at 250 so the split pane listeners and the minimum check in jbInit agree; it is
     * updated only when a drag on the divider is released and then reapplied whenever the split
     * pane gains or loses a child.
     */
    private int miDividerLocation = 250;
    /**
     * Both tab scroll panes are static and shared by every instance; getCurrentVisibleTree and the
     * tab change listener compare against them, so any other component placed in moTreeTabs is
     * treated as the resource tree.
     */
    public static final JScrollPane RESTREETAB = new JScrollPane();
    public static final JScrollPane CALTREETAB = new JScrollPane();

    /*
     * (non-Javadoc)
     * @see de.eltevio.planout.common.dataObject.IPOGetPermission#getPermission()
     */
    @Override
    public IPOPermission getPermission() {
        return POResourceTreeModel.getInstance().getSelectedResource();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Called for selection changes in the work calendar table, which registers this frame in
        // jbInit.
        PORMShowColorLegendAction.refreshDayTypeCountLabels();
    }

}
