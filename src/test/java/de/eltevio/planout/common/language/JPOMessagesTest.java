package de.eltevio.planout.common.language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.util.POAppProperty;

import org.junit.jupiter.api.Test;

/**
 * The bundle gives a text for keys the code builds at run time (property rows of the database, view colours,
 * lookups of a looked-up text) and argument placeholders to the texts the code formats.
 */
class JPOMessagesTest {

	@Test
	void keysBuiltAtRunTimeHaveTexts() {
		// the row that create_postgresql.sql seeds into T_APP_PROPERTY
		POAppProperty loProp = new POAppProperty(3, "pro_AllowMoveFixedProcs", "pro_ActionTask",
				"au:pro_MoveNothing:pro_MoveOnlyNotFixed:pro_ShowMoveDialog:pro_MoveAll", true, true, "pro_ShowMoveDialog");
		for (String lstrText : new String[] { loProp.mstrVisibleName, loProp.mstrVisibleCategory, loProp.mstrVisibleValue,
				loProp.getDescription(), JPOMessages.getString(POEnumViewColor.STATUS.getNameProperty()),
				JPOMessages.getString(JPOMessages.getString("POChooseExcelFilesDialog.labelCancel")) }) {
			// A text starting with "!" is taken as the bundle's answer for a missing key, so each
			// of these keys must resolve.
			assertFalse(lstrText.startsWith("!"), lstrText);
		}
	}

	@Test
	void formattedTextsTakeTheirArguments() {
		assertEquals("4711 Fehler 12 Vorgang 99",
				Printf.format(JPOMessages.getString("e__s_Fehler_s_Vorgang_s"), new String[] { "4711", "12", "99" }));
		// String.format throws on a placeholder without an argument
		assertEquals("DRA Belastung STD h", String.format(JPOMessages.getString("l_com_DRA_BelastungSTD"), "h"));
		// This text carries a %task% token that is replaced by hand rather than by a format
		// placeholder.
		assertEquals("Freeware lizenz max anzahl tasks 100",
				JPOMessages.getString("str_freeware_lizenz_max_anzahl_tasks").replaceAll("%task%", "100"));
	}
}
