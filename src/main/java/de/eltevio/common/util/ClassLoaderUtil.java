package de.eltevio.common.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.log4j.Category;

/**
 * Adds jar files to the class path of the running program.
 * <p>
 * Started with -Djava.system.class.loader=de.eltevio.common.util.ClassLoaderUtil$SystemLoader
 * the jars join the system class path itself. Otherwise (Java 9+ has no URLClassLoader as system
 * loader) they go to a shared loader below the system loader, which becomes the context class
 * loader of the calling thread; code that loads through the context loader (scripts, services)
 * sees them.
 */
public class ClassLoaderUtil {

	private static final Category LOG = OCLogCategory.getInstance(ClassLoaderUtil.class);

	private static SystemLoader moExtraLoader;

	private ClassLoaderUtil() {
	}

	/** System class loader that can take more jars while running. */
	public static class SystemLoader extends URLClassLoader {
		static {
			// Makes the loader parallel capable, so class loading locks per class name instead of
			// on the whole loader.
			ClassLoader.registerAsParallelCapable();
		}

		public SystemLoader(ClassLoader poParent) {
			super(new URL[0], poParent);
		}

		/** Called by the JVM (and by addFile) to add a path to this loader. */
		void appendToClassPathForInstrumentation(String pstrPath) {
			// The JVM looks this method up by name on a custom system loader when an agent appends
			// to the class path, so its name and signature must stay.
			try {
				addURL(new File(pstrPath).toURI().toURL());
			} catch (IOException ex) {
				throw new IllegalArgumentException(pstrPath, ex);
			}
		}

		@Override
		public void addURL(URL poUrl) {
			// A URL already present is skipped, so adding the same jar twice lists it once.
			for (URL loUrl : getURLs()) {
				if (loUrl.equals(poUrl)) {
					return;
				}
			}
			super.addURL(poUrl);
		}
	}

	public static synchronized void addFile(File poFile) throws IOException {
		if (poFile == null || !poFile.exists()) {
			throw new IOException("ClassLoaderUtil: file not found: " + poFile);
		}
		URL loUrl = poFile.toURI().toURL();
		ClassLoader loSystem = ClassLoader.getSystemClassLoader();
		// Started as the system loader: the jar joins the system class path itself.
		if (loSystem instanceof SystemLoader) {
			((SystemLoader) loSystem).addURL(loUrl);
			return;
		}
		// An older runtime's URLClassLoader as system loader: addURL is protected, so it is called
		// by reflection; if access is refused, the shared loader below is used.
		if (loSystem instanceof URLClassLoader) {
			try {
				Method loAdd = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
				loAdd.setAccessible(true);
				loAdd.invoke(loSystem, loUrl);
				return;
			} catch (ReflectiveOperationException | RuntimeException ex) {
				LOG.debug("ClassLoaderUtil: system loader refuses addURL, using the shared loader", ex);
			}
		}
		// One shared loader for all calls; it keeps every jar added so far.
		if (moExtraLoader == null) {
			moExtraLoader = new SystemLoader(loSystem);
		}
		moExtraLoader.addURL(loUrl);
		// Only the calling thread gets it as context loader; other threads keep theirs.
		Thread.currentThread().setContextClassLoader(moExtraLoader);
	}
}
