/*
 * Image pager: onCreate reads parallel title and URL arrays from the intent, optionally tints the
 * pager background and opens at the start position. The inner adapter builds each page on demand.
 * It sets the page's title and a one-based "n/N" index, and loads the image through the
 * process-wide Universal Image Loader. The loader is initialised here only if nothing has done so
 * yet. Pages are added to and removed from the pager's container as it scrolls.
 */
package com.dornelor.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdfdemo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows the images that IMReader hands over (extras "titles", "urls", "startpos" and an optional
 * "backgroundColor" as "r,g,b"), one page each with its title and "n/N"; a swipe turns the page.
 */
public class GalleryActivity extends Activity {
    /**
     * Indexed by the same positions as urls, so it must be at least as long.
     */
    private String[] titles;
    private String[] urls;
    /**
     * A platform placeholder is shown while an image loads, and another platform icon if it fails;
     * no caching options are set.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(android.R.drawable.ic_menu_gallery)
            .showImageOnFail(android.R.drawable.ic_menu_report_image)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ImageLoader is a process-wide singleton, so only the first launch initialises it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        setContentView(R.layout.ac_image_pager);
        titles = getIntent().getStringArrayExtra("titles");
        urls = getIntent().getStringArrayExtra("urls");
        ViewPager pager = findViewById(R.id.pager);
        String color = getIntent().getStringExtra("backgroundColor");
        if (color != null) {
            // Expects three comma-separated integers: "240, 240, 240" gives a light grey, since
            // spaces around each part are trimmed.
            String[] rgb = color.split(",");
            pager.setBackgroundColor(Color.rgb(Integer.parseInt(rgb[0].trim()),
                    Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())));
        }
        pager.setAdapter(new ImagePagerAdapter());
        // startpos defaults to 0; ViewPager clamps a value outside 0 to count - 1.
        pager.setCurrentItem(getIntent().getIntExtra("startpos", 0));
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count follows urls, not titles.
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(GalleryActivity.this)
                    .inflate(R.layout.item_pager_image, container, false);
            ((TextView) page.findViewById(R.id.page_title)).setText(titles[position]);
            ((TextView) page.findViewById(R.id.page_index)).setText((position + 1) + "/" + urls.length);
            ImageLoader.getInstance().displayImage(urls[position],
                    (ImageView) page.findViewById(R.id.image), options);
            // The adapter adds the page to the container itself, as the PagerAdapter contract
            // requires.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}
