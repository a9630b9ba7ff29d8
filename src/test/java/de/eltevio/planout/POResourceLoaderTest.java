/*
 * Reads every public static ImageIcon field of POResourceLoader through reflection, so touching
 * the class runs its static loading, and requires each, apart from two listed names, to hold an
 * image of positive width. It then requires the four splash images and three print templates to be
 * found on the class path.
 */
package de.eltevio.planout;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class POResourceLoaderTest {

	/** Assigned nowhere in POResourceLoader, so they stay null whatever the resources hold. */
	private static final List<String> UNASSIGNED = Arrays.asList("ICON_TASKOPEN_CAP", "ICON_TASKOPEN_CAPFIXED");

	@Test
	void iconsSplashScreensAndPrintTemplatesLoadFromTheClassPath() throws Exception {
		for (Field loField : POResourceLoader.class.getFields()) {
			// getFields returns public fields only, and the type test is exact, so fields declared
			// as a subtype of ImageIcon are not checked.
			if (Modifier.isStatic(loField.getModifiers()) && loField.getType() == ImageIcon.class && !UNASSIGNED.contains(loField.getName())) {
				ImageIcon loIcon = (ImageIcon) loField.get(null);
				assertNotNull(loIcon, loField.getName());
				// A non-null icon whose image data failed to load reports a width that is not
				// positive, which this catches.
				assertTrue(loIcon.getIconWidth() > 0, loField.getName());
			}
		}
		for (String lstrSplash : new String[] {"planung-splash.png", "viewer-splash.png", "ressourcenmanager-splash.png", "visualizer-splash.png"})
			assertNotNull(POResourceLoader.class.getResource("/" + POResourceLoader.getImagePath() + lstrSplash), lstrSplash);
		for (String lstrTemplate : new String[] {"firmenlogo_links.png", "firmenlogo_rechts.png", "printlegende.png"})
			assertNotNull(POResourceLoader.getResourceAsStream("printtemplates/" + lstrTemplate), lstrTemplate);
	}
}
