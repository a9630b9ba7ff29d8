package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.common.util.filter.OCFilter;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2Def;
import de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.POFilterObjectSearchCB;
import de.eltevio.server.search.POProjectSearchShortInfo;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Characteristic bar filter of the object search: choosing a bar definition adds one filter per
 * attribute to the chain; the placeholder entry "- - -" means no bar filtering.
 */
class POFilterObjectSearchCBPanelTest {

	@Test
	void placeholderAfterABarFiltersNothing() throws Exception {
		PO2CharacteristicAttributeDef loAttDef = new PO2CharacteristicAttributeDef();
		loAttDef.setID(3);
		loAttDef.setShortName("Auflage");
		loAttDef.setType("Integer");
		PO2CharacteristicBar2Def loBarDef = new PO2CharacteristicBar2Def();
		loBarDef.setID(7);
		loBarDef.setShortName("Druck");
		loBarDef.setAttributes(List.of(loAttDef));
		PO2CharacteristicAttribute loAtt = new PO2CharacteristicAttribute();
		loAtt.setAttDef(loAttDef);
		loAtt.setValue("5");
		PO2CharacteristicBar2 loBar = new PO2CharacteristicBar2();
		loBar.setBarDef(loBarDef);
		loBar.setAttributes(List.of(loAtt));
		POProjectSearchShortInfo loWithBar = new POProjectSearchShortInfo();
		loWithBar.setCB(loBar);
		POProjectSearchShortInfo loWithoutBar = new POProjectSearchShortInfo();
		List<POProjectSearchShortInfo> loData = List.of(loWithBar, loWithoutBar);

		OCFilterChain loChain = new OCFilterChain(() -> loData);
		SwingUtilities.invokeAndWait(() -> {
			POFilterObjectSearchCB loCBFilter = new POFilterObjectSearchCB(loData, loChain);
			loChain.addFilter(loCBFilter);
			POFilterObjectSearchCBPanel loPanel = (POFilterObjectSearchCBPanel) loCBFilter.getGUIComponent();
			loPanel.setSelectedBarDef(7);
			for (OCFilter loFilter : List.copyOf(loChain.getAllFilters())) {
				if (loFilter instanceof POFilterObjectSearchCBPanelIntegerFilter) {
					((POFilterObjectSearchCBPanelIntegerFilter) loFilter).setValue("8");
				}
			}
			for (Component loComp : loPanel.getComponents()) {
				if (loComp instanceof JComboBox) {
					((JComboBox<?>) loComp).setSelectedIndex(0);
				}
			}
		});

		assertEquals(loData, loChain.doFilter(loData));
	}
}
