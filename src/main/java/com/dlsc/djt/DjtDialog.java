package com.dlsc.djt;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/** Class representing a dialog, modal by default.
  */
  
public class DjtDialog extends JDialog {

  /**
   * False by default, so closing the window only hides it and it can be shown again with its state
   * kept.
   */
  private boolean dispose = false;

  /**
   * Basic Contructor.
   * @param frame   the component from where the dialog is popped up.
   * @param title   title for the dialog.
   * @param modal   make the dialog modal.
   */
  public DjtDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    // Enables these event types so the process methods, including processWindowEvent below, are
    // called even when no listeners are registered.
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
                 | AWTEvent.WINDOW_EVENT_MASK | AWTEvent.ACTION_EVENT_MASK);
  }

  /**
   * Contructs a modal dialog component with the specified parent.
   * @param frame the parent (out of scope) of the dialog.
   */
  public DjtDialog(Frame frame) {
    this(frame, "Dialog", true);
  }

  /**
   * Contructs a modal Dialog component with the specified parent and title.
   * @param frame the component from where the dialog is popped up.
   * @param title the title to be displayed as title of the window.
   */
  public DjtDialog(Frame frame, String title) {
    this(frame, title, true);
  }

  /**
   * Contructs a Dialog component with the specified parent and title.
   * @param frame the component from where the dialog is popped up.
   * @param modal marks the dialog as modal or not.
   */
  public DjtDialog(Frame frame, boolean modal) {
    this(frame, "Dialog", modal);
  }

  /**
   * Set whether system should dispose window when closing it.
   * @param disp true for disposing the window; false if not.
   */
  public void setDispose(boolean disp) {
    dispose = disp;
  }

  /**
   * Handles window events. If the event is a closing event the dialog is
   * hidden and, if set by <code>setDispose</code>, disposed, too. Overwrites
   * <code> processWindowEvent</code> of class <code>Window</code>.
   * @param e the window event.
   */
  public void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Hides the dialog before the default close handling runs, so closing works the same
      // whatever default close operation JDialog has.
      setVisible(false);
      if(dispose) dispose();
    }
    // Still called for closing events, so window listeners receive windowClosing after the hide
    // and the optional dispose.
    super.processWindowEvent(e);
  }

  /**
   * Shows the dialog with the given bounds.
   */
  public void show(int x, int y, int w, int h) {
    setBounds(x,y,w,h); 
    // Uses the deprecated Dialog.show(), which blocks until the dialog is hidden when the dialog
    // is modal.
    show();
  }    
  
  /**
   * Shows the dialog at the given location.
   */
  public void show(int x, int y) {
    setLocation(x,y); 
    show();
  }    
  
  /**
   * Moves the dialog to the center of the screen.
   */
  public void center() {
    Toolkit tk            = Toolkit.getDefaultToolkit();
    Dimension screenSize  = tk.getScreenSize();

    // Uses the current size, so call this after pack or setSize. On a screen smaller than the
    // dialog the offsets go negative and the top-left corner is off-screen.
    int xoffset = (screenSize.width  - getSize().width)  / 2;
    int yoffset = (screenSize.height - getSize().height) / 2;
    setLocation(xoffset, yoffset);
  }
}
