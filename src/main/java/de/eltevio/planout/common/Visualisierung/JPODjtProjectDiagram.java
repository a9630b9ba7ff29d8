package de.eltevio.planout.common.Visualisierung;

/**
 * Diese Klasse erweitert und ergänzt {@link JPODjtProcessDiagram}
 * um die Darstellung des Projekt Objektes
 */
public class JPODjtProjectDiagram extends JPODjtProcessDiagram {

    /**
     * Erzeugt ein neues Diagramm mit diesem Bezeichner.
     */
    public JPODjtProjectDiagram(String aName) {
        super(aName);
    }

    /**
     * Only delegates to the superclass and is kept as an override point for project-specific
     * refreshing.
     */
    public void refreshContent() {
        super.refreshContent();

    }

    public void updateDataObject() {
        super.updateDataObject();
    }
}
