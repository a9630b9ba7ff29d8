package de.eltevio.planout.common.Visualisierung.djt;

import com.dlsc.djt.table.DjtCategory;

import de.eltevio.planout.common.Visualisierung.JPODjtTable;

import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Tabelle der Matrixansicht. Ueber den Terminspalten (PODjtDataCategory) liegen zwei Zeilen mit
 * Hierarchie-Schaltflaechen: H1 (Elternvorgaenge der Basiselemente) und H2 (Basiselemente). Jede
 * Schaltflaeche ueberspannt so viele Spalten, wie beim Setzen angegeben; die erste Schaltflaeche
 * beginnt ueber der ersten Terminspalte.
 */
public class PODjtMatrixTable extends JPODjtTable {

	/** Hoehe einer Hierarchiezeile in Pixeln. */
	private static final int HIERARCHY_ROW_HEIGHT = 18;

	/**
	 * Arrays belong together in pairs: span k applies to button k, and a missing span counts as 1
	 * (see placeRow).
	 */
	private AbstractButton[] moButtonsH1;

	private int[] miSpansH1;

	private AbstractButton[] moButtonsH2;

	private int[] miSpansH2;

	/** Kopfhoehe ohne Hierarchiezeilen (0: Hoehe der Schaltflaechen). */
	private int miBaseCategoriesHeight = -1;

	public PODjtMatrixTable() {
		super();
	}

	/** Erzeugt eine Hierarchie-Schaltflaeche im Stil des Tabellenkopfes. */
	public PODjtToggleButton createHierarchyButton(String pstrText) {
		PODjtToggleButton loButton = new PODjtToggleButton(pstrText);
		loButton.setMargin(new Insets(0, 2, 0, 2));
		loButton.setFont(getFont());
		return loButton;
	}

	/**
	 * @param poButtons
	 *          die H1-Schaltflaechen von links nach rechts
	 * @param piSpans
	 *          je Schaltflaeche die Zahl der ueberspannten Terminspalten
	 */
	public void setButtonsH1(AbstractButton[] poButtons, int[] piSpans) {
		// The old buttons leave the table before the array is replaced, otherwise they would stay
		// as children.
		removeButtons(moButtonsH1);
		moButtonsH1 = poButtons;
		miSpansH1 = piSpans;
		addButtons(moButtonsH1);
		// The header height depends on which rows have buttons, so it is recomputed after every
		// change.
		updateHeaderHeight();
	}

	/**
	 * @param poButtons
	 *          die H2-Schaltflaechen von links nach rechts
	 * @param piSpans
	 *          je Schaltflaeche die Zahl der ueberspannten Terminspalten
	 */
	public void setButtonsH2(AbstractButton[] poButtons, int[] piSpans) {
		removeButtons(moButtonsH2);
		moButtonsH2 = poButtons;
		miSpansH2 = piSpans;
		addButtons(moButtonsH2);
		updateHeaderHeight();
	}

	public AbstractButton[] getButtonsH1() {
		// Never returns null; an empty array stands for a row without buttons.
		return null == moButtonsH1 ? new AbstractButton[0] : moButtonsH1;
	}

	public AbstractButton[] getButtonsH2() {
		return null == moButtonsH2 ? new AbstractButton[0] : moButtonsH2;
	}

	/**
	 * Entfernt alle Hierarchie-Schaltflaechen und Terminspalten; die uebrigen Spalten bleiben.
	 */
	public void removeButtonsNCategories() {
		removeButtons(moButtonsH1);
		removeButtons(moButtonsH2);
		moButtonsH1 = null;
		moButtonsH2 = null;
		miSpansH1 = null;
		miSpansH2 = null;
		DjtCategory[] loCats = getCategories();
		List<DjtCategory> loKeep = new ArrayList<DjtCategory>();
		// Kategorie 0 ist die Schluesselspalte der Tabelle und wird von setCategories neu angelegt
		for (int i = 1; loCats != null && i < loCats.length; i++) {
			if (!(loCats[i] instanceof PODjtDataCategory)) {
				loKeep.add(loCats[i]);
			}
		}
		// The buttons were set to null above, so the overriding setCategories adds none back.
		setCategories(loKeep.toArray(new DjtCategory[0]));
		updateHeaderHeight();
	}

	/**
	 * @param x
	 *          waagerechte Position in Koordinaten der Tabelle
	 * @param pbFixedSide
	 *          true, wenn x von der Tabelle selbst kommt
	 * @return die Terminspalte an der Position, null wenn dort keine liegt
	 */
	public PODjtDataCategory getCategoryAtX(int x, boolean pbFixedSide) {
		CategoryButton[] loButtons = getCategoryButtons();
		// Buttons 0 and 1 are skipped, as in layoutHierarchy. The search stops at the first
		// visible button under x.
		for (int i = 2; loButtons != null && i < loButtons.length; i++) {
			CategoryButton loButton = loButtons[i];
			if (null == loButton || !loButton.getCategory().isVisible()) {
				continue;
			}
			if (x >= loButton.getX() && x < loButton.getX() + loButton.getWidth()) {
				DjtCategory loCat = loButton.getCategory();
				// A visible column under x that is not a date column gives null; later columns are
				// not searched.
				return loCat instanceof PODjtDataCategory ? (PODjtDataCategory) loCat : null;
			}
		}
		return null;
	}

	/** setCategories entfernt alle Kinder der Tabelle; die Hierarchie-Schaltflaechen kommen wieder hinzu. */
	@Override
	public void setCategories(DjtCategory[] poCategories) {
		super.setCategories(poCategories);
		addButtons(moButtonsH1);
		addButtons(moButtonsH2);
	}

	@Override
	public void doLayout() {
		// Must run after super.doLayout, since it moves the bounds the superclass has just set.
		super.doLayout();
		layoutHierarchy();
	}

	private int getHierarchyHeight() {
		int liHeight = 0;
		// A row only takes space if it has at least one button; a null or empty array adds
		// nothing.
		if (null != moButtonsH1 && moButtonsH1.length > 0) {
			liHeight += HIERARCHY_ROW_HEIGHT;
		}
		if (null != moButtonsH2 && moButtonsH2.length > 0) {
			liHeight += HIERARCHY_ROW_HEIGHT;
		}
		return liHeight;
	}

	/** Der Tabellenkopf wird um die Hierarchiezeilen hoeher. */
	private void updateHeaderHeight() {
		// The base height is captured once, on the first call, before any rows are added. Later
		// calls reuse it, so heights never add up.
		if (miBaseCategoriesHeight < 0) {
			miBaseCategoriesHeight = categoriesHeight;
		}
		int liBase = miBaseCategoriesHeight;
		// A base of 0 or less falls back to the preferred height of the first column button, or 20
		// if there is none.
		if (liBase <= 0) {
			CategoryButton[] loButtons = getCategoryButtons();
			liBase = (null != loButtons && loButtons.length > 0) ? loButtons[0].getUI().getPreferredSize(loButtons[0]).height : 20;
		}
		int liHier = getHierarchyHeight();
		// Example: base 22 with both rows gives 22 + 18 + 18 = 58. With no rows the stored base,
		// even 0, is restored.
		setCategoriesHeight(liHier > 0 ? liBase + liHier : miBaseCategoriesHeight);
	}

	private void addButtons(AbstractButton[] poButtons) {
		for (int i = 0; poButtons != null && i < poButtons.length; i++) {
			// Buttons already in the table are skipped, so setCategories can call this again
			// without adding them twice.
			if (poButtons[i].getParent() != this) {
				add(poButtons[i]);
			}
		}
	}

	private void removeButtons(AbstractButton[] poButtons) {
		for (int i = 0; poButtons != null && i < poButtons.length; i++) {
			remove(poButtons[i]);
		}
	}

	/**
	 * Die Spaltenkoepfe ab der ersten Datenspalte ruecken unter die Hierarchiezeilen; Optionen-
	 * und Schluesselspalte behalten die volle Hoehe, da die Tabelle ihre Kopfhoehe daran misst.
	 */
	private void layoutHierarchy() {
		int liHier = getHierarchyHeight();
		CategoryButton[] loButtons = getCategoryButtons();
		if (liHier == 0 || null == loButtons) {
			return;
		}
		// Column heads from index 2 move down and shrink by the hierarchy height. Heads no taller
		// than that keep their bounds.
		for (int i = 2; i < loButtons.length; i++) {
			Rectangle r = loButtons[i].getBounds();
			if (r.height > liHier) {
				loButtons[i].setBounds(r.x, liHier, r.width, r.height - liHier);
			}
		}
		// The hierarchy buttons start above the first date column, not above column 2.
		int liFirst = -1;
		for (int i = 2; i < loButtons.length; i++) {
			if (loButtons[i].getCategory() instanceof PODjtDataCategory) {
				liFirst = i;
				break;
			}
		}
		// Without date columns the hierarchy buttons are not positioned at all.
		if (liFirst < 0) {
			return;
		}
		// H1 goes at y 0 and H2 at 18; H2 is at 0 if H1 has no buttons.
		int liY = 0;
		if (null != moButtonsH1 && moButtonsH1.length > 0) {
			placeRow(loButtons, liFirst, moButtonsH1, miSpansH1, liY);
			liY += HIERARCHY_ROW_HEIGHT;
		}
		if (null != moButtonsH2 && moButtonsH2.length > 0) {
			placeRow(loButtons, liFirst, moButtonsH2, miSpansH2, liY);
		}
	}

	private void placeRow(CategoryButton[] poCatButtons, int piFirst, AbstractButton[] poRow, int[] piSpans, int piY) {
		int liIndex = piFirst;
		for (int k = 0; k < poRow.length; k++) {
			int liSpan = (null != piSpans && k < piSpans.length) ? piSpans[k] : 1;
			// Clamped to the last column. Example: index 5, span 3, 7 columns gives min(7, 6) = 6.
			int liLast = Math.min(liIndex + liSpan - 1, poCatButtons.length - 1);
			// Buttons that start past the last column get zero bounds, which hides them.
			if (liIndex >= poCatButtons.length) {
				poRow[k].setBounds(0, 0, 0, 0);
				continue;
			}
			int liX0 = poCatButtons[liIndex].getX();
			int liX1 = poCatButtons[liLast].getX() + poCatButtons[liLast].getWidth();
			poRow[k].setBounds(liX0, piY, Math.max(0, liX1 - liX0), HIERARCHY_ROW_HEIGHT);
			// The next button starts right after this span, so the spans tile the columns without
			// gaps.
			liIndex += liSpan;
		}
	}
}
