/*
 * Holds only the city id, which is set from a resource at startup.
 */
package it.fendanex.mycity.model;

import java.io.Serializable;

public class City implements Serializable {
  public int id;
}
