/*
 * Offers a filterable tree dialog for choosing resources and roles, with one constructor per
 * parent type. The constructors for JDialog, JFrame and Frame load the tree data through
 * JPODispLoadResource.selectResourceParent(null, false). The JFrame-and-list constructor shows the
 * list it is given instead. Every constructor then registers the same three render matchers and
 * sets mbUseSameIconsInList.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.util.OCFilterTreeDialog;
import de.eltevio.common.util.PORenderMatcherResourcesLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesNonLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesRole;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadResource;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Popups zum Auswählen von Ressourcen bzw. Rollen
 */
public class PODialogSelectResource extends OCFilterTreeDialog
{
	/**
	 * Konstruktor für Popup
	 * @param poParent	Parent 
	 */
	public PODialogSelectResource(JDialog poParent)
	{
		// The data call runs on each construction, before any matcher is added.
		super(poParent, JPODispLoadResource.selectResourceParent(null,false), new LocalComparator(), "Ressourcen");
		// Registers matchers for leaf resources, non-leaf nodes and roles; all four constructors
		// add the same three in the same order.
		addRendererMatcher(new PORenderMatcherResourcesLeaf());
		addRendererMatcher(new PORenderMatcherResourcesNonLeaf());
		addRendererMatcher(new PORenderMatcherResourcesRole());
		mbUseSameIconsInList = true;
	}


	/**
	 * Konstruktor für Popup
	 * 
	 * @param poParent	Parent
	 */
	public PODialogSelectResource(JFrame poParent)
	{
		super(poParent, JPODispLoadResource.selectResourceParent(null,false), new LocalComparator(), "Ressourcen");
		addRendererMatcher(new PORenderMatcherResourcesLeaf());
		addRendererMatcher(new PORenderMatcherResourcesNonLeaf());
		addRendererMatcher(new PORenderMatcherResourcesRole());
		mbUseSameIconsInList = true;
	}


	/**
	 * Konstruktor für Popup
	 * 
	 * @param poParent	Parent
	 */
	public PODialogSelectResource(Frame poParent)
	{
		super(poParent, JPODispLoadResource.selectResourceParent(null,false), new LocalComparator(), "Ressourcen");
		addRendererMatcher(new PORenderMatcherResourcesLeaf());
		addRendererMatcher(new PORenderMatcherResourcesNonLeaf());
		addRendererMatcher(new PORenderMatcherResourcesRole());
		mbUseSameIconsInList = true;
	}


	/**
	 * Konstruktor für Popup
	 * 
	 * @param poParent	Parent
	 * @param poVals	Liste von Daten
	 */
	public PODialogSelectResource(JFrame poParent, List poVals)
	{
		// Uses the caller's list as given instead of loading resources, so the caller decides
		// which entries appear.
		super(poParent,poVals, new LocalComparator(), "Ressourcen");
		addRendererMatcher(new PORenderMatcherResourcesLeaf());
		addRendererMatcher(new PORenderMatcherResourcesNonLeaf());
		addRendererMatcher(new PORenderMatcherResourcesRole());
		mbUseSameIconsInList = true;
	}
}
