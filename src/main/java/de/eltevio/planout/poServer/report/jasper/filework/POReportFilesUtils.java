package de.eltevio.planout.poServer.report.jasper.filework;

import de.eltevio.planout.common.language.JPOMessages;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Utils for file to read and write reports for JasperReports<br>
 * @see de.eltevio.planout.poServer.report.jasper.filework.POFlexibleFilenameFilter POFlexibleFilenameFilter
 */
public class POReportFilesUtils
{
	/** Logger. */
	private static final Logger moLogger = Logger.getLogger(POReportFilesUtils.class);
	
	/**
	 * Create a report file name.<br>
	 * example: ~/repdev/testX.jasper,~/repdev/testX.jasperprint<br>
	 * requirement: only extension text
 	 * @param pstrReportExtension extension of the report
	 * @param pstrDefaultRepFilePath default path of the Report-Files
	 * @param pstrDefaultReportName default name of the Report-File, datum is appended to it
	 * @return name from report if not already exists, if already exists an iterator is added
	 */
	public File getNewReportFile(String pstrReportExtension, String pstrDefaultRepFilePath, String pstrDefaultReportName)
	{
		String lstrFullPath;
		File loReturnFile;
		// The trailing underscore separates the default name from the date suffix appended below.
		String lstrFileName = pstrDefaultReportName+"_";
		// if the properties not set, set the home.dir as default
		if (null == pstrDefaultRepFilePath || pstrDefaultRepFilePath.equals(""))
		{
			// An empty or null path falls back to the user's home directory.
			pstrDefaultRepFilePath = System.getProperty("user.home");
		}
		// Creates the directory if missing (one level only, via mkdir); null means it neither
		// exists nor could be created.
		File loDirectory = exitsDirectory(new File(pstrDefaultRepFilePath));
		if (null == loDirectory)
			return null;
		pstrDefaultRepFilePath = 
			loDirectory.getAbsolutePath() + File.separator;
		// test if exists the default report path
		if (new File(pstrDefaultRepFilePath).exists())
		{
			int index = 0;
			// Default report filename
			GregorianCalendar loCalendar = new GregorianCalendar();
			// Date is day, month, year without zero padding, so 1.12.2024 and 11.2.2024 both give
			// "1122024".
			lstrFileName += String.valueOf(loCalendar.get(Calendar.DAY_OF_MONTH)) 
									+ String.valueOf(loCalendar.get(Calendar.MONTH)+1)
									+ String.valueOf(loCalendar.get(Calendar.YEAR));
			// create without exitsFile a non existing report file
			do
			{
				// First candidate has no counter; later ones get "_1", "_2" and so on until a name
				// does not exist yet.
				if (index>0)
					lstrFullPath = pstrDefaultRepFilePath+lstrFileName+"_"+String.valueOf(index)+"."+pstrReportExtension;
				else
					lstrFullPath = pstrDefaultRepFilePath+lstrFileName+"."+pstrReportExtension;
				loReturnFile = new File(lstrFullPath);
				// Incremented after building the name, so the second pass uses "_1".
				index++;
			}
			while (loReturnFile.exists());				
		}
		else
			loReturnFile = null;
		return loReturnFile;		
	}
	
	/**
	 * Is direcoty for the report-files exitsing?
	 * @param poDirectoryToCreate directory to especially the report possibly exitsing
	 * @return directory, or null if it could not be created
	 */
	public File exitsDirectory(File poDirectoryToCreate)
	{
		// An existing plain file with that name is not a directory, so mkdir fails and null is
		// returned.
		if (poDirectoryToCreate.exists() && poDirectoryToCreate.isDirectory())
			return poDirectoryToCreate;
		else if (poDirectoryToCreate.mkdir())
			return poDirectoryToCreate;
		else
			return null;
	}
	
	/**
	 * Searches in the same directory the xml twin.<br>
	 * example: ~/repdev/testX.jasper<br>
	 * requirement: only extension text
	 * @param poFileToSearchTwin file to search the xml twin
	 * @param pstrExtension extension from file
	 * @return File xml twin else null
	 */
	public File getXMLTwinFile(File poFileToSearchTwin, String pstrExtension)
	{
		// The default extension includes the dot, so callers must pass the dot too.
		if (null == pstrExtension || pstrExtension.equals(""))
			pstrExtension = ".xml";
		File loReturnFile = null;
		String lstrSourceFileName = poFileToSearchTwin.getName();
		// FileName
		String lstrTwinFileName = lstrSourceFileName.substring(0, lstrSourceFileName.lastIndexOf("."));
		// FileName & .xml
		lstrTwinFileName += pstrExtension;
		loReturnFile = new File(poFileToSearchTwin.getParentFile(),lstrTwinFileName);
		// Only an existing regular file counts as twin; otherwise null is returned and the miss is
		// logged.
		if (!loReturnFile.isFile())
		{
			loReturnFile = null;
			moLogger.info(JPOMessages.getString("POReportFilesUtils.XML_Report"));
		}
		return loReturnFile;
	}
}
