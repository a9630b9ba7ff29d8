package com.dlsc.djt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * DjtRollingNumberField-Komponente. <br>
 *
 * Diese Komponente ist ein Zahlenfeld, das mit Hilfe
 * der Auf- und Ab-Pfeile der Tastatur manipuliert werden kann. Diese Komponente wird im
 * Datum-Eingabe-Feld (DjtDateField) verwendet.<br>
 */
public class DjtRollingNumberField extends JLabel implements DjtPlusMinusListener {
	/**
	 * Invariant after construction: min <= value <= max. plus and minus wrap around to keep value
	 * within this range.
	 */
	private int min, max, step;
	private int value;

	private int maxStringLength;

	private boolean selected = false, fill = true;

	private Color selectionColor = DjtSystem.getHighlight();

	private DjtPlusMinusListener neighbor;
	private boolean focus;

	private Vector clients;

	/**
	 * Konstruktor. Erzeugt eine neue DjtRollingNumberField-Komponente mit dem Minimum
	 * <code>min</code> und dem Maximum <code>max</code>,
	 * dem Aufzählungs- bzw. Abzugswert <code>step</code> und mit
	 * dem Startwert <code>value</code>. Voraussetzung dabei ist, dass gilt:
	 * <code>value</code>&nbsp;>=&nbsp;<code>min</code> und
	 * <code>value</code>&nbsp;<=&nbsp;<code>max</code> und
	 * <code>step</code>&nbsp;<=&nbsp;(<code>max</code>&nbsp;-&nbsp;<code>min</code>),
	 * sonst wird eine <code>IllegalArgumentException</code> geworfen.
	 *
	 * @param min  der minimale Wert, den die Komponente annehmen darf.
	 * @param max  der maximale Wert, den die Komponente annehmen darf.
	 * @param step der Wert um den die Zahl jedesmal, wenn einer der Pfeile gedrückt wird,
	 *             erhöht bzw. verringert wird. Zum Erhöhen wird der Wert <code>step</code>
	 *             auf den Wert hinzugerechnet. Zum Verringern wird der Wert <code>step</code>
	 *             vom Wert abgezogen.
	 * @param value der anfängliche Wert.
	 */
	public DjtRollingNumberField(int min, int max, int step, int value) {

		// The text starts empty. setValue below sets the real text.
		super("");

		if (min > max) {
			throw (new IllegalArgumentException("min>max!"));
		} else if (value < min) {
			throw (new IllegalArgumentException("value<min!"));
		} else if (value > max) {
			throw (new IllegalArgumentException("value>max!"));
		} else if (step > max - min) {
			throw (new IllegalArgumentException("step>(max-min)!"));
		}

		this.min = min;
		this.max = max;
		this.step = step;
		setValue(value);

		// The digit count of max is the width for zero padding. For example, max 2012 gives 4, so
		// a later value of 5 shows as "0005".
		String maxString = Integer.valueOf(max).toString();
		setMaxString(maxString);

		setHorizontalTextPosition(SwingConstants.CENTER);
		enableEvents(FocusEvent.FOCUS_LOST);
		enableEvents(KeyEvent.KEY_PRESSED);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);

	}

	public DjtRollingNumberField(int min, int max, int step) {
		this(min, max, step, min);
	}

	public DjtRollingNumberField(int min, int max) {
		this(min, max, 1, min);
	}

	/**
	 * The list is created on first use. Adding a listener twice notifies it twice per step.
	 */
	public void addPlusMinusListener(DjtPlusMinusListener l) {
		if (clients == null)
			clients = new Vector();
		clients.addElement(l);
	}

	public void removePlusMinusListener(DjtPlusMinusListener l) {
		if (clients != null) {
			// removeElement drops only the first registration of l. The list goes back to null
			// once it is empty, so informClients* skip it.
			clients.removeElement(l);
			if (clients.size() == 0)
				clients = null;
		}
	}

	public void informClientsPlus() {
		if (clients != null) {
			Enumeration e = clients.elements();
			while (e.hasMoreElements()) {
				DjtPlusMinusListener i = (DjtPlusMinusListener) e.nextElement();
				// Null registrations are skipped and not dispatched.
				if (i != null)
					i.plus();
			}
		}
	}

	public void informClientsMinus() {
		if (clients != null) {
			Enumeration e = clients.elements();
			while (e.hasMoreElements()) {
				DjtPlusMinusListener i = (DjtPlusMinusListener) e.nextElement();
				if (i != null)
					i.minus();
			}
		}
	}

	public void setNeighbor(DjtPlusMinusListener l) {
		neighbor = l;
	}

	public DjtPlusMinusListener getNeighbor() {
		return neighbor;
	}

	public void setValue(int value) {

		this.value = value;
		String str = "?";
		// Integer.MIN_VALUE and -Integer.MAX_VALUE mean "no value". They show as empty text, or as
		// dashes when fill is on, e.g. "--" for max 31.
		if (value != Integer.MIN_VALUE && value != -Integer.MAX_VALUE) {
			str = Integer.valueOf(value).toString();
		} else {
			str = "";
		}

		if (fill) {
			int diff = maxStringLength - str.length();
			if (diff > 0) {
				String tmp = "";
				if (value != Integer.MIN_VALUE && value != -Integer.MAX_VALUE) {
					for (int i = 0; i < diff; i++)
						tmp += "0";
				} else {
					for (int i = 0; i < diff; i++)
						tmp += "-";
				}
				str = tmp + str;
			}
		}

		setText(str);

	}

	public int getValue() {
		return (value);
	}

	public boolean isFilled() {
		return (fill);
	}

	public void setFilled(boolean fill) {
		this.fill = fill;
		// Re-renders the current value so the new fill setting takes effect at once.
		setValue(getValue());
	}

	public void setMaxString(String str) {
		maxStringLength = str.length();
	}

	/**
	 * The size comes from the text of max rather than the shown value, so the field does not
	 * resize while rolling. Without a font it is 0x0.
	 */
	public Dimension getPreferredSize() {

		int width = 0;
		int height = 0;

		Font font = getFont();
		if (font != null) {
			FontMetrics fm = getFontMetrics(font);

			String str = Integer.valueOf(max).toString();
			int strWidth = fm.stringWidth(str);
			int strHeight = fm.getHeight();

			width += strWidth;
			height += strHeight;
		}

		return (new Dimension(width, height));

	}

	public void select() {
		selected = true;
		requestFocus();
		repaint();
	}

	public void deselect() {
		selected = false;
		repaint();
	}

	public boolean isSelected() {
		return (selected);
	}

	public void setSelectionColor(Color color) {
		selectionColor = color;
	}

	public Dimension getMinimumSize() {
		return (getPreferredSize());
	}

	public void paintComponent(Graphics g) {

		// The background has to be painted before super.paintComponent, so the label text is drawn
		// on top of it.
		if (selected || focus) {
			g.setColor(selectionColor);
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		super.paintComponent(g);

	}

	public boolean isFocusTraversable() {
		return (true);
	}

	protected void processFocusEvent(FocusEvent e) {

		super.processFocusEvent(e);

		// Gaining focus clears the select() marker. From then on the focus flag keeps the
		// highlight until focus is lost.
		if (e.getID() == FocusEvent.FOCUS_GAINED) {
			focus = true;
			selected = false;
		} else if (e.getID() == FocusEvent.FOCUS_LOST) {
			focus = false;
		}

		repaint();

	}

	protected void processKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			// Only up and down are handled. The enclosing DjtDateField is told after this field
			// has already changed.
			switch (e.getKeyCode()) {
				case KeyEvent.VK_UP: // Aufzaehlen
					plus();
					informDateField(true);
					break;
				case KeyEvent.VK_DOWN: // Abzaehlen
					minus();
					informDateField(false);
					break;
			}
		}
	}

	private void informDateField(boolean up) {
		Container parent = getParent();
		// Walks up to the nearest DjtDateField ancestor. If there is none, nothing is told.
		while (parent != null && !(parent instanceof DjtDateField)) {
			parent = parent.getParent();
		}
		if (parent instanceof DjtDateField) {
			DjtDateField df = (DjtDateField) parent;
			if (up)
				df.plus();
			else
				df.minus();
		}
	}

	public void plus() {
		// Overflow wraps to min, not to min plus the excess. For example, with 0..59, step 5 and
		// value 55, the result is 0 and the neighbor gets plus().
		value += step;
		if (value > max) {
			value = min;
			if (neighbor != null) {
				neighbor.plus();
			}
		}
		setValue(value);
		informClientsPlus();
	}

	public void minus() {
		// Underflow wraps to max and passes a minus() to the neighbor, like a borrow. The neighbor
		// runs before this field redraws.
		value -= step;
		if (value < min) {
			value = max;
			if (neighbor != null) {
				neighbor.minus();
			}
		}
		setValue(value);
		informClientsMinus();
	}
}
