/*
 * Decides whether a Retrofit answer can be used by the screen that made the call.
 */
package it.fendanex.mycity.api;

import android.app.Activity;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIUtils {

  public static boolean checkAPIResponseNoDialog(Activity activity, Call<?> call, Callback<?> callback, Response<?> response) {
    // Only a 2xx status with a decoded body passes; anything else is logged under the APIUtils tag
    // with the URL and status code, and the caller handles the false.
    if(response.isSuccessful() && response.body() != null){
      return true;
    }
    Log.e("APIUtils", call.request().url() + " answered " + response.code());
    return false;
  }
}
