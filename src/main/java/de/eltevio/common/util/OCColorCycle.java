/*
 * Maps steps to fully saturated hues that repeat every stepsPerCycle steps; with 20, steps 5 and
 * 25 share hue 0.25.
 */
package de.eltevio.common.util;

import java.awt.Color;

public class OCColorCycle {
	int stepsPerCycle=20;

	public OCColorCycle() {
	}

	public OCColorCycle(int stepsPerCycle) {
		this.stepsPerCycle=stepsPerCycle;
	}
	
	public Color factoryColor(int step){
		return Color.getHSBColor(((float)1/stepsPerCycle*step)%1f,1f,1f);
	}
	
}
