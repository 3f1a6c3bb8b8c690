/*
 * Loads the picture whose address arrives in the "image_url" extra into one full-screen ImageView
 * through Picasso, showing the notfound drawable until the bitmap arrives.
 */
package com.torvitix.ncpsteacher_new.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.torvitix.ncpsteacher_new.R;

/**
 * Shows one gallery image whole; GalleryActivity passes its URL in the "image_url" extra.
 */
public class FullImageActivity extends AppCompatActivity {
    ImageView ivFullImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ivFullImage = findViewById(R.id.ivFullImage);
        Picasso.with(this).load(getIntent().getStringExtra("image_url")).placeholder(R.drawable.notfound).into(ivFullImage);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen started this one, so up behaves like back.
        finish();
        return true;
    }
}
