/*
 * Seller decoded by Gson and passed between screens as a Serializable extra.
 */
package it.fendanex.mycity.model;

import java.io.Serializable;
import java.util.List;

public class MyCardSeller implements Serializable {
  public int id;
  public String name;
  public MyCardCategory category;
  public List<MyCardTransaction> transactions;
}
