package it.fendanex.mycity.controllers.activities.mycard;

import it.fendanex.mycity.model.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The README's start command; not named like a test, so the test run skips it. */
public class ShowScreen extends MyCardScreensTest {

  @Test
  public void show() throws Exception {
    int id = Integer.getInteger("id", 1);
    var screen = show("card".equals(System.getProperty("screen")) ? from("cards", id, MyCard.class) : from("sellers", id, MyCardSeller.class)).getWindow().getDecorView();
    String before = shown(screen);
    waitFor(() -> !shown(screen).equals(before) || !ShadowLog.getLogsForTag("APIUtils").isEmpty());
    System.out.print(shown(screen));
  }
}
