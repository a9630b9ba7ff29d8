package de.eltevio.common.util;

import java.io.File;
import java.nio.file.Files;

public class  OCFileOperations {
	
   /**
    * Deletes a folder along with all nested subfolders
    */
   public static boolean deleteDir( File poDir ) {

		if (poDir.isDirectory() && !Files.isSymbolicLink(poDir.toPath())) {
			// list() can return null if the directory cannot be read.
			String[] loChildren = poDir.list();
			if (loChildren == null) {
				return false;
			}
			for (int i = 0; i < loChildren.length; i++) {
				boolean lbSuccess = deleteDir(new File(poDir, loChildren[i]));
				if (!lbSuccess) {
					// Stops at the first failure, so some children may already be deleted while
					// the directory remains.
					return false;
				}
			}
		}
	
		// The directory is now empty so delete it
		return poDir.delete();
	}
	
	/**
	 * Resolves a relative path against the class path root.
	 */
	public static File correctPath(String pstrPath) throws Exception  {
		File loFile = new File(pstrPath);  
		
		if(!loFile.isAbsolute()){
			// Relative paths are resolved against the root resource of this class's loader.
			loFile= new File(new File(OCFileOperations.class.getClassLoader().getResource("").toURI())+"/"+loFile.getPath()); 
		} 
		return loFile;
	}
	
}
