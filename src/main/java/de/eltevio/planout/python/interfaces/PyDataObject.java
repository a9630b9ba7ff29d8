package de.eltevio.planout.python.interfaces;

import java.io.Serializable;

/*
 * Interface für alle Datenobjekte, die auf ein Python-Script über gereicht werden sollen.
 * Hier mögliche Erweiterung diese Interfaces für Funktionen, die allgemeingültig für alle Python Datenobjekte sind.  
 */
public interface PyDataObject extends Serializable {
}
