/*
 * Copies and deletes files and directory trees. Copy errors are shown to the user in a Swing error
 * dialog and reported as false. A deletion can be limited by a save-list file of paths to keep.
 * Each entry in that file is normalised to the platform separator, and it protects any file whose
 * absolute path ends with the entry's components. A directory is removed only when every item
 * under it could be deleted.
 */
package de.eltevio.common.installer;

import de.eltevio.planout.common.language.JPOMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class POFileOperation {

    public boolean copy(File poSource, File poDest, boolean pbJumpIntoSub, boolean pbOverwriteDest) {

	try {
	    // Each check throws, and the catch below turns the exception into a dialog and a false
	    // result.
	    if (null == poSource || !poSource.exists()) {
		throw new Exception(JPOMessages.getString("POFileOperation.Keine_gueltige_quelldatei"));
	    }

	    if (poSource.isDirectory()) {
		if (null == poDest) {
		    throw new Exception(JPOMessages.getString("POFileOperation.Keine_Zieldatei_uebergeben"));
		}
		if (poDest.exists() && !pbOverwriteDest) {
		    throw new IOException(JPOMessages.getString("POFileOperation.Ziel_existiert_bereits")
			    + JPOMessages.getString("POFileOperation.soll_nicht_ueberschr_werden"));
		}
		// An empty source directory creates nothing yet still returns true. If listFiles returns
		// null, the NullPointerException lands in the same catch.
		if (poSource.listFiles().length > 0) {
		    poDest.mkdirs();
		    if (poDest.exists()) {
			copyDir(poSource, poDest, pbJumpIntoSub, pbOverwriteDest);
		    }
		}
	    } else {
		if (null == poDest) {
		    throw new IOException(JPOMessages.getString("POFileOperation.Zielverz_nicht_angelegt"));
		}
		copyFile(poSource, poDest, pbOverwriteDest);
	    }
	    return true;
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(null, JPOMessages.getString("POFileOperation.Fehler_aufgetreten")
		    + e.getLocalizedMessage(), JPOMessages.getString("POFileOperation.Achtung"),
		    JOptionPane.ERROR_MESSAGE);
	}
	return false;
    }

    private void copyDir(File poSource, File poDest, boolean pbJumpIntoSub, boolean pbOverwriteDest) throws Exception {

	// Plain files at this level are always copied. Subdirectories are copied only when
	// pbJumpIntoSub is set, and empty ones are skipped, so the target never gains empty
	// directories.
	for (File loChild : poSource.listFiles()) {
	    if (loChild.isDirectory()) {
		if (pbJumpIntoSub) {
		    if (loChild.listFiles().length > 0) {
			File loDest = new File(poDest, loChild.getName());
			if (null != loDest) {
			    if (!loDest.exists()) {
				loDest.mkdirs();
			    }
			    if (!loDest.exists()) {
				throw new IOException(JPOMessages.getString("POFileOperation.Zielverz_nicht_angelegt"));
			    }
			    copyDir(loChild, loDest, pbJumpIntoSub, pbOverwriteDest);
			}
		    }
		}
	    } else {
		copyFile(loChild, new File(poDest, loChild.getName()), pbOverwriteDest);
	    }
	}
    }

    private void copyFile(File poSource, File poDest, boolean pbOverwriteDest) throws Exception {

	if (poDest.exists() && !pbOverwriteDest) {
	    throw new IOException(JPOMessages.getString("POFileOperation.Ziel_existiert_bereits2"));
	}

	// The target is deleted and recreated, so with overwrite on, an existing file is replaced
	// rather than merged.
	poDest.delete();
	poDest.createNewFile();

	byte         loBuffer[] = new byte[32];
	int          liData     = 0;
	InputStream  loInStream = null;
	OutputStream loOutStream= null;

	try {
	    loInStream  = new FileInputStream(poSource);
	    loOutStream = new FileOutputStream(poDest);
	    // Only the liData bytes just read are written, because the last read of the 32-byte buffer
	    // is usually partial.
	    while ((liData = loInStream.read(loBuffer)) != -1) {
		loOutStream.write(loBuffer, 0, liData);
	    }
	} finally {
	    // The nested finally closes the output even when closing the input throws.
	    if (loInStream != null)
		try {
		    loInStream.close();
		} finally {
		    if (loOutStream != null)
			loOutStream.close();
		}
	}
    }

    public boolean delete(File poToDelete, File poSaveListFile, boolean pbGoIntoSub) {

	List<String> loSaveList = new Vector<String>();
	if (null != poSaveListFile && poSaveListFile.exists()) {
	    // If the list file cannot be read, the method returns false before anything is deleted.
	    if (!createSaveList(loSaveList, poSaveListFile)) {
		return false;
	    }
	}

	if (null != poToDelete && poToDelete.exists()) {
	    // When pbGoIntoSub is false, a directory is passed straight to deleteFile. File.delete
	    // removes a directory only if it is empty.
	    if (!poToDelete.isDirectory()) {
		return deleteFile(poToDelete, loSaveList);
	    } else if (!pbGoIntoSub) {
		return deleteFile(poToDelete, loSaveList);
	    } else {
		return deleteDir(poToDelete, loSaveList);
	    }
	}

	return false;
    }

    private boolean deleteDir(File poToDelete, List<String> poSaveList) {

	if (poToDelete.isDirectory()) {
	    boolean lbDeletable = true;

	    File[] loChildren = poToDelete.listFiles();
	    if (null == loChildren) {
		return false;
	    }
	    for (File loChild : loChildren) {
		// A symbolic link to a directory goes to deleteFile, so the link itself is removed and its
		// target is not traversed.
		if (loChild.isDirectory() && !Files.isSymbolicLink(loChild.toPath())) {
		    if (!deleteDir(loChild, poSaveList)) {
			// A protected or failed child keeps the parent but does not stop the loop, so the
			// other children are still deleted; the result is false.
			lbDeletable = false;
		    }
		} else {
		    if (!deleteFile(loChild, poSaveList)) {
			lbDeletable = false;
		    }
		}
	    }

	    if (lbDeletable) {
		return deleteFile(poToDelete, poSaveList);
	    }
	}
	return false;
    }

    private boolean deleteFile(File poToDelete, List<String> poSaveList) {
	if (canBeDeleted(poToDelete, poSaveList)) {
	    return poToDelete.delete();
	}
	return false;
    }

    private boolean canBeDeleted(File poToDelete, List<String> poSaveList) {

	boolean lbCanBeDeleted = true;

	String lstrFilePath = poToDelete.getAbsolutePath();
	lstrFilePath = lstrFilePath.trim();

	// With an empty list, every path can be deleted. Any matching entry protects the file.
	for (String lstrSavePath : poSaveList) {
	    if (comparePaths(lstrFilePath, lstrSavePath)) {
		lbCanBeDeleted = false;
		break;
	    } else {
		lbCanBeDeleted = true;
	    }
	}

	return lbCanBeDeleted;
    }

    private boolean comparePaths(String pstrFilePath, String pstrSavePath) {

	String lstrRegExSeparator = File.separator;
	// split takes a regex, so a backslash separator has to be escaped.
	if (File.separator.equals("\\")) {
	    lstrRegExSeparator = "\\" + File.separator;
	}

	String[] loFilePathComp = pstrFilePath.split(lstrRegExSeparator);
	String[] loSavePathComp = pstrSavePath.split(lstrRegExSeparator);

	int liSaveLength = loSavePathComp.length;
	int liFileLength = loFilePathComp.length;

	if (liFileLength < liSaveLength) {
	    return false;
	}

	// Components are compared from the end, and each pair must match exactly in length. On the
	// last component, the part before the first dot is case-sensitive and the extension is not.
	// Example: config/FilesNotToDelete.txt protects /opt/app/config/FilesNotToDelete.TXT but not
	// /opt/app/Config/FilesNotToDelete.txt.
	for (int index = 1; index <= liSaveLength; index++) {

	    String lstrSavePart = loSavePathComp[liSaveLength - index];
	    String lstrFilePart = loFilePathComp[liFileLength - index];

	    if (lstrSavePart.length() != lstrFilePart.length()) {
		return false;
	    }

	    if (index == 1) {
		int liSaveDot = lstrSavePart.indexOf(".");
		if (liSaveDot >= 0) {
		    if ((liSaveDot != lstrFilePart.indexOf(".")) ||
			    (!lstrSavePart.substring(liSaveDot).equalsIgnoreCase(lstrFilePart.substring(liSaveDot))) ||
			    (!lstrSavePart.substring(0, liSaveDot).equals(lstrFilePart.substring(0, liSaveDot)))) {
			return false;
		    }
		} else {
		    if (!lstrSavePart.equals(lstrFilePart)) {
			return false;
		    }
		}
	    }
	    else {
		if (!lstrSavePart.equals(lstrFilePart)) {
		    return false;
		}
	    }
	}
	return true;
    }

    private boolean createSaveList(List<String> poSaveList, File poSaveListFile) {
	try {
	    FileInputStream loInStream = new FileInputStream(poSaveListFile);
	    BufferedReader loReader = new BufferedReader(new InputStreamReader(loInStream));

	    String lstrLine = loReader.readLine();

	    while (null != lstrLine) {
		// Entries are normalised so they can be matched against absolute paths. Example on Unix: "
		// \config//a.txt/ " becomes config/a.txt. Blank lines and lines made only of separators
		// are dropped.
		lstrLine = lstrLine.trim();

		if (lstrLine.length() > 0) {
		    lstrLine = lstrLine.replace("/", File.separator);
		    lstrLine = lstrLine.replace("\\", File.separator);
		    lstrLine = removeMultipleSeparators(lstrLine);
		    while (lstrLine.startsWith(File.separator)) {
			lstrLine = lstrLine.substring(lstrLine.indexOf(File.separator) + 1);
		    }
		    while (lstrLine.endsWith(File.separator)) {
			lstrLine = lstrLine.substring(0, lstrLine.lastIndexOf(File.separator));
		    }

		    if (lstrLine.trim().length() > 0) {
			poSaveList.add(lstrLine);
		    }
		}
		lstrLine = loReader.readLine();
	    }
	    loReader.close();
	} catch (Exception e) {
	    e.printStackTrace();
	    return false;
	}
	return true;
    }

    private String removeMultipleSeparators(String pstrLine) {
	// The replace repeats until no double separator is left, because one pass turns a triple
	// separator into a double.
	while (pstrLine.contains(File.separator + File.separator)) {
	    pstrLine = pstrLine.replace(File.separator + File.separator, File.separator);
	}
	return pstrLine;
    }
}
