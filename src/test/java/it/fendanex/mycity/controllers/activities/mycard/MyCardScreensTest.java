package it.fendanex.mycity.controllers.activities.mycard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.*;
import it.fendanex.mycity.*;
import it.fendanex.mycity.model.*;
import java.io.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The screens as the app joins them, against the card server from stubs/, started anew for each test. */
@RunWith(RobolectricTestRunner.class)
public class MyCardScreensTest {

  Process cardServer;

  @Before
  public void startCardServer() throws Exception {
    cardServer = new ProcessBuilder("python3", "stubs/card_server.py", RuntimeEnvironment.getApplication().getString(R.string.api_url)).start();
    cardServer.getInputStream().read(); // "ready"
  }

  @After
  public void stopCardServer() throws Exception {
    cardServer.destroy();
    cardServer.waitFor();
  }

  /** A seller or card of the server's data, as the app's previous screen hands it on. */
  static <T> T from(String list, int id, Class<T> model) throws Exception {
    for (var entry : JsonParser.parseReader(new FileReader("stubs/cards.json")).getAsJsonObject().getAsJsonArray(list)) {
      if (entry.getAsJsonObject().get("id").getAsInt() == id) {
        return new Gson().fromJson(entry, model);
      }
    }
    return null;
  }

  static <T extends Activity> T open(Class<? extends T> screen, Intent intent) {
    return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
  }

  /** Opens the detail of a card or a seller and waits for the server's answer. */
  static Activity show(Serializable model) throws Exception {
    boolean card = model instanceof MyCard;
    Activity activity = open(card ? MyCardUserDetailActivity.class : MyCardSellerDetailActivity.class, new Intent().putExtra(card ? "MYCARD" : "MYCARD_SELLER", model));
    RecyclerView list = activity.findViewById(card ? R.id.activity_mycard_user_detail_transactions : R.id.activity_mycard_seller_detail_transactions);
    waitFor(() -> list.getChildCount() > 0 || !ShadowLog.getLogsForTag("APIUtils").isEmpty());
    return activity;
  }

  /** Idles the main looper, where the server's answers arrive, until done, for about five seconds at most. */
  static void waitFor(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  static String texts(TextView... views) {
    String texts = "";
    for (TextView view : views) {
      texts += " " + view.getText();
    }
    return texts.trim();
  }

  /** A shown row's texts, then its status icon where it shows one. */
  static String row(RecyclerView list, int position) {
    View row = list.getChildAt(position);
    ImageView status = row.findViewById(R.id.item_mycard_transaction_status);
    return texts(row.findViewById(R.id.item_mycard_transaction_amount), row.findViewById(R.id.item_mycard_transaction_first_text), row.findViewById(R.id.item_mycard_transaction_second_text))
        + (status.getVisibility() == View.VISIBLE ? " " + row.getResources().getResourceEntryName(shadowOf(status.getDrawable()).getCreatedFromResId()) : "");
  }

  @Test
  public void sellerDetailShowsTotalsAndTransactions() throws Exception {
    var activity = (MyCardSellerDetailActivity) show(from("sellers", 1, MyCardSeller.class));
    assertEquals("DETTAGLIO", activity.getSupportActionBar().getTitle());
    assertEquals("Alimentari Panificio Esposito 19.25€ 10.00€ 9.25€", texts(activity.categoryName, activity.sellerName, activity.amount, activity.payed, activity.toHave));
    assertEquals("10.00€ 2026-11-02 10:15 Mario Rossi ic_action_check", row(activity.transactions, 0));
    assertEquals("5.00€ 2026-11-05 17:40 Giulia Bianchi ic_action_close", row(activity.transactions, 1));
    shadowOf(activity).clickMenuItem(android.R.id.home);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void cardDetailShowsTheCardAndItsTransactions() throws Exception {
    var activity = (MyCardUserDetailActivity) show(from("cards", 1, MyCard.class));
    assertEquals("SCHEDA", activity.getSupportActionBar().getTitle());
    assertEquals("120.50€ Residenti Codice: MC-0001", texts(activity.amount, activity.category, activity.code));
    assertEquals(((MyCityApplication) activity.getApplication()).PRIMARY_COLOR, activity.amount.getCurrentTextColor());
    assertEquals("10.00€ 2026-11-02 10:15 Panificio Esposito", row(activity.transactions, 0));
    assertEquals("12.50€ 2026-11-08 11:05 Farmacia Centrale", row(activity.transactions, 1));
  }

  @Test
  public void refusedSellerOrCardLeavesTheListEmpty() throws Exception {
    var seller = from("sellers", 1, MyCardSeller.class);
    var card = from("cards", 1, MyCard.class);
    seller.id = card.id = 99;
    var sellerDetail = (MyCardSellerDetailActivity) show(seller);
    var cardDetail = (MyCardUserDetailActivity) show(card);
    waitFor(() -> ShadowLog.getLogsForTag("APIUtils").size() == 2);
    assertNull(sellerDetail.transactions.getAdapter());
    assertNull(cardDetail.transactions.getAdapter());
  }

  @Test
  public void scannedCardGetsANewTransactionAndTheSellerReloads() throws Exception {
    var seller = (MyCardSellerDetailActivity) show(from("sellers", 2, MyCardSeller.class));
    var shadow = shadowOf(seller);
    seller.ctaLayout.performClick();
    var scanIntent = shadow.getNextStartedActivity();
    assertEquals(MyCardScanActivity.class.getName(), scanIntent.getComponent().getClassName());
    var scan = open(MyCardScanActivity.class, scanIntent);
    scan.fiscalCode.setText("BNCGLI85M41F205X");
    scan.findViewById(R.id.activity_mycard_scan_confirm).performClick();
    shadow.receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

    var newIntent = shadow.getNextStartedActivity();
    assertEquals(MyCardNewTransactionActivity.class.getName(), newIntent.getComponent().getClassName());
    assertEquals("BNCGLI85M41F205X", newIntent.getStringExtra("FISCAL_CODE"));
    assertNull(((MyCardSeller) newIntent.getSerializableExtra("MYCARD_SELLER")).transactions);
    var created = open(MyCardNewTransactionActivity.class, newIntent);
    created.amount.setText("7.5");
    created.findViewById(R.id.activity_mycard_new_transaction_confirm).performClick();
    waitFor(created::isFinishing);
    shadow.receiveResult(newIntent, shadowOf(created).getResultCode(), shadowOf(created).getResultIntent());
    waitFor(() -> seller.transactions.getChildCount() == 2);
    assertEquals("20.00€ 0.00€ 20.00€", texts(seller.amount, seller.payed, seller.toHave));
    assertTrue(row(seller.transactions, 1).matches("7.50€ .* Giulia Bianchi ic_action_close"));
  }

  @Test
  public void emptyCodeEmptyAmountUnknownCardAndCancelledScanAreRefused() throws Exception {
    var scan = open(MyCardScanActivity.class, new Intent());
    scan.findViewById(R.id.activity_mycard_scan_confirm).performClick();
    assertEquals("Codice fiscale mancante", scan.fiscalCode.getError().toString());
    assertFalse(scan.isFinishing());

    var unknown = open(MyCardNewTransactionActivity.class, new Intent().putExtra("FISCAL_CODE", "XXXXXX00X00X000X").putExtra("MYCARD_SELLER", from("sellers", 2, MyCardSeller.class)));
    unknown.findViewById(R.id.activity_mycard_new_transaction_confirm).performClick();
    assertEquals("Importo mancante", unknown.amount.getError().toString());
    unknown.amount.setText("3");
    unknown.findViewById(R.id.activity_mycard_new_transaction_confirm).performClick();
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("Carta non riconosciuta", ShadowToast.getTextOfLatestToast());
    assertFalse(unknown.isFinishing());

    var seller = show(from("sellers", 2, MyCardSeller.class));
    seller.findViewById(R.id.activity_mycard_seller_detail_cta_layout).performClick();
    shadowOf(seller).receiveResult(shadowOf(seller).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    assertNull(shadowOf(seller).getNextStartedActivity());
  }
}
