package com.dlsc.djt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

/**
 * This class is a Frame that can be expanded.
 */
public class DjtExpandableFrame extends DjtFrame {
  /** center component */
  private DjtComponent center;
  /** top component */
  private DjtComponent top;
  /** bottom component */
  private DjtComponent bottom;
  /** the center component */
  private Component centerComp;
  /** the top component */
  private Component topComp;
  /** the bottom component */
  private Component bottomComp;
  /** true -> frame is open */
  private boolean open = false;
  /** true -> frame is expandable */
  private boolean expandable = false;
  /** the information text */
  private String infoText;
  /** container containing the components */
  private MyContainer panel;

 /**
  * Creates an instance of DjtExpandableFrame with the given title and initializes the layout.
  * Layout concept: top, center and bottom. The bottom is expandable (open/close).
  * All parts of the frame are realized with DjtComponent.
  * The infoText can be set via setInfoText(String text).
  * @param title the title of the Frame
  */
  public DjtExpandableFrame(String title) {
    super(title);
    // Must run before any set or remove method, which use the three part components it creates.
    setupContainer();
  }

 /**
  * Creates an instance of DjtExpandableFrame and initializes the layout.
  * Layout concept: top, center and bottom. The bottom is expandable (open/close).
  * All parts of the frame are realized with DjtComponent.
  * The infoText can be set via setInfoText(String text).
  */
  public DjtExpandableFrame() {
    setupContainer();
  }

  /** sets the infoText. This text is paint right of the open/close button.
  * @param infoText the information text
  */
  public void setInfoText(String infoText) {
    this.infoText = infoText;
  }

  /** returns the infoText
  * @return the information text
  */
  public String getInfoText() {
    return infoText;
  }

  /**
   * All three parts start hidden and become visible only when a component is set into them.
   */
  private void setupContainer() {
    top = new DjtComponent(false);
    center = new DjtComponent(false);
    bottom = new DjtComponent(false);
    top.setVisible(false);
    center.setVisible(false);
    bottom.setVisible(false);
    top.setLayout(new BorderLayout());
    center.setLayout(new BorderLayout());
    bottom.setLayout(new BorderLayout());
    panel = new MyContainer(top, center, bottom);
    getContentPane().add(panel, BorderLayout.CENTER);
  }

  /** sets the top component
  * @param comp the component to set as top
  */
  public void setTop(Component comp) {
    // The previous top component is removed first, so it does not stay in the part.
    if (topComp != null) {
      top.remove(topComp);
    }
    top.add(BorderLayout.CENTER, comp);
    topComp = comp;
    top.setVisible(true);
  }

  /** removes the top component */
  public void removeTop() {
    if( topComp!=null ) {
      top.remove(topComp);
      topComp = null;
      top.setVisible(false);
    }
  }

  /** returns the top component
  * @return the top component
  */
  public Component getTop() {
    return topComp;
  }

  /** sets the center component
  * @param comp the component to set as center
  */
  public void setCenter(Component comp) {
    if (centerComp != null) {
      center.remove(centerComp);
    }
    center.add(BorderLayout.CENTER, comp);
    centerComp = comp;
    center.setVisible(true);
  }

  /** removes the center component */
  public void removeCenter() {
    if (centerComp != null) {
      center.remove(centerComp);
      centerComp = null;
      center.setVisible(false);
    }
  }

  /** returns the center component
  * @return the center component
  */
  public Component getCenter() {
    return centerComp;
  }

  /** sets the bottom component, makes the frame expandable
  * @param comp the component to set as bottom
  */
  public void setBottom(Component comp) {
    // A null bottom is ignored and leaves the frame's expandable state unchanged.
    if (comp != null) {
      if (bottomComp != null) {
        bottom.remove(bottomComp);
      }
      bottom.add(BorderLayout.CENTER, comp);
      bottomComp = comp;
      expandable = true;
      // When still closed the bottom stays hidden until open() is called.
      if (isOpen()) {
        bottom.setVisible(true);
      }
    }
  }

  /** removes the bottom component, makes the frame NON-expandable */
  public void removeBottom() {
    if (bottomComp != null) {
      close();
      bottom.remove(bottomComp);
      bottomComp = null;
      expandable = false;
      panel.poly = null;
      // Repaint so the open/close button is no longer drawn.
      repaint();
    }
  }

  /** returns the bottom component
  * @return the bottom component
  */
  public Component getBottom() {
    return bottomComp;
  }

  /** opens the frame */
  public void open() {
    if (!open) {
      // Only reached when closed; opening without a bottom component throws.
      if (!expandable) {
        throw new IllegalArgumentException("DjtExpandableFrame:open():attempt to open frame without a bottom component!");
      }
      open = true;
      bottom.setVisible(true);
      // The frame grows by the bottom part's preferred height; the content is not stretched.
      setSize(getSize().width, getSize().height + bottom.getPreferredSize().height);
    }
  }

  /** closes the frame */
  public void close() {
    if (open) {
      // Only reached when open; removeBottom() closes the frame before making it
      // non-expandable.
      if (!expandable) {
        throw new IllegalArgumentException("DjtExpandableFrame:close():attempt to close frame without a bottom component!");
      }
      open = false;
      bottom.setVisible(false);
      // Shrinks by the bottom's current height, which may differ from the preferred height added
      // in open().
      setSize(getSize().width, getSize().height - bottom.getSize().height);
    }
  }

  /** returns the state of the frame. true -> frame is open
  * @return true -> if the frame is opend
  */
  public boolean isOpen() {
    return open;
  }

  /** returns true if the frame is expandable
  * @return true -> if the frame is expandable
  */
  public boolean isExpandable() {
    return expandable;
  }

  /**
   * Lays out top, center and bottom parts; the container's add and remove notices are ignored.
   */
  class Layout implements LayoutManager {
    private DjtComponent centerC;
    private DjtComponent topC;
    private DjtComponent bottomC;

    public Layout(DjtComponent top, DjtComponent center, DjtComponent bottom) {
      topC = top;
      centerC = center;
      bottomC = bottom;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container target) {
      int width = 0, height = 0;
      // These are the target's children: the top, center and bottom parts.
      Component[] comps = target.getComponents();
      if (comps != null) {
        for (int i = 0; i < comps.length; i++) {
          width = Math.max(width, comps[i].getPreferredSize().width);
          height += comps[i].getPreferredSize().height;
        }
      }
      return new Dimension(width, height);
    }

    public Dimension minimumLayoutSize(Container target) {
      return preferredLayoutSize(target);
    }

    public void layoutContainer(Container target) {
      Insets insets = target.getInsets();
      int top = insets.top;
      int left = insets.left;
      int right = insets.right;
      int bottom = insets.bottom;
      int width = target.getSize().width;
      int height = target.getSize().height;
      int ps1 = 0, ps2 = 0;
      if (topC.isVisible()) {
        // top component
        ps1 = topC.getPreferredSize().height;
        // The top part ignores the insets and is placed at the origin with the full width.
        topC.setBounds(0, 0, width, ps1);
      }
      if (bottomC.isVisible()) {
        // bottom component
        ps2 = bottomC.getPreferredSize().height;
        // The bottom part sits on the lower inset, above the bottom edge.
        bottomC.setBounds(left, height - bottom - ps2, width - left - right - 1, ps2);
      }
      if (centerC.isVisible()) {
        // center component
        if (getBottom() != null) {
          centerC.setBounds(left, ps1 + top, width - left - right - 1, height - ps1 - ps2 - bottom - 2*top - 10);
        } else {
          centerC.setBounds(left, ps1 + top, width - left - right - 1, height - ps1 - ps2 - bottom - top);
        }
      }
    }
  }

  /**
   * Holds the three parts, draws their borders and the open/close triangle, and toggles the frame
   * when the triangle is clicked.
   */
  class MyContainer extends DjtComponent {
    private DjtComponent top;
    private DjtComponent center;
    private DjtComponent bottom;
    private Polygon poly;

    public MyContainer(DjtComponent top, DjtComponent center, DjtComponent bottom) {
      super(false);
      this.top = top;
      this.center = center;
      this.bottom = bottom;
      add(top);
      add(center);
      add(bottom);
      setLayout(new Layout(top, center, bottom));
      // 500 is the bit mask for mouse (16) plus mouse motion (32) plus... events needed by the
      // handlers below.
      enableEvents(500L);
    }

    public void processMouseEvent(MouseEvent e) {
      // poly is null until the first paint with an expandable frame, so earlier clicks do nothing.
      if (e.getID() == MouseEvent.MOUSE_CLICKED && poly != null) {
        if (poly.contains(e.getX(), e.getY())) {
          if (DjtExpandableFrame.this.isOpen()) {
            DjtExpandableFrame.this.close();
          } else {
            DjtExpandableFrame.this.open();
          }
          repaint();
        }
      }
    }

    public void processMouseMotionEvent(MouseEvent e) {
      if (poly != null && poly.contains(e.getX(), e.getY())) {
        setCursor(new Cursor(Cursor.HAND_CURSOR));
      } else {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }

    public Insets getInsets() {
      // bottom is always set by the constructor, so the 8-pixel lower inset is always used.
      if (bottom != null) {
        return new Insets(6, 6, 8, 6);
      } else {
        return new Insets(6, 6, 6, 6);
      }
    }

    public void paintComponent(Graphics g) {
      if (g != null) {
        int w = getSize().width;
        int h = getSize().height;
        g.setColor(getBackground());
        g.setFont(getFont());
        super.paintComponent(g);
        int topHeight = top.getSize().height;
        g.draw3DRect(0, topHeight, w - 1, h - topHeight - 1, true);
        drawAround(g, center);
        if (DjtExpandableFrame.this.isOpen()) {
          drawAround(g, bottom);
        }
        // draw open/close button
        if (DjtExpandableFrame.this.isExpandable()) {
          int[] x = new int[3];
          int[] y = new int[3];
          if (!DjtExpandableFrame.this.isOpen()) {
            x[0] = center.getLocation().x;
            x[1] = x[0] + 6;
            x[2] = x[0];
            y[0] = center.getLocation().y + center.getSize().height + 5;
            y[1] = y[0] + 6;
            y[2] = y[0] + 12;
            g.setColor(DjtSystem.getHighlight());
            g.fillPolygon(x, y, 3);
            g.setColor(Color.black);
            g.drawPolygon(x, y, 3);
            // Kept as the click and hover area; it is only updated while painting.
            poly = new Polygon(x, y, 3);
            if (DjtExpandableFrame.this.getInfoText() != null) {
              FontMetrics fm = g.getFontMetrics();
              int ascent = fm.getAscent();
              g.setColor(getForeground());
              // The info text is shown only while closed, to the right of the triangle.
              g.drawString(DjtExpandableFrame.this.getInfoText(), x[1] + 8, y[0] + ascent);
            }
          } else {
            x[0] = center.getLocation().x;
            x[1] = x[0] + 12;
            x[2] = x[0] + 6;
            y[0] = center.getLocation().y + center.getSize().height + 5;
            y[1] = y[0];
            y[2] = y[1] + 6;
            g.setColor(DjtSystem.getHighlight());
            g.fillPolygon(x, y, 3);
            g.setColor(Color.black);
            g.drawPolygon(x, y, 3);
            poly = new Polygon(x, y, 3);
          }
        }
      }
    }

    private void drawAround(Graphics g, Component c) {
      if (c != null) {
        g.setColor(Color.black);
        // Black outline just outside the component, then a sunken 3D ring one pixel further out.
        g.drawRect(c.getLocation().x - 1, c.getLocation().y - 1, c.getSize().width + 1, c.getSize().height + 1);
        g.setColor(getBackground());
        g.draw3DRect(c.getLocation().x - 2, c.getLocation().y - 2, c.getSize().width + 3, c.getSize().height + 3, false);
      }
    }
  }
}
