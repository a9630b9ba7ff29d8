package com.dlsc.djt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A button that contains an up arrow on the upper half and
* a down arrow on the lower half. The image will be painted in
* Color.black or the system foreground, if you change it. The
* Color of the disabled button is Color.gray.<br>
* The DjtPlusMinusButton will send plus() and minus() events, if
* an clients of it is connected.
*/
public class DjtPlusMinusButton extends JPanel {
  /** vector for listeners */
  private Vector clients;
  /**
   * Own flag, separate from the component's, read by the painting and mouse handling.
   */
  private boolean enabled = true;

 /** creates an instance of DjtPlusMinusButton and adds the listener to the clientlist
 * @param l the listener to add
 */
  public DjtPlusMinusButton(DjtPlusMinusListener l) {
    if (l != null) {
      addPlusMinusListener(l);
    }
    addMouseListener(new MListener(this));
    setBackground(Color.white);
    setForeground(Color.black);
    setOpaque(true);
  }

 /** creates an instance of DjtPlusMinusButton
 */
  public DjtPlusMinusButton() {
    this(null);
  }

   /** paints the PlusMinusButton
   * @param g the graphics context to paint
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (enabled) {
      g.setColor(getForeground());
    } else {
      g.setColor(Color.gray);
    }
    int w = getWidth();
    int h = getHeight();
    int x = w/2;
    int y = h/2;
    // The up arrow's centre is 3 pixels above the middle and the down arrow's 2 below, giving a
    // 4-row triangle each.
    y -= 3;
    g.drawLine(x, y-2, x, y-2);
    g.drawLine(x-1, y-1, x+1, y-1);
    g.drawLine(x-2, y,   x+2, y);
    g.drawLine(x-3, y+1, x+3, y+1);
    y +=5;
    g.drawLine(x-3, y-1, x+3, y-1);
    g.drawLine(x-2, y,   x+2, y);
    g.drawLine(x-1, y+1, x+1, y+1);
    g.drawLine(x,   y+2, x,   y+2);
  }

  /** map clicks into method calls  */
  class MListener extends MouseAdapter {
    private MyRunnable runnable;
    private JComponent button;
    private boolean up;
    private boolean stopped = false;

    public MListener(JComponent button) {
      this.button = button;
    }

    public void mouseClicked(MouseEvent e) {
      if (isEnabled()) {
        // Clicks in the upper half including the middle row mean plus.
        if (e.getY() <= getHeight()/2) {
          plus();
        } else {
          minus();
        }
      }
    }

    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }

    /**
     * Holding the button starts a daemon thread that repeats the action until release; any
     * previous thread is stopped first.
     */
    public void mousePressed(MouseEvent e) {
      if (isEnabled()) {
        if (e.getY() <= button.getHeight()/2) {
          up = true;
        } else {
          up = false;
        }
        if (runnable != null) {
          runnable.stopRunnable();
        }
        // up is read by the thread without synchronization and can change with the next press.
        runnable = new MyRunnable();
        Thread thread = new Thread(runnable, "DJT - PlusMinusButtonThread");
        thread.setDaemon(true);
        thread.start();
      }
    }

    public void mouseReleased(MouseEvent e) {
      if (runnable != null) {
        runnable.stopRunnable();
        runnable = null;
      }
    }

    class MyRunnable implements Runnable {
      private boolean stopped = false;

      public void stopRunnable() {
        stopped = true;
      }

      public void run() {
        // Waits 300 ms before repeating, then fires every 10 ms; listeners are called on this
        // thread, not the event thread.
        try { Thread.sleep(300); } catch(InterruptedException ie) { }
        while (!stopped) {
          if (up) {
            plus();
          } else {
            minus();
          }
          try { Thread.sleep(10); } catch(InterruptedException e) { System.err.println("DjtPlusMinusButton:run():"+e); }
        }
      }
    }
  }

 /** adds a Listener to this button
 * @param l the listener to add
 */
  public void addPlusMinusListener(DjtPlusMinusListener l) {
    if (clients == null) {
      clients = new Vector();
    }
    // The same listener added twice is notified twice.
    clients.addElement(l);
  }

  /** removes a Listener from this button
  * @param l the listener to remove
  */
  public void removePlusMinusListener(DjtPlusMinusListener l) {
    if (clients != null) {
      clients.removeElement(l);
      if (clients.size() == 0) {
        // The vector is dropped when empty so plus() and minus() can skip on null.
        clients = null;
      }
    }
  }

  public void plus() {
    if (clients != null) {
      Enumeration e = clients.elements();
      while (e.hasMoreElements()) {
        DjtPlusMinusListener listener = (DjtPlusMinusListener)e.nextElement();
        if (listener != null) {
          listener.plus();
        }
      }
    }
  }

  public void minus() {
    if (clients != null) {
      Enumeration e = clients.elements();
      while (e.hasMoreElements()) {
        DjtPlusMinusListener listener = (DjtPlusMinusListener)e.nextElement();
        if (listener != null) {
          listener.minus();
        }
      }
    }
  }

  public Dimension getPreferredSize() {
    // Fixed 10 by 12 pixels, which fits the two arrows drawn in paintComponent.
    return new Dimension(10, 12);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /** disables or enables the image
  * @param enabled true -> enable the PlusMinusButton
  */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** returns true if the PlusMinusButton is enabled
  * @return true -> if the PlusMinusButton is enabled
  */
  public boolean isEnabled() {
    return enabled;
  }
}
