package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POPanel;

import java.awt.LayoutManager;

/**
 * Abstraktes Panel für die Eingabe von Ressourcenzuordnungen.
 */
public abstract class POPanelTaskResource extends POPanel
{

	/**
	 * Constructor for POPanelTaskResource.
	 */
	public POPanelTaskResource()
	{
		super();
	}

	/**
	 * Constructor for POPanelTaskResource.
	 */
	public POPanelTaskResource(POIdentifier poIdentifier)
	{
		super(poIdentifier);
	}

  /**
   * Erzeugt aus Layoutmanager und Gedoppelt gepuffert
   * @param layout
   * @param isDoubleBuffered
   */
  public POPanelTaskResource(LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
  }


  /**
   * Erzeugt internen Layoutmanager
   * @param layout
   */
  public POPanelTaskResource(LayoutManager layout)
  {
    super(layout);
  }


  /**
   * Erzeugt gepuffert
   * @param isDoubleBuffered
   */
  public POPanelTaskResource(boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
  }


	/**
	 * Eintrage in die Maske einfügen.
	 *
	 * @param poTask   Task des Eintrages
	 */
	public abstract void writeDataToPanel(JPOInterfaceProcess poTask);

	/**
	 * Übertrage Inhalte ins Task
	 * @throws Exception
	 */
	public abstract boolean writeDataToTask() throws Exception;

	public abstract void hideIntensity();

	public abstract boolean checkInput();

	public abstract void enableAll(boolean pbEnable);


}
