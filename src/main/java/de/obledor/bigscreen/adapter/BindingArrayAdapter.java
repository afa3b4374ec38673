/*
 * Base ArrayAdapter for list rows that gives subclasses helpers to fill an image view and text
 * views by id. For the image it picks the best entry of an ImageMap for a size and loads it
 * through the shared ImageLoader instance. Subclasses call fireOnViewBound after binding a row, so
 * one optional listener can adjust the finished view.
 */
package de.obledor.bigscreen.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.ImageMap;

public abstract class BindingArrayAdapter<T> extends ArrayAdapter<T> {
	
	public interface OnViewBoundListener<T> {
		void onViewBound(View v, T dataset);
	}
	
	private final ImageLoader mImageLoader;
	private OnViewBoundListener<T> mBindingListener; 
	
	public BindingArrayAdapter(Context context, int listitemResourceId) {
		super(context, listitemResourceId);
		mImageLoader = ImageLoader.getInstance(); 		
	}
	
	public OnViewBoundListener<T> getOnViewBoundListener() { 
		return mBindingListener;
	}
	
	public void setOnViewBoundListener(OnViewBoundListener<T> listener) {
		mBindingListener = listener;
	}
	
	/**
	 * Call this after View has been bound to it's dataset
	 */
	protected void fireOnViewBound(View v, T dataset) { 
	    if (mBindingListener != null)
	    	mBindingListener.onViewBound(v, dataset);
	}	

	protected void bindImageView(View row, int imageViewResourceId, ImageMap images, ImageSize imageSize) {
		ImageView image = (ImageView) row.findViewById(imageViewResourceId);
		// A missing view id is skipped, so a layout can leave out an image or text view; images
		// must not be null when the image view exists.
		if (image != null) { 
			Uri imageUri = images.getBestImageForSize(imageSize);
			if (imageUri == null) { 
				// clear view if no image was found
				mImageLoader.displayImage("", image);
			} else { 
				mImageLoader.displayImage(imageUri.toString(), image);
			}
		} 
	}
	
	protected void bindTextView(View row, int textViewResourceId, String text) {
		TextView tv = (TextView) row.findViewById(textViewResourceId);
		// As with images, a row layout without this text view id is left unchanged.
		if (tv != null) { 
			tv.setText(text);
		}
	}
	
}
