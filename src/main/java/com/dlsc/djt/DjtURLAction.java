/*
 * Holds a hyperlink's URL, target frame name and status text, and opens the URL when showURL is
 * called with the clicked component. With the internal browser, which is the default, it climbs
 * the component's parents to the first JDesktopPane or Window and shows a DjtHTMLPanel for the URL
 * in a new DjtFrame or JInternalFrame. Without it, the URL string goes to DjtUtil.displayURL. The
 * String constructors throw MalformedURLException when the text cannot be parsed as a URL. The
 * target frame and status text are only stored and returned.
 */
package com.dlsc.djt;

import com.dlsc.djt.util.DjtHTMLPanel;
import com.dlsc.djt.util.DjtUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
* Diese Klasse implementiert das Verhalten beim Klick auf einen Hyper-Link.<br>
*
* Sie liefert die Infos zum Link (URL, Zielframe, Statuszeile) und stellt die URL
* im internen oder externen Browser dar.<br>
*/
public class DjtURLAction{

  private URL url;
  private String targetFrame;
  private String statusMessage;
  private boolean useInternalBrowser = true;

	/**
	 * Default position and size in pixels for frames opened by the internal browser. setBounds
	 * changes them only for later showURL calls.
	 */
	private int x = 100, y = 100, width = 600, height = 650;

  /**
  * Konstruktor. <br>
  */
  public DjtURLAction(URL url, String targetFrame, String statusMessage){
    this.url = url;
    this.targetFrame = targetFrame;
    this.statusMessage = statusMessage;
  }

  /**
  * Konstruktor. <br>
  */
  public DjtURLAction(String url, String targetFrame, String statusMessage)throws MalformedURLException{
    this(new URL(url), targetFrame, statusMessage);
  }

  /**
  * Konstruktor. <br>
  */
  public DjtURLAction(URL url, String targetFrame){
    this(url, targetFrame, null);
  }

  /**
  * Konstruktor. <br>
  */
  public DjtURLAction(String url, String targetFrame)throws MalformedURLException{
    this(new URL(url), targetFrame);
  }

  /**
  * Konstruktor. <br>
  */
  public DjtURLAction(URL url){
    this(url, null, null);
  }

  /**
  * Konstruktor. <br>
  */
  public DjtURLAction(String url)throws MalformedURLException{
    this(new URL(url));
  }

  public URL getURL(){
    return(this.url);
  }

  public String getTargetFrame(){
    return(this.targetFrame);
  }

  public String getStatusMessage(){
    return(this.statusMessage);
  }

  public void setAppletStatus(Component comp){
			System.out.println("setAppletStatus");
  }

  public void clearAppletStatus(Component comp){
			System.out.println("clearAppletStatus");
  }

  /**
   * Nothing happens when comp or url is null, or when comp has no parent. The loop also stops at
   * the topmost container; if that is neither a Window nor a JDesktopPane, no frame opens.
   * Example: a link inside a JInternalFrame on a desktop reaches the JDesktopPane before the outer
   * Window, so the page opens as another internal frame on that desktop.
   */
  public void showURL(Component comp){
    if(comp != null && url != null){
      if(!useInternalBrowser) {
        showURLExternal();
      } else {
        Container parent = comp.getParent();
	      if(parent != null) {
    	    while(parent.getParent() != null && !(parent instanceof JDesktopPane) && !(parent instanceof Window)) {
      	    parent = parent.getParent();
        	}
        	if(parent instanceof Window) {
          	DjtFrame f = new DjtFrame(url.toString());
            f.setDispose(true);
            f.setBounds(x, y, width, height);
            f.getContentPane().add(new DjtHTMLPanel(url, f));
            f.show();
            
        	} else if(parent instanceof JDesktopPane) {
	          // The four true flags make the frame resizable, closable, maximizable and
	          // iconifiable.
	          JInternalFrame f = new JInternalFrame(url.toString(), true, true, true, true);
        	  f.setBounds(x, y, width, height);
          	f.getContentPane().add(new DjtHTMLPanel(url, f));
          	((JDesktopPane) parent).add(f);
          	// internal frames are invisible by default
          	f.setVisible(true);
        	}
				}
     }
    }
  }
  
  private void showURLExternal() {
  	DjtUtil.displayURL(url.toString());
  }
  
  public void setInternalBrowser(boolean b) {
  	useInternalBrowser = b;
  }
  
  public boolean isUsingInternalBrowser() {
  	return(useInternalBrowser);
  }
 	
 	public void setBounds(int x, int y, int width, int height) {
 		this.x     = x;
 		this.y     = y;
 		this.width = width;
 		this.height= height;
 	}

}
