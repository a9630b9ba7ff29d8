/*
 * Runs a background daemon thread that blinks a set of DjtOnOffListener clients: each pass of run
 * calls onOff on every client with an alternating value, then sleeps for the delay. Clients are
 * kept in a Vector created on the first add. When a duration is set, the loop switches every
 * client off and ends once that many milliseconds have passed since run began; stopThread ends it
 * otherwise. Because it is a daemon, it does not keep the JVM alive.
 */
package com.dlsc.djt.util;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

public class DjtOnOffThread extends Thread {
 
  /**
   * Value sent to clients on the next pass; run flips it after each broadcast, so the first call
   * passes true.
   */
  private boolean bool            = true; // switch
  private int     millis          =  500; // delay
  private Vector  clients;
  private int     duration       = -1; // automatic switch of the value (-1 means endless)
  /**
   * Checked only at the top of the loop, so after stopThread the thread still finishes its current
   * sleep, up to one delay.
   */
  private boolean stop           = false;

  //--------------------------------------------------------------------------
  // constructor (you can set the delay time for switching the value)
  //--------------------------------------------------------------------------
  public DjtOnOffThread(int millis) {
    super("DjtOnOffThread");

    this.millis = millis;
    setDaemon(true);
  }

  public DjtOnOffThread() {
    this(500);
  }

  public void setDuration(int millis) {
    duration = millis;
  }

  public int getDuration() {
    return duration;
  }

  //--------------------------------------------------------------------------
  // add/remove/set listener
  //--------------------------------------------------------------------------
  public void add(DjtOnOffListener l) {
    if (l!=null)
      {
	if (clients==null)
          clients = new Vector();

	clients.addElement(l);
      }
  }

  public void remove(DjtOnOffListener l) {
    if (clients!=null)
      clients.removeElement(l);
  }

  public void set(DjtOnOffListener[] l) {
    // Clearing first means a null or empty array leaves no clients.
    clients = null;
    if (l!=null)
      for(int i=0;i<l.length;i++)
	add(l[i]);
  }

  public DjtOnOffListener[] getListeners() {
    // Returns null rather than an empty array when there are no clients.
    if (clients!=null && clients.size()>0) {
      DjtOnOffListener l[] = new DjtOnOffListener[clients.size()];
      clients.copyInto(l);
      return l;
    }
    return null;
  }

  //--------------------------------------------------------------------------
  // stop thread
  //--------------------------------------------------------------------------
  public void stopThread() {
    stop = true;
  }

  //--------------------------------------------------------------------------
  // change all lamps on/off
  //--------------------------------------------------------------------------
  public void allOff() {
    all(false);
  }

  public void allOn() {
    all(true);
  }

  public void all(boolean b) {
    if(clients!=null && clients.size()>0)
    {
	Enumeration e = clients.elements();

	while(e.hasMoreElements())
	  {
	    DjtOnOffListener l = (DjtOnOffListener)e.nextElement();
	    l.onOff(b);
	  }
    }
  }

  //--------------------------------------------------------------------------
  // set new delay
  //--------------------------------------------------------------------------
  public void setDelay(int millis) {
    this.millis = millis;
  }

  //--------------------------------------------------------------------------
  // run
  //--------------------------------------------------------------------------
  public void run() {
    long start   = Calendar.getInstance().getTime().getTime();
	boolean done = false;

    while(!stop) {
      all(bool);
      bool = !bool;

      try {
        sleep(millis);
      }catch(InterruptedException e) {
      }

      // stop after a given time
      long current = Calendar.getInstance().getTime().getTime();
	  // For example, with delay 500 and duration 2000, clients get true, false, true, false, true
	  // at about 0, 500, 1000, 1500 and 2000 ms; the check after that last sleep sees more than
	  // 2000 ms gone and switches all off.
	  if (duration !=-1 && current > start+duration) {
      	allOff();
      	stopThread();
        start = Calendar.getInstance().getTime().getTime();
      }
    }
  }
}
