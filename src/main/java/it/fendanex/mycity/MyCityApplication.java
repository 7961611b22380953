/*
 * Creates, once per process, the state every screen shares: a Retrofit client for the API at the
 * api_url resource with Gson decoding, the city whose id comes from the city_id resource, and the
 * primary color.
 */
package it.fendanex.mycity;

import android.app.Application;

import androidx.core.content.ContextCompat;

import it.fendanex.mycity.api.MyCityAPI;
import it.fendanex.mycity.model.City;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyCityApplication extends Application {

  public MyCityAPI api;
  public City city;
  public int PRIMARY_COLOR;

  @Override
  public void onCreate() {
    super.onCreate();

    api = new Retrofit.Builder().baseUrl(getString(R.string.api_url)).addConverterFactory(GsonConverterFactory.create()).build().create(MyCityAPI.class);

    city = new City();
    city.id = getResources().getInteger(R.integer.city_id);

    PRIMARY_COLOR = ContextCompat.getColor(this, R.color.primary);
  }
}
