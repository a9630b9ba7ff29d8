/*
 * Classifies the running operating system once, from the os.name system property, into one of the
 * shared constants, and answers platform queries by comparing against that stored result.
 */
package de.eltevio.common.dataObject;

public class OCEnumOS
   implements Comparable<OCEnumOS>
{
   public static final OCEnumOS UNKNOWN = new OCEnumOS("unknown");
   public static final OCEnumOS WIN32 = new OCEnumOS("Win32");
   public static final OCEnumOS LINUX = new OCEnumOS("Linux");
   public static final OCEnumOS MAC = new OCEnumOS("MacX");

   private static OCEnumOS currentOS;

   static
   {
      String os = System.getProperty("os.name");

      // Any name that starts with neither Windows nor Mac counts as Linux, so UNKNOWN is never
      // chosen here.
      if (os.startsWith("Windows"))
         currentOS = WIN32;
      else if (os.startsWith("Mac"))
         currentOS = MAC;
      else
         currentOS = LINUX;

   }
   
   private String internalName;

   private OCEnumOS(String name)
   {
      this.internalName = name;
   }

   /**
    * Orders by internal name, e.g. "Linux" before "MacX" before "Win32" before "unknown", since
    * uppercase letters sort before lowercase.
    */
   public int compareTo(OCEnumOS o)
   {
	   return internalName.compareTo(o.internalName);
   }

   public static boolean isMac()
   {
      return MAC.equals(currentOS);
   }

   public static boolean isWindows()
   {
      return WIN32.equals(currentOS);
   }

   public static boolean isLinux()
   {
      return LINUX.equals(currentOS);
   }

}
