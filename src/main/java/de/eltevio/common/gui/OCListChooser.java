/*
 * Shows a modal dialog that lists the objects of a given Vector, sorted by their toString text,
 * under a filter field that narrows the list to entries matching the typed text as a prefix
 * pattern. Each constructor stores the vector and selection mode and then calls initDialog, which
 * sorts, wires the listeners, builds the layout and fills the list once. showDialog packs, centres
 * and blocks in setVisible. A double click, Enter in the list or the OK button stores the selected
 * values in moSelection and disposes. Cancel and dialogClosing set moSelection to null, and
 * showDialog returns whichever value is there.
 */
package de.eltevio.common.gui;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCWildcardMatch;
import de.eltevio.common.util.PORenderMatcherResourcesLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesNonLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesRole;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Eine auswaehlbare Liste mit Filterfeld, aus der ein oder mehrere Eintraege ausgewaehlt werden koennen.
 */
public class OCListChooser extends OCEscapeDialog
{

    /**
     * normal ein wert waehlbar
     */
    public final static int       SINGLE_SELECTION          = ListSelectionModel.SINGLE_SELECTION;
    /**
     * <code>ListSelectionModel</code> value that means multiple ranges of indices can be selected, either with shift, ctrl
     * or by click and drag
     */
    public final static int       MULTIPLE_INTERVAL_SELECTION = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;

    /**
     * <code>ListSelectionModel</code> value for a single-selection model in which only one <em>range</em> of contiguous
     * values can be selected at a time.
     * 
     * @see ListSelectionModel#SINGLE_INTERVAL_SELECTION
     */
    public final static int       SINGLE_INTERVAL_SELECTION = ListSelectionModel.SINGLE_INTERVAL_SELECTION;

    /**
     * Filter field; its whole text is passed to refreshList on every key release except Up and
     * Down.
     */
    private JTextField            moTextSelecter            = new JTextField();
    /**
     * Holds only the entries that pass the current filter, while moDataVector keeps the full set
     * to refill from.
     */
    private DefaultListModel      moListModel               = new DefaultListModel();
    private JList                 moList                    = new JList(moListModel);
    private JScrollPane           moScrollPane              = new JScrollPane(moList);

    /**
     * Same reference as the caller's vector, so the sort in initDialog reorders the caller's list
     * in place.
     */
    private Vector                moDataVector              = null;
    /**
     * A ListSelectionModel mode, passed unchanged to moList.setSelectionMode.
     */
    private int                   miSelectionType;
    /**
     * Switched to case-insensitive matching in initDialog before the first refreshList.
     */
    OCWildcardMatch               matcher                   = new OCWildcardMatch();
    /**
     * After OK, a double click or Enter this is the selection array, which is empty rather than
     * null when nothing was selected, so the caller can tell a cancel from an empty choice.
     */
    private Object[]              moSelection;                                            /* NULL wenn abgebrochen */
    JButton                       moOKButton                = new JButton(
                                                                JPOMessages.getString("b_com_LC_ok"));
    JButton                       moCancelButton            = new JButton(
                                                                JPOMessages.getString("b_com_LC_abbrechen"));

    public OCListChooser(Vector poVec, Frame poParent, String pstrTitle, int piSelectionType)
    {
        super(poParent, pstrTitle, true);
        // Modality makes setVisible(true) in showDialog block until dispose, so moSelection is
        // already set when it is returned.
        setModal(true);
        moDataVector = poVec;
        miSelectionType = piSelectionType;
        // Must run after both fields are assigned, because it sorts moDataVector and applies
        // miSelectionType.
        initDialog();

    }

    /*
     * @param piSelectionType Moeglichkeit aus einem Intervall von Elementen zu waehlen oder eben nur einzeln
     * ListChooser.MULTIPLE_INTERVAL_SELECTION oder ListChooser.SINGLE_SELECTION
     */
    public OCListChooser(Vector poVec, Dialog poParent, String pstrTitle, int piSelectionType)
    {
        super(poParent, pstrTitle, true);
        setModal(true);
        moDataVector = poVec;
        miSelectionType = piSelectionType;
        initDialog();
    }

    @SuppressWarnings("unchecked")
    private void initDialog()
    {
        // sortieren des Vectors
        Collections.sort(moDataVector, new Comparator()
        {
            // Orders by String.compareTo of the toString texts, which compares character codes, so
            // "Zeta" sorts before "alpha"; a null element would throw here.
            public int compare(Object o1, Object o2)
            {
                return o1.toString().compareTo(o2.toString());
            }
        });


        // Only a starting size; pack() below may widen the dialog further.
        this.setPreferredSize(new Dimension(400, 500));
        getContentPane().setLayout(new BorderLayout());
        // Enter typed in the filter field, which has no ActionListener, reaches the root pane and
        // fires OK with the current list selection.
        this.getRootPane().setDefaultButton(moOKButton);

        // Only fires while the dialog itself has focus: arrow keys jump to the first list entry,
        // and letters or digits send focus to the filter field.
        this.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP)
                {
                    moList.setSelectedIndex(0);
                    moList.requestFocus();

                }
                // a-z und 0-9
                else if ((e.getKeyCode() >= KeyEvent.VK_A && e.getKeyCode() <= KeyEvent.VK_Z)
                    || (e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9))
                {
                    moTextSelecter.requestFocus();
                }

            }
        });

        moTextSelecter.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                // Arrow keys are skipped so they don't rebuild the list and lose the selection;
                // any other released key, modifiers included, refilters.
                if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP)
                {

                }
                else
                {
                    refreshList(((JTextField) e.getSource()).getText());
                }
            }
        });



        moList.setVisibleRowCount(15);
        moList.setSelectionMode(miSelectionType);
        moList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // The first click of a double click has already selected the row, so the selection
                // read here is the clicked entry.
                if (e.getClickCount() == 2)
                {
                    moSelection = moList.getSelectedValues();
                    dispose();
                }
            }
        });
        moList.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                if (e.getKeyChar() == '\n')
                {
                    moSelection = moList.getSelectedValues();
                    dispose();
                }
            }
        });
        moList.setAutoscrolls(true);


        // Wraps the list's existing renderer so plain entries look as before and only
        // OCComboBoxElement values get an icon.
        ListCellRenderer loRender = moList.getCellRenderer();
        moList.setCellRenderer(new LocalListCellRenderer(loRender));

        // default
        matcher.setCaseSensitive(false);
        getContentPane().add(moTextSelecter, BorderLayout.NORTH);
        getContentPane().add(moScrollPane, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // The empty filter loads every entry, so the list is full when the dialog opens.
        refreshList("");
    }

    /**
     * Rebuilds the model from scratch on every call. An empty string copies all entries; otherwise
     * the typed text with '*' appended is matched against each entry's toString, so only entries
     * beginning with the typed text stay.
     */
    private void refreshList(String pstr)
    {
        moListModel.removeAllElements();
        if (pstr.equals(""))
        {
            for (int i = 0; i < moDataVector.size(); i++)
            {
                moListModel.addElement(moDataVector.get(i));
                moList.repaint();
            }
        }

        else
        {
            for (int i = 0; i < moDataVector.size(); i++)
            {
                if (matcher.match(moDataVector.get(i).toString(), pstr + "*"))
                    moListModel.addElement(moDataVector.get(i));
            }

        }
        moList.repaint();

    }

    /**
     * Adds listeners to the shared button fields, so it must run only once, as initDialog does; a
     * second call would register each listener twice.
     */
    private JPanel getButtonPanel()
    {
        JPanel loButtonPanel = new JPanel();
        loButtonPanel.setLayout(new GridBagLayout());
        // Both buttons get weightx 1.0, so they split the panel width equally.
        loButtonPanel.add(moOKButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        loButtonPanel.add(moCancelButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        moOKButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moSelection = moList.getSelectedValues();
                dispose();
            }
        });
        moCancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Null marks an abort, unlike OK, which always stores an array.
                moSelection = null;
                dispose();
            }
        });

        return loButtonPanel;
    }

    /*
     * berichtet die Groesse an die GUI und berechnet die Groesse
     */
    public void pack()
    {
        super.pack();
        // Widens a tall, narrow dialog: if width is below 60% of height it becomes 75% of height.
        // Division comes first and truncates, e.g. height 500 gives 5*60=300, so width 280 becomes
        // 5*75=375; height 499 gives 4*60=240.
        int liHeight = this.getHeight();
        int liWidth = this.getWidth();
        if (liWidth < (liHeight / 100 * 60)) this.setSize((liHeight / 100 * 75), liHeight);
    }

    /*
     * zeigt den Dialog an.
     * 
     * @return null wenn der Dialog abgebrochen wurde oder das sog array aus Objekten (object)
     */
    public Object[] showDialog()
    {
        // Packs first so the final size is known before centring.
        pack();
        this.moveCenterOnParent();
        super.setVisible(true);
        return moSelection;
    }

    public void dialogClosing()
    {
        // Treats closing the window the same as Cancel.
        moSelection = null;
        this.dispose();
    }

    /**
     * Ein eigener Cellrenderer. Dieser rendert die Icons für auswählbare OCComboBoxElements und sonstige Elemente als
     * Standardlabel.
     */
    private class LocalListCellRenderer implements javax.swing.ListCellRenderer
    {
        private ListCellRenderer moRenderer = null;

        /**
         * @param poRenderer Der Renderer, an den weitergereicht wird. Wenn dieser im Konstruktor <code>null</code> ist
         *            dann wird ein anderer Renderer verwendet.
         */
        protected LocalListCellRenderer(ListCellRenderer poRenderer)
        {
            moRenderer = poRenderer;
            // Falls back to a fresh JList's default renderer, so moRenderer is never null
            // afterwards.
            if (null == moRenderer) { moRenderer = (new JList()).getCellRenderer(); }
        }

        public Component getListCellRendererComponent(JList poList, Object poValue, int piIndex, boolean pbIsSelected,
            boolean pbCellHasFocus)
        {
            if (poValue instanceof OCComboBoxElement)
            {
                Component loComp = moRenderer.getListCellRendererComponent(poList, poValue, piIndex, pbIsSelected,
                    pbCellHasFocus);
                Icon loIcon = null;
                // The three matchers are checked in order and each match overwrites loIcon, so if
                // more than one accepts, Role wins over NonLeaf over Leaf; new matcher instances
                // are created on every render call.
                if ((new PORenderMatcherResourcesLeaf()).acceptObject((OCComboBoxElement) poValue))
                {
                    loIcon = (new PORenderMatcherResourcesLeaf()).getIcon();
                }
                if ((new PORenderMatcherResourcesNonLeaf()).acceptObject((OCComboBoxElement) poValue))
                    loIcon = (new PORenderMatcherResourcesNonLeaf()).getIcon();
                if ((new PORenderMatcherResourcesRole()).acceptObject((OCComboBoxElement) poValue))
                {
                    loIcon = (new PORenderMatcherResourcesRole()).getIcon();
                }
                // The icon is set only when a matcher accepted and the delegate returned a JLabel;
                // otherwise the component is returned unchanged.
                if (loComp instanceof JLabel && null != loIcon)
                {
                    ((JLabel) loComp).setIcon(loIcon);
                }
                return loComp;
            }
            return moRenderer.getListCellRendererComponent(poList, poValue, piIndex, pbIsSelected, pbCellHasFocus);
        }
    }
}
