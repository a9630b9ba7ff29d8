/*
 * Declares generic lookup, read-all and write operations for persistent objects by class, with
 * checked exceptions.
 */
package de.eltevio.server.common;

import java.util.Set;

public interface IPOBaseDAO {
    public <E> E findObject(Class<E> o, long objectID) throws Exception;

    public <E> Set<E> readAllObjects(Class<E> o) throws Exception;

    public <E> E writeObject(E obj) throws Exception;

    public <E> Set<E> writeAllObjects(Set<E> obj) throws Exception;
}
