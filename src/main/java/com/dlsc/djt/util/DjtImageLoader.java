package com.dlsc.djt.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class DjtImageLoader {
	
/** Loads the specified image from the class, component, wait depending for the MediaTracker. */
public static Image load(String path,Class cl,Component comp,boolean wait) {
  java.awt.Image img = null;
  // The resource is looked up relative to cl; a null stream is only logged and the method then
  // returns null.
  InputStream stream = cl.getResourceAsStream(path);

  if (stream!=null){
  	java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
  	try {
      // The stream is read to its end, so the whole image is taken whatever available() returns.
      byte[] imageBytes=stream.readAllBytes();
      img = tk.createImage(imageBytes);
    } catch (Exception ex) { System.err.println("DjtImageLoader:load():"+ex); }

    // The tracker needs comp, so wait with a null component fails; with wait false the image may
    // still be loading on return.
    if (wait) {
      MediaTracker tracker = new MediaTracker(comp);
      try {
        tracker.addImage(img,0);
        tracker.waitForAll();
      } catch (InterruptedException ex) { System.err.println("Mediatracker"+ex); }
    }
  }
  else
    System.err.println("DjtImageLoader:load():Image "+ path + " not found!"); 

  return img;
}

/** Loads the specified image from the class, component, wait depending for the MediaTracker. */
public static Image load(String path,String cl,Component comp,boolean wait) {
  // If the class name cannot be found, the component's own class is used to find the resource.
  Class c = comp.getClass();

  try {
     c = Class.forName(cl);
  } catch(ClassNotFoundException ex) {
   System.err.println(ex);
  }

  return load(path,c,comp,wait);
}

/** Loads the specified image from the class, component, wait depending for the MediaTracker. */
public static Image load(String path,Component comp,boolean wait) {
  return load(path,comp.getClass(),comp,wait);
}

/** Loads the specified image from the class, component, wait depending for the MediaTracker. */
public static Image load(String path,Component comp) {
  return load(path,comp,true);
}

/** Loads the specified image from a directory (mediatracker if a component is given). */
public static Image loadFromDirectory(String path,Component comp) {
  java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
  // getImage loads lazily, so without a component the image returned may not be loaded yet.
  Image img = tk.getImage(path);

  if (comp!=null) {
    MediaTracker tracker = new MediaTracker(comp);
    try {
      tracker.addImage(img,0);
      tracker.waitForAll();   
    } catch (InterruptedException ex) { System.err.println("DjtImageLoader:loadFromServer():"+ex); }
  }
  return img;
}

/** Loads the specified image from a directory (without mediatracker). */
public static Image loadFromDirectory(String path) {
  return loadFromDirectory(path,null);
}

/** Loads the specified image from a directory (without mediatracker). */
public static Image loadFromDirectory(File file) {
  return loadFromDirectory(file.getAbsolutePath());
}

/** Loads the specified image from a server (mediatracker). */
public static Image loadFromServer(String path,Component comp,boolean wait) {
  try {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Class cl        = comp.getClass();
    // The path is resolved against the component's class; any failure here is logged and null is
    // returned.
    URL url         = cl.getResource(path);
    Image image     = toolkit.getImage(url);
    
    if (wait) {
      MediaTracker tracker = new MediaTracker(comp);
      try {
        tracker.addImage(image,0);
        tracker.waitForAll();   
      } catch (InterruptedException ex) { System.err.println("DjtImageLoader:loadFromServer():"+ex); }
    }

    return image;
  } catch(Exception ex) {
    System.err.println("DjtImageLoader:loadFromServer():"+ex);
    return null;
  }
}

/** Loads the specified image from a server (mediatracker). */
public static Image loadFromServer(String path,Component comp) {
  return loadFromServer(path,comp,true);
}

} // DjtImageLoader
