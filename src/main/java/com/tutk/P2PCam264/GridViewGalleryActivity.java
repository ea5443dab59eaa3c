/*
 * Shows as a grid the images found in the directory named by the launching intent's "images_path"
 * extra. onCreate fills imagePaths through loadImages, drops each entry BitmapFactory cannot
 * decode, and then wires the grid to an adapter and to click and long-click listeners.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.GridView;

import com.ahoku.smartocam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GridViewGalleryActivity extends Activity {
	private String imagesPath;
	private GridView gridView;
	
	final List imagePaths = new ArrayList(20);
	GalleryImageAdapter adapter;
	
	private synchronized void loadImages(final String path) {
		imagePaths.clear();

        // File.list returns null for a missing or unreadable directory, so imagePaths stays empty
        // rather than failing.
        final String[] files = new File(path).list();
        if (files != null && files.length > 0) {
            // 按文件名排序
            Arrays.sort(files);

            for (String file : files) {
				imagePaths.add(path + "/" + file);
			}
            
            // 倒序排列
			Collections.reverse(imagePaths);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		System.gc();
		
		Bundle extras = getIntent().getExtras();
		imagesPath = extras.getString("images_path");
		
		setContentView(R.layout.gridviewgalleryactivity);
		
		loadImages(imagesPath);
		// 去除掉不是图片文件的文件
		for (Iterator it = imagePaths.iterator(); it.hasNext();) {
			String path = (String) it.next();

			// Each file is fully decoded only to test it; a null result marks a non-image and
			// removes it in place through the iterator.
			Bitmap bm = BitmapFactory.decodeFile(path);
			if (bm == null)
				it.remove();
		}
		
		adapter = new GalleryImageAdapter(this, this);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GalleryItemClickListener(this));
		gridView.setOnItemLongClickListener(new GalleryItemLongClickListener(this));
	}
}
