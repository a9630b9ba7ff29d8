/*
 * Product indices 0 to 4, with POPRODUCTS_COUNT 5, and module masks that give each PCC module its
 * own bit, so masks combine with OR; POMODULES_ALL (-1) sets all 64 bits.
 */
package de.eltevio.planout.common;

public interface JIPOModules {

	public static final int POPRODUCT_PLANOUT = 0;
    public static final int POPRODUCT_PCC = 1;
    public static final int POPRODUCT_PO1 = 2;
    public static final int POPRODUCT_POBW = 3;
    public static final int POPRODUCT_PO2 = 4;
    public static final int POPRODUCTS_COUNT = 5;
    public static final long POMODULES_ALL = -1;
    public static final long POMODULES_NONE = 0;
    
    public static final long PCC_BASIC = 1 << 0; 
    public static final long PCC_PROJECT_CONTROLLING = 1 << 1; 
    public static final long PCC_ORDER_ANALYSIS = 1 << 2;
	
}
