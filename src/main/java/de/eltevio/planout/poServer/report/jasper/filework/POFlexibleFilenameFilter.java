package de.eltevio.planout.poServer.report.jasper.filework;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Flexible FilenameFilter.<br>
 */
public class POFlexibleFilenameFilter implements FilenameFilter
{
	/** Specified File Extension. */
	private String mstrFileExtension = "";
	/** Specified Directory. */
	private File moDirectory = null;

	/**
	 * Loads the desired extension.<br />
	 * example: xml<br />
	 * requirement: only extension text
	 * @param poDirectory directory
	 * @param pstrFileExtension file extension
	 * @see java.io.FilenameFilter FilenameFilter
	 */
	public POFlexibleFilenameFilter(File poDirectory, String pstrFileExtension)
	{
		this.moDirectory = poDirectory;
		// Extension is stored lower-cased and trimmed, and accept lower-cases the name, so
		// matching ignores case; a null extension throws here.
		this.mstrFileExtension = pstrFileExtension.toLowerCase().trim();
	}

	/**
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	@Override
	public boolean accept(File poDir, String pstrName)
	{
		// Only names listed from the exact directory given at construction match; any other
		// directory rejects every name.
		if (poDir.equals(moDirectory))
		{
			// is there and the specified extension
			if (pstrName.toLowerCase().endsWith("."+mstrFileExtension))
			{
				return true;
			}
		}
		return false;
	}
}
