/*
 * Lets the user pick a compass style by tapping images. The device's default language decides what
 * is shown. For "vi", the white and dark compasses get Vietnamese images, and the phongthuy image
 * gets a picture and a click listener. In every other language, the layout's own images stay and
 * phongthuy gets no listener. The white, dark and arrow images get their listeners in every case,
 * each given this activity.
 */
package prirovia.supercompass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Locale;

public class Compass_type extends Activity {
    Intent intent;
String language;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compass_type);

language =  Locale.getDefault().getLanguage();

    ImageView whiteCompass = findViewById(R.id.white);
        ImageView blackCompass = findViewById(R.id.black);
        ImageView phongthuy = findViewById(R.id.phongthuy);
        ImageView arrowcompass = findViewById(R.id.arrowpt);
        if (language.equals("vi")){ whiteCompass.setImageResource(R.mipmap.compass_white_vi);
            blackCompass.setImageResource(R.mipmap.compass_dark_vi);
            phongthuy.setImageResource(R.mipmap.long72);
            phongthuy.setOnClickListener(new PhongThuyClickListener(this));
        }
        whiteCompass.setOnClickListener(new WhiteCompassClickListener(this));
        blackCompass.setOnClickListener(new DarkCompassClickListener(this));
        arrowcompass.setOnClickListener(new ArrowClickListener(this));
    }
}
