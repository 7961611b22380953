/*
 * Category name shared by cards and sellers.
 */
package it.fendanex.mycity.model;

import java.io.Serializable;

public class MyCardCategory implements Serializable {
  public String name;
}
