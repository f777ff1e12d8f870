/*
 * Starts RedGame with this activity's launching extras copied over, then finishes itself at once.
 */
package com.tencent.peng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MSDKJumpActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = new Intent(this, RedGame.class);
    intent.putExtras(this.getIntent());
    startActivity(intent);
    finish();
  }
}
