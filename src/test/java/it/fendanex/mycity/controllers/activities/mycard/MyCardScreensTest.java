/*
 * Robolectric tests that drive the card screens end to end against a Python server, launched for
 * each test from stubs/card_server.py at the app's api_url. Models are loaded from
 * stubs/cards.json and handed to the detail screens as intent extras. Activity results are fed
 * back by hand through the shadow. Each check flattens the screen's view tree to text with shown
 * and matches that text against a regular expression, idling the main looper until the server's
 * answers arrive.
 */
package it.fendanex.mycity.controllers.activities.mycard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.google.gson.*;
import it.fendanex.mycity.*;
import it.fendanex.mycity.model.*;
import it.fendanex.mycity.view.adapters.*;
import java.io.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The screens as the app joins them, with the card server from stubs/ started anew for each test. */
@RunWith(RobolectricTestRunner.class)
public class MyCardScreensTest {

  /**
   * One server process per test; it is started in startCardServer and destroyed in stopCardServer.
   */
  Process cardServer;

  @Before
  public void startCardServer() throws Exception {
    cardServer = new ProcessBuilder("python3", "stubs/card_server.py", RuntimeEnvironment.getApplication().getString(R.string.api_url)).start();
    // Blocks until the server writes its first byte to stdout or closes it, so no request is sent
    // before the server has produced output.
    cardServer.getInputStream().read();
  }

  @After
  public void stopCardServer() throws Exception {
    cardServer.destroy();
    // Waiting for exit makes sure this process has ended before the next test starts another.
    cardServer.waitFor();
  }

  /** A seller or card of the server's data, as the app's previous screen hands it on. */
  static <T> T from(String list, int id, Class<T> model) throws Exception {
    // Reads the top-level object, takes the member named by list, then the entry keyed by the id
    // as a string; for example, from("sellers", 1, ...) decodes the "1" entry of sellers.
    return new Gson().fromJson(new Gson().fromJson(new FileReader("stubs/cards.json"), JsonObject.class).getAsJsonObject(list).get("" + id), model);
  }

  static <T extends Activity> T open(Class<? extends T> screen, Intent intent) {
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  static Activity show(Serializable model) {
    boolean card = model instanceof MyCard;
    // A MyCard opens the user detail with the MYCARD extra; anything else is taken as a seller and
    // opens the seller detail with the MYCARD_SELLER extra.
    return open(card ? MyCardUserDetailActivity.class : MyCardSellerDetailActivity.class, new Intent().putExtra(card ? "MYCARD" : "MYCARD_SELLER", model));
  }

  /** Idles the main looper, where the server's answers arrive, until done, for about ten seconds at most. */
  static boolean waitFor(BooleanSupplier done) throws Exception {
    // Sleeping lets the server answer, and idling runs the callbacks that Retrofit posted to the
    // main looper; 200 rounds of 50 ms give the limit.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The final check is returned so that callers can assert on a timeout or ignore it.
    return done.getAsBoolean();
  }

  static void assertShows(String expected, Activity activity) throws Exception {
    View screen = activity.getWindow().getDecorView();
    // String.matches needs the whole text to match, so expected is a full regex; the actual text
    // becomes the failure message.
    waitFor(() -> shown(screen).matches(expected));
    assertTrue(shown(screen), shown(screen).matches(expected));
  }

  /** The texts that a screen shows, and its rows' status icons, a line each. */
  static String shown(View view) {
    String shown = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
    // An ImageView has no text, so a visible status icon in a transaction row is written as its
    // drawable's resource name, such as ic_action_check; a hidden icon adds nothing.
    if (view.getId() == R.id.item_mycard_transaction_status && view.getVisibility() == View.VISIBLE) {
      shown = view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()) + "\n";
    }
    // Children follow their parent depth first, so lines come out in layout order.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      shown += shown(((ViewGroup) view).getChildAt(i));
    }
    return shown;
  }

  @Test
  public void sellerDetailShowsTotalsAndTransactions() throws Exception {
    var activity = show(from("sellers", 1, MyCardSeller.class));
    assertShows("DETTAGLIO\nAlimentari\nPanificio Esposito\n15.00€\n10.00€\n5.00€\n10.00€\n2026-11-02 10:15\nMario Rossi\nic_action_check\n"
        + "5.00€\n2026-11-05 17:40\nGiulia Bianchi\nic_action_close\nSCANSIONA CARTA\n", activity);
    // The home item is the toolbar's up arrow, whose onSupportNavigateUp finishes the screen.
    shadowOf(activity).clickMenuItem(android.R.id.home);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void cardDetailShowsTheCardAndItsTransactions() throws Exception {
    var activity = (MyCardUserDetailActivity) show(from("cards", 1, MyCard.class));
    assertShows("SCHEDA\n120.50€\nResidenti\nCodice: MC-0001\n"
        + "10.00€\n2026-11-02 10:15\nPanificio Esposito\n12.50€\n2026-11-08 11:05\nFarmacia Centrale\n", activity);
    // The card's amount is drawn in the application's primary color.
    assertEquals(((MyCityApplication) activity.getApplication()).PRIMARY_COLOR, activity.amount.getCurrentTextColor());
    // A default transaction has amount 0 and null time and counterpart, which show as 0.00€ and
    // two empty lines.
    activity.transactions.swapAdapter(new MyCardTransactionsAdapter(java.util.List.of(new MyCardTransaction()), activity, activity, MyCardTransactionsAdapter.TYPE_USER), false);
    assertShows("SCHEDA\n120.50€\nResidenti\nCodice: MC-0001\n0.00€\n\n\n", activity);
  }

  @Test
  public void refusedSellerOrCardShowsNoTransactions() throws Exception {
    var seller = from("sellers", 1, MyCardSeller.class);
    var card = from("cards", 1, MyCard.class);
    // The server refuses id 99. Each refusal writes one APIUtils log line, so the test waits for
    // two.
    seller.id = card.id = 99;
    var sellerDetail = show(seller);
    var cardDetail = show(card);
    assertTrue(waitFor(() -> ShadowLog.getLogsForTag("APIUtils").size() == 2));
    // The seller keeps its header but shows empty totals, and neither screen shows any rows.
    assertShows("DETTAGLIO\nAlimentari\nPanificio Esposito\n\n\n\nSCANSIONA CARTA\n", sellerDetail);
    assertShows("SCHEDA\n120.50€\nResidenti\nCodice: MC-0001\n", cardDetail);
  }

  @Test
  public void cancelledScanStartsNothingAndScannedCardGetsANewTransaction() throws Exception {
    var seller = (MyCardSellerDetailActivity) show(from("sellers", 2, MyCardSeller.class));
    var shadow = shadowOf(seller);
    seller.ctaLayout.performClick();
    // A cancelled scan result must not start the new-transaction screen.
    shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    assertNull(shadow.getNextStartedActivity());
    seller.ctaLayout.performClick();
    var scanIntent = shadow.getNextStartedActivity();
    assertEquals(MyCardScanActivity.class.getName(), scanIntent.getComponent().getClassName());
    var scan = open(MyCardScanActivity.class, scanIntent);
    scan.fiscalCode.setText("BNCGLI85M41F205X");
    scan.findViewById(R.id.activity_mycard_scan_confirm).performClick();
    // The scan's result is passed back by hand, because Robolectric does not deliver it between
    // separately built activities.
    shadow.receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

    var newIntent = shadow.getNextStartedActivity();
    assertEquals(MyCardNewTransactionActivity.class.getName(), newIntent.getComponent().getClassName());
    // The seller is handed on without its transaction list.
    assertNull(((MyCardSeller) newIntent.getSerializableExtra("MYCARD_SELLER")).transactions);
    var created = open(MyCardNewTransactionActivity.class, newIntent);
    created.amount.setText("7.5");
    created.findViewById(R.id.activity_mycard_new_transaction_confirm).performClick();
    // The screen finishes only once the server has accepted the transaction.
    assertTrue(waitFor(created::isFinishing));
    shadow.receiveResult(newIntent, shadowOf(created).getResultCode(), shadowOf(created).getResultIntent());
    // (?s) lets .* cross lines. After reloading, the totals read 20.00€, 0.00€ and 20.00€, and the
    // new 7.50€ row appears with the server's timestamp.
    assertShows("(?s).*\n20.00€\n0.00€\n20.00€\n.*\n7.50€\n[-0-9: ]+\nGiulia Bianchi\nic_action_close\nSCANSIONA CARTA\n", seller);
  }

  @Test
  public void emptyCodeEmptyAmountAndUnknownCardAreRefused() throws Exception {
    var scan = open(MyCardScanActivity.class, new Intent());
    // Confirming with an empty field sets an error and returns no result.
    scan.findViewById(R.id.activity_mycard_scan_confirm).performClick();
    assertEquals("Codice fiscale mancante", scan.fiscalCode.getError().toString());

    var unknown = open(MyCardNewTransactionActivity.class, new Intent().putExtra("FISCAL_CODE", "ZZZ").putExtra("MYCARD_SELLER", from("sellers", 2, MyCardSeller.class)));
    // An empty amount fails parsing before any request is sent.
    unknown.findViewById(R.id.activity_mycard_new_transaction_confirm).performClick();
    assertEquals("Importo non valido", unknown.amount.getError().toString());
    unknown.amount.setText("3");
    unknown.findViewById(R.id.activity_mycard_new_transaction_confirm).performClick();
    // The server refuses fiscal code ZZZ, so the screen shows the toast and stays open.
    assertTrue(waitFor(() -> "Carta non riconosciuta".equals(ShadowToast.getTextOfLatestToast())));
    assertFalse(unknown.isFinishing());
  }
}
