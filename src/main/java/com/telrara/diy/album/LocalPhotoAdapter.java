/*
 * Feeds a three-column photo picker grid where the first positions can be camera, online-gallery
 * and external-app shortcut tiles, and the rest show local image files from one directory. Every
 * tap is handed to the hosting PhotoChoseActivity, which supplies the selected-image list this
 * adapter reads to draw selection state. New picks must pass its checkSelectedNum gate. The
 * context must be that activity, since the constructor and handlers cast it. setDir must be called
 * before binding. setNeedCamera and setNeedOnline should be set before layout, because they decide
 * both the view types and the item count.
 */
package com.telrara.diy.album;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.telrara.dialog.PicassoDialog;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.List;

public class LocalPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Decoded bounds below these pixel sizes count as too small. With a width floor of 0, only the
	 * 800-pixel height floor rejects a readable file.
	 */
	private final static int MIN_VALID_IMAGE_WIDTH = 0;
	private final static int MIN_VALID_IMAGE_HEIGHT = 800;

	private LayoutInflater mInflater;
	private List<String> mImageList;
	public static int TYPE_ALBUM = 10;
	public static int TYPE_CAMERA = 11;
	public static int TYPE_ONLINE = 12;
	public static int TYPE_PICASSO = 13;
	
	private Context mContext;

	/**
	 * Taken from the host once in the constructor and only read here with contains. Additions and
	 * removals go through the activity's addLocalImg and removeLocalImg.
	 */
	private List<String> mSelectedSrcImgList;
	private int mMaxSelectedCount;
	private String imgdir;

	private boolean isNeedCamera = true;
	private boolean isNeedOnline = true;// 是否加载在线图库
	private int sWidthPix;

	public LocalPhotoAdapter(Context context, List<String> images) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mImageList = images;
		sWidthPix = context.getResources().getDisplayMetrics().widthPixels;
		// Square cells a third of the screen wide (e.g. 1080 px gives 360×360), with a 1 dp margin
		// on each side. Because params is static, each new adapter overwrites it for every holder
		// created afterwards.
		params = new RecyclerView.LayoutParams(sWidthPix / 3, sWidthPix / 3);
		int margin = dip2px(context, 1);
		params.setMargins(margin, margin, margin, margin);
		mSelectedSrcImgList = ((PhotoChoseActivity) mContext)
				.getSrcImageSelectedList();
	}

	public void setMaxSelectedCount(int count) {
		mMaxSelectedCount = count;
	}

	public void setDir(String dir) {
		imgdir = dir;
	}

	public String getDir() {
		// An empty directory yields bare file names, otherwise a separator is added:
		// "/sdcard/DCIM" plus "a.jpg" gives "/sdcard/DCIM/a.jpg". A null directory throws here, so
		// setDir must run before binding.
		return imgdir.equals("") ? "" : imgdir + "/";
	}

	public void setNeedCamera(boolean isNeedCamera) {// 是否加载相机功能
		this.isNeedCamera = isNeedCamera;
	}

	public void setNeedOnline(boolean isNeedOnline) {// 是否加载在线图库
		this.isNeedOnline = isNeedOnline;
	}

	public static RecyclerView.LayoutParams params;

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25, truncated to
		// 3.
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Layout follows the type from getItemViewType; any type other than the three shortcut
		// tiles gets the image cell.
		RecyclerView.ViewHolder holder;
		if (viewType == TYPE_CAMERA) {
			holder = new CameraViewHolder(mInflater.inflate(
					R.layout.diy_album_item_photo_camera_layout, parent, false));
		} else if (viewType == TYPE_ONLINE) {
			holder = new OnlineViewHolder(mInflater.inflate(
					R.layout.diy_album_item_photo_online_layout, parent, false));
		} else if (viewType == TYPE_PICASSO) {
			holder = new PicassoViewHolder(mInflater.inflate(
					R.layout.diy_album_item_photo_picasso_layout, parent, false));
		} else {
			holder = new ImageViewHolder(mInflater.inflate(
					R.layout.diy_album_item_photo_image_layout, parent, false));
		}
		return holder;
	}

	/**
	 * 判断选中图片的大小是否在可接受的范围内
	 * return true：接受    false：不接受
	 */
	private boolean isValidImageSize(String path){
		LogUtil.e(this, "checkImageSize", "path: "+path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; the sizes land in options
        // instead of a bitmap.
        options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);
	    int imageHeight = options.outHeight;
	    int imageWidth = options.outWidth;
	    String imageType = options.outMimeType;	    
	    LogUtil.e(this, "checkImageSize", "imageWidth: " 
	    		+ imageWidth + "  imageHeight: " + imageHeight  + " imageType: " + imageType);
	    // A file that cannot be decoded leaves -1 here and is rejected as well.
	    if(imageHeight < MIN_VALID_IMAGE_HEIGHT)//判断图片是否过小
	    {
	      return false;
	    }	    
	    if(imageWidth < MIN_VALID_IMAGE_WIDTH) {
	      return false;
	    }
		return true;
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
			final int position) {
		if (getItemViewType(position) == TYPE_ALBUM) {
            final ImageViewHolder holder = (ImageViewHolder) viewHolder;
			// The list is indexed by adapter position itself, so the tile slots use up list
			// entries too; only positions typed as album reach this branch.
			final String imagePath = getDir() + mImageList.get(position);
			displayImage(imagePath, holder.iv_image);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The size check only warns; the tap still goes on to toggle selection below.
					if(!isValidImageSize(imagePath)){
						ToastS.makeText(mContext, R.string.pic_too_small, Toast.LENGTH_LONG);
					}
					// Deselecting applies at once. A new pick must first pass the host's count
					// limit, and if refused it returns without refreshing the options menu.
					if (mSelectedSrcImgList.contains(imagePath)) {
						holder.alpha_view.setVisibility(View.GONE);
						holder.checkBox.setSelected(false);
						((PhotoChoseActivity) mContext).removeLocalImg(imagePath);
					} else {
						if (!((PhotoChoseActivity) mContext).checkSelectedNum()) {
							return;
						}
						holder.alpha_view.setVisibility(View.VISIBLE);
						holder.checkBox.setSelected(true);
						// The set holds positions whose addLocalImg is still pending. A second
						// tap on the same position is dropped until that add finishes.
						synchronized (LocalPhotoAdapter.class) {
							if(!mPendingPositions.add(position))return;
						}
						// addLocalImg runs off the main thread and posts its list changes there. The
						// position leaves the set after those changes, so a later tap can add again.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								((PhotoChoseActivity) mContext).addLocalImg(imagePath);
								((Activity) mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										synchronized (LocalPhotoAdapter.class) {
											mPendingPositions.remove(position);
										}
									}
								});
							}
						}).start();
					}
					((Activity) mContext).invalidateOptionsMenu();
				}
			});

			// Holders are recycled, so the overlay and check state are reapplied on every bind
			// rather than carried over from the previous image.
			if (mSelectedSrcImgList.contains(imagePath)) {
				holder.alpha_view.setVisibility(View.VISIBLE);
				holder.checkBox.setSelected(true);
			} else {
				holder.alpha_view.setVisibility(View.GONE);
				holder.checkBox.setSelected(false);
			}
			// Both the cell and its overlay open the preview with the current selection, so
			// tapping an already selected image still previews it.
			holder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.e(this, "onClick", "item clicked");
					if(!isValidImageSize(imagePath)){
						ToastS.makeText(mContext, R.string.pic_too_small, Toast.LENGTH_LONG);
					}
					((PhotoChoseActivity) mContext).starPriview(
							mSelectedSrcImgList, imagePath);
				}
			});
			holder.alpha_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!isValidImageSize(imagePath)){
						ToastS.makeText(mContext, R.string.pic_too_small, Toast.LENGTH_LONG);
					}
					LogUtil.e(this, "onClick", "item clicked");
					((PhotoChoseActivity) mContext).starPriview(
							mSelectedSrcImgList, imagePath);
				}
			});
		} else if (getItemViewType(position) == TYPE_CAMERA) {
			CameraViewHolder cameraHolder = (CameraViewHolder) viewHolder;
			cameraHolder.camera_lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Camera and online tiles start their flow only while another pick is allowed,
					// yet the analytics event is sent on every tap.
					if (((PhotoChoseActivity) mContext).checkSelectedNum()) {
						((PhotoChoseActivity) mContext).sendStartCamera();
					}
					IxdetroAnalysis.event("diy_camera", "diy");
				}
			});
		} else if (getItemViewType(position) == TYPE_ONLINE) {
			OnlineViewHolder onlineHolder = (OnlineViewHolder) viewHolder;
			onlineHolder.online_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((PhotoChoseActivity) mContext).checkSelectedNum()) {
						((PhotoChoseActivity) mContext).sendStartOnline();
					}
					IxdetroAnalysis.event("diy_online", "diy");
				}

			});
		} else if (getItemViewType(position) == TYPE_PICASSO) {
			PicassoViewHolder picassoHolder = (PicassoViewHolder) viewHolder;
			picassoHolder.picasso_lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "toPicasso");
					// If the target package is installed, an explicit launcher intent opens its
					// main activity in its own task with a source extra; otherwise a dialog is
					// shown.
					if (DeviceUtil.isAvilible(mContext, "com.telrara")) {
						String className = "com.ixdetro.picasso.view.MainActivity";
						ComponentName com = new ComponentName("com.telrara", className);
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						intent.putExtra("from", "adklwp");
						intent.setComponent(com);
						mContext.startActivity(intent);
					}else{
						PicassoDialog picassoDialog = new PicassoDialog(mContext);
						picassoDialog.show();
					}
				}
			});
		}
	}

	public void displayImage(String url, ImageView view) {
		GlideUtil.loadImage(mContext, url, view,R.drawable.empty_static_photo);
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the camera tile only if enabled, and position 1 is the online tile only if
		// enabled. Position 2 is always the external-app tile, and a disabled slot falls through
		// to an album image.
		if (position == 0 && isNeedCamera) {
			return TYPE_CAMERA;
		} else if (position == 1 && isNeedOnline) {
			return TYPE_ONLINE;
		} else if(position == 2){
			return TYPE_PICASSO;
		}
		return TYPE_ALBUM;
	}

	@Override
	public int getItemCount() {
		// With both tiles on and no images, two cells still show. Every other case uses the list
		// size unchanged, so tile positions count against it.
		if (isNeedCamera && isNeedOnline) {
			if (mImageList.size() == 0) {
				return 2;
			}
		}
		return mImageList.size();
	}

	public static class CameraViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout camera_lin;

		public CameraViewHolder(View itemView) {
			super(itemView);
			// Applies the shared static cell size, which is whatever the latest adapter
			// constructor set.
			itemView.setLayoutParams(params);
			camera_lin = (LinearLayout) itemView
					.findViewById(R.id.camera_lin);
		}

	}

	public static class PicassoViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout picasso_lin;

		public PicassoViewHolder(View itemView) {
			super(itemView);
			itemView.setLayoutParams(params);
			picasso_lin = (LinearLayout) itemView
					.findViewById(R.id.picasso_lin);
		}

	}

	public static class OnlineViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout online_lin;

		public OnlineViewHolder(View itemView) {
			super(itemView);
			itemView.setLayoutParams(params);
			online_lin = (LinearLayout) itemView.findViewById(R.id.online_lin);
		}
	}

	public static class ImageViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_image;
		View item;
		View alpha_view;
		ImageButton checkBox;

		public ImageViewHolder(View itemView) {
			super(itemView);
			itemView.setLayoutParams(params);
			item = itemView;
			iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
			alpha_view = itemView.findViewById(R.id.alpha_view);
			checkBox = (ImageButton) itemView.findViewById(R.id.checkimages);
		}
	}
	/**
	 * Adapter positions with an add still running. Guarded by the class monitor and emptied from
	 * the main thread.
	 */
	HashSet<Integer> mPendingPositions = new HashSet<>();
}
