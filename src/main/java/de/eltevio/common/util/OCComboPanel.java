package de.eltevio.common.util;

import de.eltevio.common.gui.OCListChooser;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A combo box of OCComboBoxElement values (type-ahead search, see OCComboBox) with a "..."
 * button that opens a chooser: dialog type 1 the tree dialog (OCFilterTreeDialog), type 2 a list
 * (OCListChooser); with another type the button is hidden. The element chosen there becomes the
 * selection of the combo.
 * <p>
 * Sort 1 by ID, 2 by name; order 1 ascending, 2 descending (as OCComboBox takes them).
 */
public class OCComboPanel extends JPanel {

	public static final int DIALOG_TREE = 1;

	public static final int DIALOG_LIST = 2;

	/** Told when the selection of the combo changes. */
	public interface ComboValueChangeListener {
		void onComboChange();
	}

	public OCComboBox moCombo;

	protected JButton jButton1 = new JButton("...");

	private List moContent = new Vector();

	private int miSort = 1;

	private int miDialog = DIALOG_TREE;

	private int miOrder = 1;

	private String mstrTitle = "";

	private boolean mbRootVisible = true;

	private boolean mbResourceTreeRestore = false;

	private boolean mbSameIconsInList = false;

	private boolean mbInfoButtonVisible = true;

	private final List<OCFilterTreeDialog.LocalRendererMatcher> moMatchers = new ArrayList<>();

	private final List<ComboValueChangeListener> moChangeListeners = new ArrayList<>();

	/** Tree dialog kept between openings while the resource tree is to be restored. */
	private OCFilterTreeDialog moTreeDialog;

	/** An empty panel; fill it with init(). */
	public OCComboPanel() {
		// Gap of 2 pixels, sorted by ID ascending, tree dialog.
		this(new Vector(), 1, DIALOG_TREE, 1, "", (short) 2);
	}

	public OCComboPanel(List poVec, int piSort, int piDialog, int piOrder, String pstrTitle) {
		this(poVec, piSort, piDialog, piOrder, pstrTitle, (short) 2);
	}

	/**
	 * @param pnGap
	 *            gap in pixels between combo and button
	 */
	public OCComboPanel(List poVec, int piSort, int piDialog, int piOrder, String pstrTitle, short pnGap) {
		// A negative gap is taken as 0.
		super(new BorderLayout(Math.max(0, pnGap), 0));
		moCombo = new OCComboBox(poVec != null ? poVec : new Vector(), piSort, piOrder);
		// Every action event of the combo is passed on to the change listeners.
		moCombo.addActionListener(e -> fireComboChange());
		jButton1.setMargin(new java.awt.Insets(0, 2, 0, 2));
		// Not focusable, so a click on the button leaves the focus where it was.
		jButton1.setFocusable(false);
		jButton1.addActionListener(e -> showChooser());
		add(moCombo, BorderLayout.CENTER);
		add(jButton1, BorderLayout.EAST);
		setBorder(BorderFactory.createEmptyBorder());
		// The combo was already built with the list above; init sets the fields and fills it once
		// more with the same list.
		init(poVec, piSort, piDialog, piOrder, pstrTitle);
	}

	/** (Re)fills the panel: values, sorting, chooser type and chooser title. */
	public void init(List poVec, int piSort, int piDialog, int piOrder, String pstrTitle) {
		mstrTitle = pstrTitle != null ? pstrTitle : "";
		miSort = piSort;
		miOrder = piOrder;
		setDialogType(piDialog);
		initComboList(poVec, piSort, piOrder);
	}

	public void initComboList(List poVec, int piSort, int piOrder) {
		miSort = piSort;
		miOrder = piOrder;
		moContent = poVec != null ? poVec : new Vector();
		// Every change the tree dialog is built from drops the kept dialog, so the next opening
		// builds a fresh one.
		moTreeDialog = null;
		moCombo.initComboList(moContent, piSort, piOrder);
	}

	/** New values with the sorting set before. */
	public void setContentVector(List poVec) {
		initComboList(poVec, miSort, miOrder);
	}

	public void setDialogType(int piDialog) {
		miDialog = piDialog;
		moTreeDialog = null;
		// The button shows only for a known dialog type and while the info button is allowed.
		jButton1.setVisible(mbInfoButtonVisible && (miDialog == DIALOG_TREE || miDialog == DIALOG_LIST));
	}

	public void setInfoButtonVisible(boolean pbVisible) {
		mbInfoButtonVisible = pbVisible;
		// Reapplies the visibility rule with the current type; this also drops the kept tree
		// dialog.
		setDialogType(miDialog);
	}

	public OCComboBoxElement getSelection() {
		return moCombo.getSelection();
	}

	public void setSelectedID(long plID) {
		moCombo.setSelectedID(plID);
	}

	public void setSelectedIndex(int piIndex) {
		moCombo.setSelectedIndex(piIndex);
	}

	public void setAlternateFormatter(OCListElementFormatter poFormatter) {
		moCombo.setAlternateFormatter(poFormatter);
	}

	public void setIsRootVisibleInTree(boolean pbVisible) {
		mbRootVisible = pbVisible;
	}

	/** Keeps the tree dialog (with its expanded nodes) from one opening to the next. */
	public void setResourceTreeRestore(boolean pbRestore) {
		mbResourceTreeRestore = pbRestore;
		moTreeDialog = null;
	}

	/** The list view of the tree dialog uses the icons of the renderer matchers too. */
	public void useSameIconsInList(boolean pbSame) {
		mbSameIconsInList = pbSame;
	}

	public void addRendererMatcherForTreeDialog(OCFilterTreeDialog.LocalRendererMatcher poMatcher) {
		if (poMatcher != null) {
			moMatchers.add(poMatcher);
			moTreeDialog = null;
		}
	}

	public void addComboValueChangeListener(ComboValueChangeListener poListener) {
		if (poListener != null) {
			moChangeListeners.add(poListener);
		}
	}

	private void fireComboChange() {
		// Iterates over a copy, so a listener may add listeners while it is told.
		for (ComboValueChangeListener loListener : new ArrayList<>(moChangeListeners)) {
			loListener.onComboChange();
		}
	}

	@Override
	public void setEnabled(boolean pbEnabled) {
		super.setEnabled(pbEnabled);
		if (moCombo != null) {
			moCombo.setEnabled(pbEnabled);
		}
		jButton1.setEnabled(pbEnabled);
	}

	private OCFilterTreeDialog createTreeDialog(Window poOwner) {
		OCFilterTreeDialog loDialog;
		// The tree dialog is owned by the panel's window if that is a JDialog or JFrame; otherwise
		// it has no owner.
		if (poOwner instanceof JDialog) {
			loDialog = new OCFilterTreeDialog((JDialog) poOwner, moContent);
		} else if (poOwner instanceof JFrame) {
			loDialog = new OCFilterTreeDialog((JFrame) poOwner, moContent, null);
		} else {
			loDialog = new OCFilterTreeDialog((List<OCComboBoxElement>) moContent, null);
		}
		loDialog.setTitle(mstrTitle);
		loDialog.setSelectionType(OCFilterTreeDialog.SELECTION_TYPE_SINGLE);
		loDialog.setRootVisible(mbRootVisible);
		loDialog.mbUseSameIconsInList = mbSameIconsInList;
		for (OCFilterTreeDialog.LocalRendererMatcher loMatcher : moMatchers) {
			loDialog.addRendererMatcher(loMatcher);
		}
		return loDialog;
	}

	/** Opens the chooser of the dialog type and selects what was chosen. */
	protected void showChooser() {
		Window loOwner = SwingUtilities.getWindowAncestor(this);
		OCComboBoxElement loChosen = null;
		if (miDialog == DIALOG_TREE) {
			OCFilterTreeDialog loDialog = moTreeDialog;
			if (loDialog == null) {
				loDialog = createTreeDialog(loOwner);
				// Kept only with resource tree restore; otherwise each opening builds a new dialog
				// and its tree state is lost.
				if (mbResourceTreeRestore) {
					moTreeDialog = loDialog;
				}
			}
			loDialog.setVisible(true);
			List<OCComboBoxElement> loSelected = loDialog.getSelectedElements();
			if (loSelected != null && !loSelected.isEmpty()) {
				// Single selection: only the first element counts; a null or empty selection
				// leaves the combo as it is.
				loChosen = loSelected.get(0);
			}
		} else if (miDialog == DIALOG_LIST) {
			// The chooser gets a copy, so it cannot change the panel's list.
			Vector loValues = new Vector(moContent);
			OCListChooser loChooser = loOwner instanceof Dialog
					? new OCListChooser(loValues, (Dialog) loOwner, mstrTitle, OCListChooser.SINGLE_SELECTION)
					: new OCListChooser(loValues, (Frame) (loOwner instanceof Frame ? loOwner : null), mstrTitle,
							OCListChooser.SINGLE_SELECTION);
			Object[] loSelected = loChooser.showDialog();
			// A result that is not an OCComboBoxElement is ignored.
			if (loSelected != null && loSelected.length > 0 && loSelected[0] instanceof OCComboBoxElement) {
				loChosen = (OCComboBoxElement) loSelected[0];
			}
		}
		if (loChosen != null) {
			// The selection goes by ID, not by object identity.
			moCombo.setSelectedID(loChosen.getID());
		}
	}
}
