/*
 * Takes its title and body from the starting intent's extras once in onCreate, and places the body
 * in R.id.text of the text layout.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows Intent.EXTRA_TITLE as the title and Intent.EXTRA_TEXT as scrollable text.
 */
public class TextActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text);
        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        ((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
    }
}
