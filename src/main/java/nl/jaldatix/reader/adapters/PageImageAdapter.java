/*
 * Supplies page thumbnails of an edition to one or more CoverFlow views. createBitmap starts an
 * asynchronous cache lookup and returns null at once. When the lookup completes, updateBitmap
 * finds the matching child view in the registered cover flows and sets the image. setMagazine
 * swaps the edition and notifies observers so the count is read again.
 */
package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.LoadMagazinePageThumb;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.views.CoverFlow;

public class PageImageAdapter extends AbstractCoverFlowImageAdapter
{
	private Edition mMagazine;
	private ArrayList<CoverFlow> mAdaptingCoverFlows = new ArrayList<CoverFlow>();
	private final Context mContext;
	
	public PageImageAdapter(Context context)
	{
		mContext = context;
	}
	
	@Override
	public synchronized int getCount()
	{
		// With no edition set, the cover flow shows no pages.
		if (mMagazine != null)
		{
			return mMagazine.NumberOfPages;
		}
		
		return 0;
	}
	
	@Override
	protected Bitmap createBitmap(final int position, Bitmap placeholder)
	{
		if (mMagazine != null)
		{
			mMagazine.getPageThumbFromCache(mContext, position, new LoadMagazinePageThumb.OnMagazinePageThumbLoadListener()
			{
				
				@Override
				public void onComplete(Bitmap thumbnailBitmap)
				{
					updateBitmap(position, thumbnailBitmap);
					Log.d("mytag","Image::: "+thumbnailBitmap);
					Log.d("mytag","Image::: "+mMagazine.getThumbnailBitmap());
				}
			});
		}

		// Returns null at once; the image arrives later through updateBitmap.
		return null;
	}
	
	public void setMagazine(Edition magazine)
	{
		mMagazine = magazine;
		notifyDataSetChanged();
	}
	
	/**
	 * Locks on the adapter, as getCount does. A view matches when its tag equals the position
	 * boxed as an Integer. The search stops at the first match, so at most one view across all
	 * registered cover flows gets the bitmap, and none does if no view for that position is still
	 * attached.
	 */
	public synchronized void updateBitmap(int position, Bitmap bitmap)
	{
		for (CoverFlow coverflow : mAdaptingCoverFlows)
		{
			int childCount = coverflow.getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				View v = coverflow.getChildAt(i);
				if (v instanceof ImageView)
				{	
					ImageView iv = (ImageView) v;
					if (iv.getTag().equals(position))
					{
						iv.setImageBitmap(bitmap);
						return;
					}
				}
			}
		}
	}
	
	@Override
	public void addAdaptingCoverFlow(CoverFlow coverflow)
	{
		mAdaptingCoverFlows.add(coverflow);
	}
}
