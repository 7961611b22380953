/*
 * Gson fills executed_at and refunded_at from JSON members with the same names.
 */
package it.fendanex.mycity.model;

import java.io.Serializable;

public class MyCardTransaction implements Serializable {
  public double amount;
  public String executed_at;
  public String refunded_at;
  public MyCard card;
  public MyCardSeller seller;
}
