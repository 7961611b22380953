/*
 * Retrofit endpoints relative to the api_url base URL, with city, seller and card ids filled into
 * the path and each answer wrapped in APIResponse, whose data holds the payload.
 */
package it.fendanex.mycity.api;

import it.fendanex.mycity.model.MyCardTransaction;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.*;

public interface MyCityAPI {

  @GET("mycard/{city}/sellers/{seller}/transactions")
  Call<APIResponse<List<MyCardTransaction>>> sellerTransactions(@Path("city") int cityId, @Path("seller") int sellerId);

  @GET("mycard/{city}/cards/{card}/transactions")
  Call<APIResponse<List<MyCardTransaction>>> cardTransactions(@Path("city") int cityId, @Path("card") int cardId);

  /**
   * The amount and the card's fiscal code go as form fields, while the city and seller go in the
   * path.
   */
  @FormUrlEncoded
  @POST("mycard/{city}/sellers/{seller}/transactions")
  Call<APIResponse<MyCardTransaction>> newTransaction(@Path("city") int cityId, @Path("seller") int sellerId, @Field("fiscal_code") String fiscalCode, @Field("amount") double amount);
}
