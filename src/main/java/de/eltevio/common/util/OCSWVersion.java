/*
 * Software version that adds a build number to the three-part base version. compareToIncBuild
 * orders by the base comparison and then by build. The toString variants print four, three or two
 * dot-joined parts. parse builds a version from exactly four dot-separated integers.
 */
package de.eltevio.common.util;

import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class OCSWVersion extends OCVersion {

	private static Category LOG = OCLogCategory
	        .getInstance(OCSWVersion.class);
	
	private int	miBuild;
	public OCSWVersion(int piMayor, int piMinor, int piPatchLevel, int piBuild) {
		super(piMayor, piMinor, piPatchLevel);
		miBuild = piBuild;
	}
	
	public int getBuild() {
		return miBuild;
	}
	
	public void setBuild(int piBuild) {
		miBuild = piBuild;
	}
	
	public int compareToIncBuild(Object poOther) {
		int liSuper = super.compareTo(poOther);
		if (liSuper == 0) {
			return Integer.valueOf(getBuild()).compareTo(
					Integer.valueOf(((OCSWVersion) poOther).getBuild()));
		}
		else
			return liSuper;
	}
	
	public String toString() {
		return Printf
		        .format(
		                "%s.%s.%s.%s",
		                new String[] {String.valueOf(super.getMayorVersion()),
		                        String.valueOf(super.getMinorVersion()), String.valueOf(super.getPatchLevel()),
		                        String.valueOf(miBuild)});
	}
	/**
	 * Same pattern without the build.
	 */
	public String toStringDB() {
		return Printf.format("%s.%s.%s", new String[] {
				String.valueOf(super.getMayorVersion()),
				String.valueOf(super.getMinorVersion()),
				String.valueOf(super.getPatchLevel())});
	}
	/**
	 * Only the first two parts.
	 */
	public String toStringLicense() {
		return Printf.format("%s.%s",
		        new String[] {String.valueOf(super.getMayorVersion()),
		                String.valueOf(super.getMinorVersion())});
	}
	
	public static OCSWVersion parse(String pstrVersion) {
		try {
			StringTokenizer loTok = new StringTokenizer(pstrVersion, ".");
			if (loTok.countTokens() != 4)
				return null;
			return new OCSWVersion(Integer.parseInt(loTok.nextToken()), Integer
					.parseInt(loTok.nextToken()), Integer.parseInt(loTok.nextToken()),
			        Integer.parseInt(loTok.nextToken()));
		}
		catch (Exception ex) {
			// Non-numeric parts end here: the error is logged and null is returned.
			LOG.error(ex, ex);
			return null;
		}
		
	}
}
