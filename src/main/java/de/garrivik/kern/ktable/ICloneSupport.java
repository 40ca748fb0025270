package de.garrivik.kern.ktable;

/**
 * <p>This interface is implemented by objects which can deliver a copy
 * of themselves via {@link #cloneObject}.</p>
**/
public interface ICloneSupport extends Cloneable
{
/**
 * <p>Creating a clone of the the current object.</p>
 *
 * @return the copy of this object.
**/
  public ICloneSupport cloneObject();
}
