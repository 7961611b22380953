/*
 * Base screen that keeps the shared application object and gives subclasses a toolbar with an up
 * arrow; pressing up finishes the screen, so the user returns to whichever screen started it.
 */
package it.fendanex.mycity.controllers.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import it.fendanex.mycity.MyCityApplication;

public class MyCityActivity extends AppCompatActivity {

  protected MyCityApplication myCityApplication;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast requires the app to run as MyCityApplication.
    myCityApplication = (MyCityApplication)getApplication();
  }

  public void initBackToolbar(Toolbar toolbar, String title) {
    // setSupportActionBar must come first so that the title and up arrow apply to this toolbar.
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(title);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }
}
