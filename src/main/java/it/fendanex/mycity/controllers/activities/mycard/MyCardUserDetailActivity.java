/*
 * Shows a single card with its amount, category and code, then lists its transactions. The card
 * comes in the "MYCARD" extra and the header is filled from it at once; the transactions are
 * requested asynchronously, stored on the card and shown with a TYPE_USER adapter. If the request
 * fails or is rejected, no adapter is set and the list stays empty.
 */
package it.fendanex.mycity.controllers.activities.mycard;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import it.fendanex.mycity.R;
import it.fendanex.mycity.api.APIResponse;
import it.fendanex.mycity.api.APIUtils;
import it.fendanex.mycity.controllers.activities.MyCityActivity;
import it.fendanex.mycity.model.MyCard;
import it.fendanex.mycity.model.MyCardTransaction;
import it.fendanex.mycity.view.adapters.MyCardTransactionsAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCardUserDetailActivity extends MyCityActivity implements MyCardTransactionsAdapter.OnMyCardTransactionSelectedListener {

  Toolbar toolbar;
  TextView category;
  TextView amount;
  TextView code;
  RecyclerView transactions;
  SlidingUpPanelLayout slidingUpPanelLayout;

  private MyCard myCard;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_mycard_user_detail);

    amount = findViewById(R.id.activity_mycard_user_detail_amount);
    category = findViewById(R.id.activity_mycard_user_detail_category_name);
    code = findViewById(R.id.activity_mycard_user_detail_code);
    transactions = findViewById(R.id.activity_mycard_user_detail_transactions);
    slidingUpPanelLayout = findViewById(R.id.activity_mycard_user_detail_category_sliding_layout);

    toolbar = findViewById(R.id.toolbar_simple);
    initBackToolbar(toolbar, "SCHEDA");

    // The intent must carry a MyCard with a non-null category, or the header lines below throw.
    myCard = (MyCard)getIntent().getExtras().getSerializable("MYCARD");

    // Formatted to two decimals in the device locale, e.g. 12.5 becomes "12.50€" or "12,50€".
    amount.setText(String.format("%.2f", myCard.amount) + "€");
    amount.setTextColor(myCityApplication.PRIMARY_COLOR);

    category.setText(myCard.category.name);
    code.setText("Codice: " + myCard.code);

    // LOAD TRANSACTIONs
    myCityApplication.api.cardTransactions(myCityApplication.city.id, myCard.id).enqueue(new Callback<APIResponse<List<MyCardTransaction>>>() {
      @Override
      public void onResponse(Call<APIResponse<List<MyCardTransaction>>> call, Response<APIResponse<List<MyCardTransaction>>> response) {
        // The layout manager and adapter are set only here, so until a response passes
        // APIUtils.checkAPIResponseNoDialog the RecyclerView has no adapter and shows nothing.
        if(APIUtils.checkAPIResponseNoDialog(MyCardUserDetailActivity.this, call, this, response)){
          myCard.transactions = response.body().getData();

          transactions.setLayoutManager(new LinearLayoutManager(MyCardUserDetailActivity.this));
          // TYPE_USER makes each row show the seller's name instead of the cardholder and refund
          // icon.
          transactions.setAdapter(new MyCardTransactionsAdapter(myCard.transactions, MyCardUserDetailActivity.this, MyCardUserDetailActivity.this, MyCardTransactionsAdapter.TYPE_USER));
        }
      }

      @Override
      public void onFailure(Call<APIResponse<List<MyCardTransaction>>> call, Throwable t) {
        t.printStackTrace();
      }
    });
  }

  /**
   * Selecting a transaction does nothing on this screen.
   */
  @Override
  public void onMyCardSelected(MyCardTransaction myCardTransaction) {

  }
}
