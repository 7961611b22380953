/*
 * Turns a list of MyCardTransaction into rows of item_mycard_transaction, each showing amount,
 * execution time and a second line chosen by the type given at construction. Seller rows show the
 * cardholder's name and a refund status icon; user rows show the seller's name. A null list is
 * replaced by an empty one, so the adapter then reports zero items.
 */
package it.fendanex.mycity.view.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.fendanex.mycity.R;
import it.fendanex.mycity.controllers.activities.MyCityActivity;
import it.fendanex.mycity.model.MyCardTransaction;

import java.util.ArrayList;
import java.util.List;

public class MyCardTransactionsAdapter extends RecyclerView.Adapter<MyCardTransactionsAdapter.MyCardTransactionVH> {

  /**
   * Passed by the activities as the type argument; any other value leaves the second line and
   * status icon as inflated.
   */
  public static final int TYPE_USER = 1;
  public static final int TYPE_SELLER = 2;

  private List<MyCardTransaction> myCardTransactions;
  private MyCityActivity myCityActivity;
  private int type;

  private OnMyCardTransactionSelectedListener listener;
  public interface OnMyCardTransactionSelectedListener {
    public void onMyCardSelected(MyCardTransaction myCardTransaction);
  }

  public MyCardTransactionsAdapter(List<MyCardTransaction> myCardTransactions, MyCityActivity myCityActivity, OnMyCardTransactionSelectedListener listener, int type) {
    // Guards against a null list so getItemCount and onBindViewHolder never see null.
    this.myCardTransactions = myCardTransactions != null ? myCardTransactions : new ArrayList<>();
    this.myCityActivity = myCityActivity;
    this.listener = listener;
    this.type = type;
  }

  @Override
  public MyCardTransactionVH onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with the parent for layout parameters but not attached, as RecyclerView attaches
    // the row itself.
    View view = LayoutInflater.from(myCityActivity).inflate(R.layout.item_mycard_transaction, parent, false);
    return new MyCardTransactionVH(view);
  }

  @Override
  public void onBindViewHolder(MyCardTransactionVH holder, int position) {

    holder.buildLayout(myCardTransactions.get(position));
  }

  @Override
  public int getItemCount() {
    return myCardTransactions.size();

  }

  /**
   * Non-static inner class so buildLayout can read the adapter's type.
   */
  class MyCardTransactionVH extends RecyclerView.ViewHolder {

    private View view;
    TextView amount;
    TextView firstText;
    ImageView status;
    TextView secondText;

    public MyCardTransactionVH(View v) {
      super(v);
      view = v;
      amount = view.findViewById(R.id.item_mycard_transaction_amount);
      firstText = view.findViewById(R.id.item_mycard_transaction_first_text);
      status = view.findViewById(R.id.item_mycard_transaction_status);
      secondText = view.findViewById(R.id.item_mycard_transaction_second_text);
    }

    /**
     * Rows are recycled, so every text this method relies on is set on each bind rather than only
     * when it changes.
     */
    public void buildLayout(MyCardTransaction myCardTransaction){
      amount.setText(String.format("%.2f", myCardTransaction.amount) + "€");
      firstText.setText(myCardTransaction.executed_at);

      // Seller rows need a non-null card; an empty refunded_at shows the red close icon, any other
      // value the green check.
      if(TYPE_SELLER == type){
        secondText.setText(myCardTransaction.card.name + " " + myCardTransaction.card.surname);
        // Set visible explicitly here; user rows leave the icon's visibility as the layout
        // inflated it.
        status.setVisibility(View.VISIBLE);
        if(myCardTransaction.refunded_at.isEmpty()){
          status.setImageResource(R.drawable.ic_action_close);
          status.setColorFilter(Color.parseColor("#F01716"));
        } else {
          status.setImageResource(R.drawable.ic_action_check);
          status.setColorFilter(Color.parseColor("#00CE6C"));
        }
      }

      // User rows without a seller clear a recycled row's seller name.
      if(TYPE_USER == type){
        secondText.setText(myCardTransaction.seller != null ? myCardTransaction.seller.name : "");
      }
    }
  }
}
