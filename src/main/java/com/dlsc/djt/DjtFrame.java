package com.dlsc.djt;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * This class is a JFrame with a better designed window handling.
 * If you close this Frame, it will not be destroyed, only set to visible(false)
 * and it will not exit the JVM, because here System.exit(0) is managed.
 * The Frame has a center() method, to position the frame in the center of the screen.
 */
public class DjtFrame extends JFrame {
  private boolean dispose = false;
  private boolean exit = false;

  public DjtFrame() {
    // 201 is the event mask passed so processWindowEvent receives window events.
    enableEvents(201L);
    setIconImage(DjtSystem.getIconifyIcon());
  }

  public DjtFrame(String title) {
    super(title);
    enableEvents(201L);
    setIconImage(DjtSystem.getIconifyIcon());
  }

  /** if set to true the frame is disposed, if you close the frame
  * @param dispose true -> dispose the frame
  */
  public void setDispose(boolean dispose) {
    this.dispose = dispose;
  }

  /** if set to true the frame call System.exit(0) after closing, or disposing the frame.
  * @param exit true -> call System.exit(0) after closing the frame
  */
  public void setSystemExit(boolean exit) {
    this.exit = exit;
  }

  /** place the Frame in the center of the screen.
  */
  public void center() {
    // display Frame at center of the screen
    Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres using the current size, so the size must be set before calling.
    int x = (size.width - getSize().width) / 2;
    int y = (size.height - getSize().height) / 2;
    setLocation(x, y);
  }

  /** shows the frame at the specified position with the specified size
  * @param x top left corner x coordinate
  * @param y top left corner y coordinate
  * @param w width of the frame
  * @param h height of the frame
  */
  public void show(int x, int y, int w, int h) {
    setBounds(x, y, w, h);
    show();
  }

  /** shows the frame on the position x, y
  * @param x top left corner x coordinate
  * @param y top left corner y coordinate
  */
  public void show(int x, int y) {
    setLocation(x, y);
    show();
  }

  /** handles the window event
  * @param event the window event to process
  */
  public void processWindowEvent(WindowEvent event) {
    // Closing always hides the frame; disposing and exiting happen only when the flags are set,
    // dispose before exit.
    if (event.getID() == WindowEvent.WINDOW_CLOSING) {
      setVisible(false);
      if (dispose) {
        dispose();
      }
      if (exit) {
        System.exit(0);
      }
    }
    // The superclass still handles the event afterwards, including any default close operation.
    super.processWindowEvent(event);
  }
}
