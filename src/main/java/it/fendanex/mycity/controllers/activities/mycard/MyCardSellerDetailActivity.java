/*
 * Shows one seller's card transactions with paid, outstanding and total amounts, and lets the user
 * start a new transaction from a card scan. The seller comes in the "MYCARD_SELLER" extra;
 * onCreate fills the header, points the call-to-action at MyCardScanActivity and calls load(),
 * which fetches the transactions and hands them to buildTransactionsLayout. One result launcher
 * carries both the scan and the new-transaction activity, and its callback tells them apart by the
 * REQUEST_CODE extra: 42 opens MyCardNewTransactionActivity with the returned FISCAL_CODE, 40
 * reloads the list.
 */
package it.fendanex.mycity.controllers.activities.mycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.fendanex.mycity.R;
import it.fendanex.mycity.api.APIResponse;
import it.fendanex.mycity.api.APIUtils;
import it.fendanex.mycity.controllers.activities.MyCityActivity;
import it.fendanex.mycity.model.MyCardSeller;
import it.fendanex.mycity.model.MyCardTransaction;
import it.fendanex.mycity.view.adapters.MyCardTransactionsAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCardSellerDetailActivity extends MyCityActivity implements MyCardTransactionsAdapter.OnMyCardTransactionSelectedListener {

  /**
   * Read from the intent in onCreate; load() replaces its transactions list on each successful
   * response, and the launcher callback nulls it before passing the seller on.
   */
  private MyCardSeller myCardSeller;

  Toolbar toolbar;
  TextView amount;
  TextView categoryName;
  TextView sellerName;
  TextView payed;
  TextView toHave;
  RecyclerView transactions;
  View ctaLayout;
  TextView ctaLabel;

  /**
   * Registered as a field initializer because registerForActivityResult must be called before the
   * activity is started; both launches share it, so a result is routed only by its REQUEST_CODE
   * extra.
   */
  ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
    new ActivityResultCallback<ActivityResult>() {
      @Override
      public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
          Intent data = result.getData();

          // A RESULT_OK result is expected to carry extras; a result whose REQUEST_CODE is neither
          // 42 nor 40 is ignored.
          if(data.getExtras().containsKey("REQUEST_CODE") && data.getExtras().getInt("REQUEST_CODE") == 42) {
            // scanned card: open a new transaction for it
            Intent newTransactionIntent = new Intent(MyCardSellerDetailActivity.this, MyCardNewTransactionActivity.class);
            newTransactionIntent.putExtra("FISCAL_CODE", data.getExtras().getString("FISCAL_CODE"));
            // Nulling the list keeps the loaded transactions out of the serialized seller extra;
            // it stays null until the next load() refills it.
            myCardSeller.transactions = null;
            newTransactionIntent.putExtra("MYCARD_SELLER", myCardSeller);
            // Launching through the same launcher sends the new-transaction result back into this
            // callback, where REQUEST_CODE 40 reloads the list.
            someActivityResultLauncher.launch(newTransactionIntent);
          } else if(data.getExtras().containsKey("REQUEST_CODE") && data.getExtras().getInt("REQUEST_CODE") == 40){
            // reload list
            load();
          }
        }
      }
    });


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_mycard_seller_detail);

    categoryName = findViewById(R.id.activity_mycard_seller_detail_category_name);
    sellerName = findViewById(R.id.activity_mycard_seller_detail_seller_name);
    amount = findViewById(R.id.activity_mycard_seller_detail_amount);
    payed = findViewById(R.id.activity_mycard_seller_detail_payed);
    toHave = findViewById(R.id.activity_mycard_seller_detail_tohave);
    transactions = findViewById(R.id.activity_mycard_seller_detail_transactions);
    ctaLayout = findViewById(R.id.activity_mycard_seller_detail_cta_layout);
    ctaLabel = findViewById(R.id.activity_mycard_seller_detail_cta_label);

    toolbar = findViewById(R.id.toolbar_simple);
    initBackToolbar(toolbar, "DETTAGLIO");

    // The intent must carry a MyCardSeller with a non-null category, or the next line throws.
    myCardSeller = (MyCardSeller)getIntent().getExtras().getSerializable("MYCARD_SELLER");
    categoryName.setText(myCardSeller.category.name);
    sellerName.setText(myCardSeller.name);

    ctaLayout.getBackground().setTint(myCityApplication.PRIMARY_COLOR);
    ctaLabel.setTextColor(myCityApplication.PRIMARY_COLOR);

    ctaLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        someActivityResultLauncher.launch(new Intent(MyCardSellerDetailActivity.this, MyCardScanActivity.class));
      }
    });

    load();
  }

  /**
   * Asynchronous fetch of this seller's transactions in the current city; on failure the stack
   * trace is only printed and the totals and list on screen stay as they were.
   */
  private void load(){
    myCityApplication.api.sellerTransactions(myCityApplication.city.id, myCardSeller.id).enqueue(new Callback<APIResponse<List<MyCardTransaction>>>() {
      @Override
      public void onResponse(Call<APIResponse<List<MyCardTransaction>>> call, Response<APIResponse<List<MyCardTransaction>>> response) {
        // Only a response accepted by APIUtils.checkAPIResponseNoDialog updates the seller and
        // rebuilds the screen.
        if(APIUtils.checkAPIResponseNoDialog(MyCardSellerDetailActivity.this, call, this, response)){
          myCardSeller.transactions = response.body().getData();
          buildTransactionsLayout();
        }
      }

      @Override
      public void onFailure(Call<APIResponse<List<MyCardTransaction>>> call, Throwable t) {
        t.printStackTrace();
      }
    });
  }

  /**
   * Sums every amount into total and the not-refunded ones into not_refunded; e.g. 10.00 refunded
   * plus 5.00 not refunded gives total 15.00, to-have 5.00 and paid 15.00 - 5.00 = 10.00.
   */
  private void buildTransactionsLayout(){

    double total = 0d;
    double not_refunded = 0d;
    for(MyCardTransaction _myCardTransaction : myCardSeller.transactions){
      total += _myCardTransaction.amount;
      // An empty refunded_at marks a transaction as not yet refunded; the field must be non-null.
      if(_myCardTransaction.refunded_at.isEmpty()){
        not_refunded += _myCardTransaction.amount;
      }
    }

    // String.format without a locale uses the device default, so the decimal separator follows it.
    payed.setText(String.format("%.2f", total - not_refunded) + "€");
    // sum all transactions amount
    amount.setText(String.format("%.2f", total) + "€");
    toHave.setText(String.format("%.2f", not_refunded) + "€");

    transactions.setLayoutManager(new LinearLayoutManager(this));
    // A fresh adapter is set on every rebuild; TYPE_SELLER makes rows show the cardholder's name
    // and a refund status icon.
    transactions.setAdapter(new MyCardTransactionsAdapter(myCardSeller.transactions, this, this, MyCardTransactionsAdapter.TYPE_SELLER));
  }

  /**
   * Selecting a transaction does nothing on this screen.
   */
  @Override
  public void onMyCardSelected(MyCardTransaction myCardTransaction) {

  }
}
