package it.fendanex.mycity.controllers.activities.mycard;

import android.view.*;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import it.fendanex.mycity.model.*;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Opens a screen on a phone-sized display, with the card server from stubs/, and prints what it shows:
 * mvn -q test -Dtest=ShowScreen#show -Dscreen=seller|card -Did=N. Not named like a test, so the test run skips it.
 */
@Config(qualifiers = "h891dp")
public class ShowScreen extends MyCardScreensTest {

  @Test
  public void show() throws Exception {
    int id = Integer.getInteger("id", 1);
    print(show("card".equals(System.getProperty("screen")) ? from("cards", id, MyCard.class) : from("sellers", id, MyCardSeller.class)).getWindow().getDecorView());
  }

  /** Each text under its view's id, and each row of a list. */
  static void print(View view) {
    for (int i = 0; view instanceof RecyclerView && i < ((RecyclerView) view).getChildCount(); i++) {
      System.out.println("row: " + row((RecyclerView) view, i));
    }
    for (int i = 0; view instanceof ViewGroup && !(view instanceof RecyclerView) && i < ((ViewGroup) view).getChildCount(); i++) {
      print(((ViewGroup) view).getChildAt(i));
    }
    if (view instanceof TextView) {
      System.out.println((view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ") + ((TextView) view).getText());
    }
  }
}
