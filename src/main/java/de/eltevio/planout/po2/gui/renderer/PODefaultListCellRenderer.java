package de.eltevio.planout.po2.gui.renderer;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List cell renderer that shows each element as the text the given function makes of it, in the
 * look of the default renderer; an empty cell for null (e.g. no selection in a combo box).
 */
public class PODefaultListCellRenderer<E> implements ListCellRenderer<E> {

	/**
	 * One delegate serves every cell; the component it returns is reconfigured on each call.
	 */
	private final DefaultListCellRenderer moDelegate = new DefaultListCellRenderer();
	private final Function<E, String> moTextFunction;

	public PODefaultListCellRenderer(Function<E, String> poTextFunction) {
		moTextFunction = poTextFunction;
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends E> poList, E poValue, int piIndex, boolean pbSelected,
			boolean pbFocus) {
		// Null never reaches the text function, so the function need not handle it.
		String lstrText = null == poValue ? "" : moTextFunction.apply(poValue);
		return moDelegate.getListCellRendererComponent(poList, lstrText, piIndex, pbSelected, pbFocus);
	}
}
