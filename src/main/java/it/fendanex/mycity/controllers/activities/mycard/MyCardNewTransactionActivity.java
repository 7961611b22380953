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
 * Records a transaction of the amount entered, for the card with FISCAL_CODE at MYCARD_SELLER. Once the
 * server accepts it, answers OK with REQUEST_CODE 40.
 */
public class MyCardNewTransactionActivity extends MyCityActivity {

  EditText amount;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_mycard_new_transaction);
    initBackToolbar(findViewById(R.id.toolbar_simple), "NUOVA TRANSAZIONE");
    amount = (EditText)findViewById(R.id.activity_mycard_new_transaction_amount);

    MyCardSeller myCardSeller = (MyCardSeller)getIntent().getExtras().getSerializable("MYCARD_SELLER");
    String fiscalCode = getIntent().getExtras().getString("FISCAL_CODE");

    findViewById(R.id.activity_mycard_new_transaction_confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        double value;
        try {
          value = Double.parseDouble(amount.getText().toString());
        } catch (NumberFormatException e) {
          amount.setError("Importo mancante");
          return;
        }

        myCityApplication.api.newTransaction(myCityApplication.city.id, myCardSeller.id, fiscalCode, value).enqueue(new Callback<APIResponse<MyCardTransaction>>() {
          @Override
          public void onResponse(Call<APIResponse<MyCardTransaction>> call, Response<APIResponse<MyCardTransaction>> response) {
            if(APIUtils.checkAPIResponseNoDialog(MyCardNewTransactionActivity.this, call, this, response)){
              setResult(RESULT_OK, new Intent().putExtra("REQUEST_CODE", 40));
              finish();
            } else {
              // the server refuses an unknown fiscal code
              Toast.makeText(MyCardNewTransactionActivity.this, "Carta non riconosciuta", Toast.LENGTH_LONG).show();
            }
          }

          @Override
          public void onFailure(Call<APIResponse<MyCardTransaction>> call, Throwable t) {
            t.printStackTrace();
          }
        });
      }
    });
  }
}
