package de.eltevio.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies of serializable object graphs.
 */
public class OCCloneUtil {

	private OCCloneUtil() {
	}

	/**
	 * A deep copy made by serializing and reading back the object.
	 *
	 * @throws IOException
	 *             if the object (or something it holds) is not serializable
	 * @throws ClassNotFoundException
	 *             if a class of the copy cannot be loaded
	 */
	public static Object clone(Object poObject) throws IOException, ClassNotFoundException {
		// Null copies to null, with nothing written.
		if (poObject == null) {
			return null;
		}
		// Checked before writing so the error names the top class; anything it holds that is not
		// serializable fails in writeObject instead.
		if (!(poObject instanceof Serializable)) {
			throw new IOException("OCCloneUtil: " + poObject.getClass().getName() + " is not serializable");
		}
		ByteArrayOutputStream loBytes = new ByteArrayOutputStream();
		try (ObjectOutputStream loOut = new ObjectOutputStream(loBytes)) {
			loOut.writeObject(poObject);
		}
		// Classes are first looked up in the loader of the object's class, so classes that only
		// that loader sees (such as jars added at run time) resolve too.
		ClassLoader loLoader = poObject.getClass().getClassLoader();
		try (ObjectInputStream loIn = new ObjectInputStream(new ByteArrayInputStream(loBytes.toByteArray())) {
			@Override
			protected Class<?> resolveClass(java.io.ObjectStreamClass poDesc) throws IOException, ClassNotFoundException {
				if (loLoader != null) {
					try {
						return Class.forName(poDesc.getName(), false, loLoader);
					} catch (ClassNotFoundException ex) {
						// fall back to the default lookup
					}
				}
				return super.resolveClass(poDesc);
			}
		}) {
			return loIn.readObject();
		}
	}
}
