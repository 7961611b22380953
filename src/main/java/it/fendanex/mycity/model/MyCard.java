/*
 * A card as decoded by Gson from the server; Serializable so that screens can pass it as an intent
 * extra.
 */
package it.fendanex.mycity.model;

import java.io.Serializable;
import java.util.List;

public class MyCard implements Serializable {
  public int id;
  public String name;
  public String surname;
  public String code;
  public double amount;
  public MyCardCategory category;
  public List<MyCardTransaction> transactions;
}
