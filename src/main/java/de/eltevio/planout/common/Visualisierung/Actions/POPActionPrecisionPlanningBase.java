/*
 * Plain base action that hands its frame, icon and name to the parent class and adds no behaviour
 * of its own.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;

import javax.swing.Icon;

public class POPActionPrecisionPlanningBase extends JPODjtAction
 { 
 
     public POPActionPrecisionPlanningBase(JPODjtFrame poFrame, Icon poIcon, String pstrName)
     {
         super(poFrame,poIcon,pstrName);
     }
 }
