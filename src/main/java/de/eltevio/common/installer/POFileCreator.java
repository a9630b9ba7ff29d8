/*
 * Finds or creates the list of files that must survive an uninstall, at
 * config/FilesNotToDelete.txt under the installation directory. getSaveListFile first makes sure
 * the installation directory and its config subdirectory exist. If the list is already there, it
 * returns it. Otherwise it copies the entry of the same name out of user.jar into that path. If no
 * list exists at the end, it removes any directories it created itself and returns null.
 */
package de.eltevio.common.installer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.jar.JarFile;

public class POFileCreator {

    private static final String PATHCONFIGDIR          = "config";
    private static final String NAMESAVELISTFILE       = "FilesNotToDelete.txt";
    private static final String NAMEUSERJAR            = "user.jar";
    private static final String INST4JDIR              = ".install4j";
    
    public File getSaveListFile(File poIntallationDir){

	File   loSaveListFile = null;
	boolean lbRemoveMainDir = false;
	boolean lbRemoveConfDir = false;
	boolean lbExisting = false;
	
	if(null != poIntallationDir){
	    
	    // Each remove flag is set only when this call creates the directory, so the cleanup at the
	    // end never deletes a directory that was already there.
	    if(!poIntallationDir.exists()){
		lbRemoveMainDir = true;
		poIntallationDir.mkdirs();
	    }
	    
	    if(poIntallationDir.exists()){
		File loConfDir = new File(poIntallationDir, PATHCONFIGDIR);
		if(null != loConfDir){
		    
		    if(!loConfDir.exists()){
			lbRemoveConfDir = true;
			loConfDir.mkdirs();
		    }
		    
		    if(loConfDir.exists()){
			
			loSaveListFile  = new File(poIntallationDir, PATHCONFIGDIR + File.separator + NAMESAVELISTFILE);
			
			// An existing list is returned as is and is never overwritten from the jar.
			if(loSaveListFile.exists()){
			    return loSaveListFile;
			}
			
			JarFile loJar = null;
			
			// The relative path is resolved against the working directory, so a user.jar found
			// there wins over the one under .install4j in the installation directory.
			File loJarFile = new File(NAMEUSERJAR);
			
			if(!loJarFile.exists()){
			    loJarFile = new File(poIntallationDir, INST4JDIR + File.separator + NAMEUSERJAR);
			}
			
			if(loJarFile.exists()){
			    try {
				// If the jar cannot be opened, loJar stays null and the copy is skipped; control
				// falls through to the cleanup below.
				loJar = new JarFile(loJarFile);
			    } 
			    catch (IOException e){}
			}
			
			if(null != loJar && null != loJar.getEntry(NAMESAVELISTFILE)){
			    
			    BufferedReader loInBuff  = null;
			    BufferedWriter loOutBuff = null;
			    try {
				loInBuff = new BufferedReader(new InputStreamReader(loJar.getInputStream(loJar.getEntry(NAMESAVELISTFILE))));
				loOutBuff = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(loSaveListFile)));
				
				try {
				    if(null != loInBuff && null != loOutBuff){
					// The copy goes line by line, so the written file ends with a platform line
					// separator and uses the default charset.
					String lstrLine = loInBuff.readLine();
					
					while(null != lstrLine){
					    loOutBuff.write(lstrLine);
					    loOutBuff.newLine();
					    lstrLine = loInBuff.readLine();
					}
					
					loInBuff.close();
					loOutBuff.close();
					if(loSaveListFile.exists()){
					    lbExisting = true;
					}
				    }
				}
				catch (Exception e){
				    try {loInBuff.close(); }catch(Exception ex){};
				    try {loOutBuff.close();} catch(Exception ex){}
				    // A failed copy deletes the partial file so that a truncated list is not
				    // returned.
				    loSaveListFile.delete();
				}
			    }
			    catch (IOException io){
				try {loInBuff.close(); }catch(Exception ex){};
				try {loOutBuff.close();} catch(Exception ex){}
			    }
			}
		    }
		}
	    }
	}
	
	if(lbExisting){
	    return loSaveListFile;
	}
	
	// This also covers a file that appeared some other way, for example when the copy threw after
	// closing both streams.
	if(null != loSaveListFile && loSaveListFile.exists()){
	    return loSaveListFile;
	}
		
	// File.delete removes a directory only if it is empty. Example: the installation directory is
	// missing and there is no jar, so both directories get created, both are still empty here,
	// both are removed, and the result is null.
	if(lbRemoveConfDir){
	    if(new File(poIntallationDir, PATHCONFIGDIR).exists()){
		new File(poIntallationDir, PATHCONFIGDIR).delete();
	    }
	}
	if(lbRemoveMainDir){
	    if(poIntallationDir.exists()){
		poIntallationDir.delete();
	    }
	}
	return null;
    }
}
