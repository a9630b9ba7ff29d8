/*
 * Describes the entry point that moves a schedule root by a long amount, returning a long and
 * possibly throwing POException.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.exception.POException;

public interface IPOScheduleRoot
{
    public long move(long sale, POScheduleParameter para) throws POException;
}
