/*
 * Declares an empty annotation type with no members or retention settings.
 */
package de.eltevio.server.outlookSynchronisation.api;

public @interface Before {}
