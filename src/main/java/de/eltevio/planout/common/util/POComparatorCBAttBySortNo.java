package de.eltevio.planout.common.util;

import de.eltevio.planout.common.dataObject.POCharacteristic;

import java.util.Comparator;

/**
   * Comparator zum Vergleich von zwei Merkmalen an Hand ihrer
   * SortNr
   */
  public class POComparatorCBAttBySortNo implements Comparator
  {
    /**
     * Returns a negativ integer, zero or a positive integer as first argument is less than, equal to,
     * or greater than second.
     * @param po1 first
     * @param po2 second
     * @return int
     */
    public int compare(Object po1, Object po2)
    {
      // Subtraction orders by ascending sort number; it assumes the difference cannot overflow an
      // int.
      return((POCharacteristic) po1).getSortNr() - ((POCharacteristic) po2).getSortNr();
    }
  }
