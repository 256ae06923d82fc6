/*
 * Base adapters for horizontal lists of square image items. Subclasses supply only the data.
 * BitmapListAdapter builds each item as a padded ImageView, binds the bitmap from getBitmap and
 * marks isSelected positions with a colour and the selected state. SelectableBitmapAdapter
 * compares labels and builds its bitmaps lazily. ItemBitmapAdapter fetches its frame sources
 * lazily and may show one shared placeholder in its header positions.
 */
package com.sollenia.application;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollenia.ActorFrameSource;
import com.sollenia.birdslivewallpaper.R;

/**
 * The settings screen's lists: one bitmap an item, the selected one marked. A click hands its
 * position to onItemClick and redraws the list.
 */
public class BitmapAdapters {

	abstract static class BitmapListAdapter extends RecyclerView.Adapter<BitmapListAdapter.BitmapHolder> {

		static class BitmapHolder extends RecyclerView.ViewHolder {
			final ImageView imageView;

			BitmapHolder(ImageView imageView) {
				super(imageView);
				this.imageView = imageView;
			}
		}

		public abstract void onItemClick(int position);

		abstract Bitmap getBitmap(int position);

		abstract boolean isSelected(int position);

		@Override
		public BitmapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Resources res = parent.getResources();
			int size = res.getDimensionPixelSize(R.dimen.list_item_size);
			int padding = res.getDimensionPixelSize(R.dimen.list_item_padding);
			ImageView imageView = new ImageView(parent.getContext());
			// Square items list_item_size pixels on a side; the padding shrinks the shown bitmap,
			// and FIT_CENTER keeps its aspect ratio.
			imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			final BitmapHolder holder = new BitmapHolder(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read when the click happens, not when the holder is made,
					// because a holder is reused for other positions.
					onItemClick(holder.getAdapterPosition());
					// Rebinding every item clears the old selection's background and marks the new
					// one. onItemClick must store the choice before this, so that isSelected
					// already sees it.
					notifyDataSetChanged();
				}
			});
			return holder;
		}

		@Override
		public void onBindViewHolder(BitmapHolder holder, int position) {
			boolean selected = isSelected(position);
			holder.imageView.setImageBitmap(getBitmap(position));
			holder.imageView.setSelected(selected);
			holder.imageView.setBackgroundColor(selected
					? ContextCompat.getColor(holder.imageView.getContext(), R.color.selected_item) : Color.TRANSPARENT);
		}
	}

	/** Items named by labels; the one equal to getSelectedLabel() is marked. */
	public abstract static class SelectableBitmapAdapter extends BitmapListAdapter {

		protected String[] labels;
		private Bitmap[] bitmaps;

		public abstract String[] createLabels();

		public abstract Bitmap[] createBitmaps();

		public abstract String getSelectedLabel();

		@Override
		public int getItemCount() {
			// The subclass must set labels before the list first asks for its count, since nothing
			// here calls createLabels.
			return labels.length;
		}

		@Override
		Bitmap getBitmap(int position) {
			if (bitmaps == null) {
				bitmaps = createBitmaps();
			}
			// createBitmaps must return one bitmap per label, in the same order.
			return bitmaps[position];
		}

		@Override
		boolean isSelected(int position) {
			return labels[position].equals(getSelectedLabel());
		}
	}

	/** Header positions come first and show the placeholder; then one item a frame source. */
	public abstract static class ItemBitmapAdapter extends BitmapListAdapter {

		private ActorFrameSource[] items;
		private Bitmap placeholder;

		public abstract ActorFrameSource[] createItems();

		public abstract int getSelectedPosition();

		public abstract Bitmap createPlaceholder();

		public abstract boolean showsPlaceholder();

		public int getHeaderCount() {
			return 1;
		}

		private ActorFrameSource[] getItems() {
			if (items == null) {
				items = createItems();
			}
			return items;
		}

		@Override
		public int getItemCount() {
			return getItems().length;
		}

		@Override
		Bitmap getBitmap(int position) {
			// When showsPlaceholder is false, header positions show their own item's bitmap like
			// every other position.
			if (position < getHeaderCount() && showsPlaceholder()) {
				if (placeholder == null) {
					placeholder = createPlaceholder();
				}
				return placeholder;
			}
			return getItems()[position].getBitmap();
		}

		@Override
		boolean isSelected(int position) {
			return position == getSelectedPosition();
		}
	}
}
