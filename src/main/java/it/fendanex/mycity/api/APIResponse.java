/*
 * Envelope of every API answer; Gson fills the private data field from the JSON member of that
 * name.
 */
package it.fendanex.mycity.api;

public class APIResponse<T> {

  private T data;

  public T getData() {
    return data;
  }
}
