package it.fendanex.mycity.controllers.activities.mycard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import it.fendanex.mycity.R;
import it.fendanex.mycity.controllers.activities.MyCityActivity;

/**
 * Stand-in for the camera scanner, which can't be had here: the card's fiscal code is typed, as a
 * barcode reader would type it, and confirmed.
 */
public class MyCardScanActivity extends MyCityActivity implements View.OnClickListener {

  EditText fiscalCode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_mycard_scan);
    fiscalCode = findViewById(R.id.activity_mycard_scan_fiscal_code);
    findViewById(R.id.activity_mycard_scan_confirm).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    String code = fiscalCode.getText().toString().trim();
    if(code.isEmpty()){
      fiscalCode.setError("Codice fiscale mancante");
      return;
    }
    setResult(RESULT_OK, new Intent().putExtra("REQUEST_CODE", 42).putExtra("FISCAL_CODE", code));
    finish();
  }
}
