/*
 * Shows subscription detail text in four paragraphs, with a back control that closes this screen
 * and returns to whatever opened it. The paragraph views are bound but never written here, so
 * their text comes only from the layout.
 */
package prirovia.supercompass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SubscriptionDetail  extends AppCompatActivity {
    private View backButton;

    private TextView paragraph1View;

    private TextView paragraph2View;

    private TextView paragraph3View;

    private TextView paragraph4View;

    /**
     * Must run after setContentView, because these lookups and the back listener need the inflated
     * layout.
     */
    private void bindViews() {
        paragraph1View = findViewById(R.id.tv_paragraph_1);
        paragraph2View = findViewById(R.id.tv_paragraph_2);
        paragraph3View = findViewById(R.id.tv_paragraph_3);
        paragraph4View = findViewById(R.id.tv_paragraph_4);
        backButton = findViewById(R.id.subscription_back_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set the layout of the app
        setContentView(R.layout.activity_subscription_detail);

        bindViews();
    }
}
