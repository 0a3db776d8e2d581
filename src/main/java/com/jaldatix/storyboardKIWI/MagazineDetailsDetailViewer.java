/*
 * Shows the text passed in the "magazine_detail" intent extra in a single TextView, with an image
 * button that closes the screen.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.KIWI.R;

public class MagazineDetailsDetailViewer extends AppCompatActivity {
    TextView magazine_detail_text2;
    ImageButton imageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_details_detail_viewer);
        imageButton = (ImageButton) findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever activity started this viewer.
                finish();
            }
        });
        magazine_detail_text2 = (TextView) findViewById(R.id.magazine_detail_text2);
        String dis_text = getIntent().getStringExtra("magazine_detail");
        // If the extra is absent, getStringExtra returns null and the TextView shows empty text.
        magazine_detail_text2.setText(dis_text);
    }
}
