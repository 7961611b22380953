/*
 * Form screen that posts a new transaction. The typed amount, the seller passed in as
 * MYCARD_SELLER and the FISCAL_CODE extra go to newTransaction. The screen closes with RESULT_OK
 * only when the server accepts the transaction. The activity is its own Retrofit callback, so the
 * asynchronous answer comes back to onResponse or onFailure.
 */
package it.fendanex.mycity.controllers.activities.mycard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import it.fendanex.mycity.R;
import it.fendanex.mycity.api.APIResponse;
import it.fendanex.mycity.api.APIUtils;
import it.fendanex.mycity.controllers.activities.MyCityActivity;
import it.fendanex.mycity.model.MyCardSeller;
import it.fendanex.mycity.model.MyCardTransaction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Records a transaction of the amount entered for the card with FISCAL_CODE at MYCARD_SELLER.
 */
public class MyCardNewTransactionActivity extends MyCityActivity implements View.OnClickListener, Callback<APIResponse<MyCardTransaction>> {

  EditText amount;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_mycard_new_transaction);
    amount = findViewById(R.id.activity_mycard_new_transaction_amount);
    findViewById(R.id.activity_mycard_new_transaction_confirm).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // An empty or non-numeric entry throws and returns before any request is made; "7.5" becomes
    // 7.5.
    double value;
    try {
      value = Double.parseDouble(amount.getText().toString());
    } catch (NumberFormatException e) {
      amount.setError("Importo non valido");
      return;
    }
    MyCardSeller myCardSeller = (MyCardSeller)getIntent().getExtras().getSerializable("MYCARD_SELLER");
    // enqueue keeps the request off the main thread, and Retrofit delivers the answer back on it.
    myCityApplication.api.newTransaction(myCityApplication.city.id, myCardSeller.id, getIntent().getExtras().getString("FISCAL_CODE"), value).enqueue(this);
  }

  @Override
  public void onResponse(Call<APIResponse<MyCardTransaction>> call, Response<APIResponse<MyCardTransaction>> response) {
    if(APIUtils.checkAPIResponseNoDialog(this, call, this, response)){
      // The caller receives RESULT_OK, with REQUEST_CODE 40 in the data intent.
      setResult(RESULT_OK, new Intent().putExtra("REQUEST_CODE", 40));
      finish();
    } else {
      // A refused answer keeps the screen open so the amount or card can be tried again.
      Toast.makeText(this, "Carta non riconosciuta", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onFailure(Call<APIResponse<MyCardTransaction>> call, Throwable t) {
    // A network failure is only printed; the screen stays open and shows no message.
    t.printStackTrace();
  }
}
