/*
 * Builds the ad view from its arguments: the image url only picks which downloaded file to show,
 * and the page url is opened with ACTION_VIEW on a tap.
 */
package com.lorrarex.zeus.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.manager.DirManager;
import com.lorrarex.zeus.manager.DownloadManager;

/**
 * Shows an ad's downloaded image over the screen; tapping it opens the ad's url.
 */
public class AdvertiseFragment extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_IMAGE_URL = "imageUrl";
    private static final String ARG_ID = "id";

    /**
     * Values go into the arguments Bundle rather than fields, so the framework restores them when
     * it recreates the fragment.
     */
    public static AdvertiseFragment newInstance(String url, String imageUrl, int id) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putInt(ARG_ID, id);
        AdvertiseFragment fragment = new AdvertiseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_advertise, container, false);
        // InputActivity downloads the ads' images into the ad folder as .jpg.
        String path = DownloadManager.getFile(DirManager.getAdDir(), getArguments().getString(ARG_IMAGE_URL), ".jpg").getAbsolutePath();
        // The file name comes from getFile with .jpg, e.g. an image url ending in banner.png reads
        // adDir/banner.jpg; if that file is missing or unreadable, decodeFile returns null and the
        // view shows no image.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        imageView.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString(ARG_URL)))));
        return imageView;
    }
}
