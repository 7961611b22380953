package it.fendanex.mycity.controllers.activities.mycard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import it.fendanex.mycity.R;
import it.fendanex.mycity.controllers.activities.MyCityActivity;

/**
 * Stand-in for the camera scanner, a device that can't be had here: the card's fiscal code is typed,
 * as a barcode reader that types it would, and confirmed. Answers OK with REQUEST_CODE 42 and FISCAL_CODE.
 */
public class MyCardScanActivity extends MyCityActivity {

  EditText fiscalCode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_mycard_scan);
    initBackToolbar(findViewById(R.id.toolbar_simple), "SCANSIONA");
    fiscalCode = (EditText)findViewById(R.id.activity_mycard_scan_fiscal_code);

    findViewById(R.id.activity_mycard_scan_confirm).setOnClickListener(new View.OnClickListener() {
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
    });
  }
}
