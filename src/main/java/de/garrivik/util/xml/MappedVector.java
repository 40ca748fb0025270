/*
 * A Vector holding a copy of the given array, written straight into Vector's protected storage; a
 * null array gives an empty Vector.
 */
package de.garrivik.util.xml;

import java.util.Vector;

public class MappedVector extends Vector {

    private static final long serialVersionUID = -156660641500877968L;

    public MappedVector(Object[] source) {
        if (source != null) {
            elementCount = source.length;
            elementData = source.clone();
        }
    }
}
