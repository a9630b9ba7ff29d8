package de.eltevio.planout.ressourceManager.gui.dialog;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.PODialog;

import java.awt.Frame;

/**
 * Basis Klasse für alle Arten von Ressourcendialogen
 */
public abstract class PO2RMEditRecourceBaseDialog extends PODialog
{

	/**
	 *  Liefert eine Kurzbezeichnung des Dialogs (Abteilung, Person, Rolle, Kapazität)
	 */
	public abstract String getShortName();
	/**
	 *  Liefert die im Dialog bearbeitete Ressource
	 */
	public abstract JPOInterfaceResource getResource();
	/**
	 *  alle Daten in die übergebene Ressource schreiben, muss sub-klassenspezifisch implementiert sein
	 */
	public abstract void writeValuesToResource(JPOInterfaceResource poResource);

	/**
	 * Only passes its arguments to PODialog; subclasses supply the resource handling.
	 */
	protected PO2RMEditRecourceBaseDialog(POIdentifier poIdent, Frame poParent, String pstrTitle, boolean pbModal)
	{
		super(poIdent,poParent,pstrTitle,pbModal);
	}

}
