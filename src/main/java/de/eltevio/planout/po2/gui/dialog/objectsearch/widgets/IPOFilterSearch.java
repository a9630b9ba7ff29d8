package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets;

/**
 * Interface fuer alle Filter in der ObjectSearch der POSearch-Plattform
 */
public interface IPOFilterSearch {

    /**
     * Gibt den eindeutigen Namen des Filters zurueck
     *
     * @return eindeutiger Name des Filters
     */
    String getIdentifier();

}
