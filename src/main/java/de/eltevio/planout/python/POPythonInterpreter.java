/*
 * prepares Jython interpreters for the script user exits. Class setup sets python.cachedir and,
 * when the po.webstartmode property is set, copies the classpath scripts and Lib modules into a
 * SCRIPTS folder of the application directory. Each new instance imports sys and appends the
 * script and library locations to sys.path in a normalized form, skipping entries already there.
 * It then runs OCStandard.py and, if present, scripts/Standard.py. Failures are logged and
 * construction goes on. The isRunning flag is only stored here; the pools set and read it to mark
 * an instance as handed out
 */
package de.eltevio.planout.python;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.util.POOSSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class POPythonInterpreter extends PythonInterpreter{
	private static Category LOG = OCLogCategory.getInstance(POPythonInterpreter.class);

	public static final String PATH_OC_SCRIPTS = "de/eltevio/planout/python/scripts";
	public static final String PATH_USER_SCRIPTS = "scripts";
	
	private static boolean isStdUserPresent;
	/**
	 * starts true and is not changed in the shown code, so every constructor looks up both
	 * standard scripts
	 */
	private boolean fstStart = true; 
	private boolean isRunning = false;
	
	static {
	    // set in the static block so the property is in place before the first instance of this
	    // class builds its interpreter
	    final String gstrCacheDir = POOSSupport.getPlanoutApplicationDirectory()+"/"+"cachedir";
	    System.setProperty("python.cachedir",gstrCacheDir);

	    // in webstart mode the scripts are copied from the classpath into the application directory
	    String lstrProper = System.getProperty("po.webstartmode");
	    if(null!=lstrProper){
	    	LOG.debug("Webstart Parameter gefunden. Skripte werden kopiert...");
	    	PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
	    	String lstrPath = POOSSupport.getPlanoutApplicationDirectory().getAbsolutePath()+File.separator+"SCRIPTS";
	    	File loDir = new File(lstrPath);
	    	if(!loDir.exists())
	    		loDir.mkdirs();
	    	try{
	    		// removes earlier copies so the folder mirrors the current classpath contents
	    		for(File f : new File(lstrPath).listFiles()){
	    			f.delete();
	    		}
	    		new File(lstrPath).mkdirs();
	    		new File(lstrPath+"/Lib").mkdirs();
	    		// user scripts are copied flat by file name, while the Lib modules keep their
	    		// subfolders relative to Lib/
	    		copyScripts(resolver.getResources("classpath*:"+PATH_USER_SCRIPTS+"/*.py"), lstrPath, "");
	    		copyScripts(resolver.getResources("classpath*:Lib/**/*.py"), lstrPath, "Lib/");
	    	}catch(Exception ex){
	    		LOG.error(ex, ex);
	    	}
	    }
	    isStdUserPresent = false;
	}

	public void setIsRunning(boolean poRun){
		isRunning = poRun;
	}
	public boolean isRunning(){
		return isRunning;
	}
	
	// with a context the target name is the part of the resource URI behind the context
	private static void copyScripts(Resource[] resources, String lstrPath, String context) throws Exception{
		for(Resource res : resources){
			String lstrName = res.getFilename();
			if(context!=null && context.length()>0){
				String lstrURI = res.getURI().toString();
				// cuts at the first occurrence of the context, e.g.
				// jar:file:/opt/po.jar!/Lib/json/encoder.py with context Lib/ gives
				// json/encoder.py, whose json folder the next lines create
				lstrName = lstrURI.substring(lstrURI.indexOf(context)+context.length(), lstrURI.length());
			}
			File loTarget = new File(lstrPath+File.separator+lstrName);
			loTarget.getParentFile().mkdirs();
			try(InputStream loIn = res.getInputStream(); FileOutputStream loOut = new FileOutputStream(loTarget)){
				IOUtils.copy(loIn, loOut);
			}
			LOG.debug("Skript kopiert... "+loTarget.getCanonicalPath());
		}
	}
	
	public POPythonInterpreter(){
		super();
		try{
			this.exec("import sys");

			PySystemState loState = (PySystemState)this.get("sys");
			
			String lstrProper = System.getProperty("po.webstartmode");
			if(null!=lstrProper){
				String lstrPath= POOSSupport.getPlanoutApplicationDirectory().getAbsolutePath()+File.separator+"SCRIPTS";
				// forward slashes keep Windows backslashes from being read as escapes inside the
				// quoted Python string below
				lstrPath = lstrPath.replace('\\', '/');
				if(!loState.path.contains(lstrPath))
					this.exec("sys.path.append('"+lstrPath+"')");
			}

			if(null!=((Object)this).getClass().getResource("/"+PATH_USER_SCRIPTS)) {
				String lstrUrlToSript = ((Object)this).getClass().getResource("/"+PATH_USER_SCRIPTS).toURI().toString(); 
				if((!loState.path.contains(lstrUrlToSript))) {
					exec( "sys.path.append('"+lstrUrlToSript+"')" );
				}
			}
			if(null!=((Object)this).getClass().getResource("/Lib")) {
				String lstrUrlToSript = ((Object)this).getClass().getResource("/Lib").toURI().toString();
				// e.g. jar:file:/C:/my%20app/po.jar!/Lib becomes C:/my app/po.jar/Lib
				lstrUrlToSript = lstrUrlToSript.replace("jar:file:/","");
				lstrUrlToSript = lstrUrlToSript.replace("!","");
				lstrUrlToSript = lstrUrlToSript.replaceAll("%20", " ");
				if((!loState.path.contains(lstrUrlToSript)))
					exec("sys.path.append('"+lstrUrlToSript+"')");
			}

			try {
				PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
				List<Resource> resources = new Vector<Resource>();

				// collects every classpath root holding a scripts or Lib folder, so folders from
				// several jars or directories are all added
				resources.addAll(Arrays.asList(resolver.getResources("classpath*:"+PATH_USER_SCRIPTS+"/")));
				resources.addAll(Arrays.asList(resolver.getResources("classpath*:Lib/")));

				for(Resource res : resources){
					String lstrTempUrl = res.getURI().toString();
					// e.g. jar:file:/opt/po.jar!/Lib/ becomes opt/po.jar/Lib after stripping,
					// removing ! and the trailing slash, and on Linux or OSX the branch below
					// restores the leading slash to give /opt/po.jar/Lib
					if(lstrTempUrl.startsWith("jar:file:/")){
						lstrTempUrl = lstrTempUrl.substring("jar:file:/".length(), lstrTempUrl.length());
					}
					if(lstrTempUrl.startsWith("jar:")){
						lstrTempUrl = lstrTempUrl.substring("jar:".length(), lstrTempUrl.length());
					}
					if(lstrTempUrl.startsWith("file:/")){
						lstrTempUrl = lstrTempUrl.substring("file:/".length(), lstrTempUrl.length());
					}
					lstrTempUrl = lstrTempUrl.replaceAll("!", "");
					if(lstrTempUrl.endsWith("/")) lstrTempUrl = lstrTempUrl.substring(0, lstrTempUrl.length()-1);
					lstrTempUrl = lstrTempUrl.replaceAll("%20", " ");	


					if(POOSSupport.isLinux() || POOSSupport.isOSX()){
						if(lstrTempUrl.startsWith("/")==false)lstrTempUrl="/"+lstrTempUrl;
					}

					if(!loState.path.contains(lstrTempUrl)){
						exec("sys.path.append( '" + lstrTempUrl + "' )");
					}
				}
			}catch (Exception ex) {
				LOG.error(ex, ex);
			}

		}catch(Exception e){
			LOG.error(e,e);
		}

		InputStream loStdOCFile = null;
		// fstStart is always true here, so the static flag is recomputed on every construction
		if (fstStart)
		{
				loStdOCFile = ((Object)this).getClass().getClassLoader()
						.getResourceAsStream(PATH_OC_SCRIPTS + "/OCStandard.py");
			InputStream loStdFile = ((Object)this).getClass().getClassLoader()
					.getResourceAsStream(PATH_USER_SCRIPTS + "/Standard.py");
			isStdUserPresent = (   (null != loStdFile) 
							   )
							   ;
		}
		
		if(null !=loStdOCFile)
		{
			try{
				// OCStandard.py runs first, so the user Standard.py can redefine its names
				execfile(loStdOCFile);
			}catch (Exception e) {
				LOG.error(e, e);
			}
		}
		
		if(isStdUserPresent){
			try{
				// opens the resource again because the stream above only served to test presence
				execfile(((Object)this).getClass().getClassLoader().getResourceAsStream(PATH_USER_SCRIPTS + "/Standard.py"));
			}catch (Exception e) {
				LOG.error(e, e);
			}
		}
 }
}
