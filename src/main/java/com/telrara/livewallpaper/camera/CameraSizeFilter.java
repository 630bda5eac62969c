/*
 * Picks a camera preview size and a picture size that fit inside a given width and height. Each
 * method measures every candidate's gap to those bounds. It keeps the fitting candidates in one
 * list, and those whose width/height ratio also equals a target ratio in another. Both lists are
 * sorted by total gap, so the first entry is nearest the bounds and the last is farthest.
 * getMostMatchSize walks the fitting previews and asks getSuitablePicSize for a picture of the
 * same ratio; when no pair is found, it falls back to getDefaultSize for both.
 */
package com.telrara.livewallpaper.camera;

import android.hardware.Camera.Size;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class CameraSizeFilter {

	/***
	 * 根据输入的屏幕size来优化出符合屏幕大小的最合适摄像机Size
	 * @param previewSizes 摄像机支持的preview size数组
	 * @param picSizes 摄像机支持的picture size数组
	 * @param envHeight 整个环境的高度
	 * @param envWidth 整个环境的宽度
	 */
	public static HashMap<String, Size> getMostMatchSize(List<Size> previewSizes, List<Size> picSizes, int envHeight, int envWidth, boolean isFrontVideo) {
		// The map uses the keys preSize and picSize. The loops below return as soon as a pair is
		// found; otherwise the fallback at the end fills both keys.
		HashMap<String, Size> sizeMap = new HashMap<String, Size>();
		List<CameraFilterBean> beans = new ArrayList<CameraFilterBean>();
		List<CameraFilterBean> proxy = new ArrayList<CameraFilterBean>();
		double screenScale = ((double)envWidth)/envHeight;
		Log.i("getMostMatchSize", "screenRatio = " + screenScale);
		for (Size size : previewSizes) {
			int heightGap = envHeight - size.height;
			int widthGap = envWidth - size.width;
			double scale = ((double)size.width)/size.height;
			Log.i("getMostMatchSize", "supportRatio = " + scale);
			// When the candidate and the target lie on opposite sides of 1, the target ratio is
			// inverted. For example, bounds 1080x1920 give 0.5625, and a 1920x1080 candidate turns
			// it into 1.777. A square candidate gives a zero product and never flips it. The
			// flipped value carries over to the later candidates.
			if ((scale - 1) * (screenScale - 1) < 0) {
				screenScale = 1/screenScale;
			}
			// The gaps are not rotated along with the ratio, so 1920x1080 against width 1080 and
			// height 1920 gets a widthGap of -840 and is dropped.
			if (heightGap >= 0 && widthGap >= 0) {
				proxy.add(new CameraFilterBean(heightGap, widthGap, size));
			}
			// This is an exact double comparison. With 1920x1080 bounds, 1280x720 matches at 16/9
			// with gaps 360 and 640 (total 1000), and 1920x1080 matches with total 0, so it sorts
			// first.
			if (heightGap >= 0 && widthGap >= 0 && scale == screenScale) {
				beans.add(new CameraFilterBean(heightGap, widthGap, size));
			}
		}
		for (CameraFilterBean bean : beans) {
		    Log.i("beanInfos", "width = " + bean.getWidthTemp() + ", height = " + bean.getHeigthTemp());
		}
		for (CameraFilterBean bean : proxy) {
		    Log.i("proxyInfos", "width = " + bean.getWidthTemp() + ", height = " + bean.getHeigthTemp());
		}
		sortBeans(beans);
		sortBeans(proxy);
		// 优先使用比较接近屏幕分辨率的预览分辨率
		if (isFrontVideo) {
		    // The front case walks from the fitting preview farthest from the bounds toward the
		    // nearest, and asks for a picture from the large-gap end.
		    for (int i = proxy.size() - 1; i >= 0; --i) {
	            CameraFilterBean previewBean = proxy.get(i);
	            Size preSize = null;
	            if (previewBean != null) {
	                preSize = previewBean.getTempSize();
	            } else {
	                if (proxy.size() > 0) {
	                    preSize = proxy.get(i).getTempSize();
	                }
	                if (preSize == null) {
	                    preSize = previewSizes.get(i);
	                }
	            }
	            double preScale = ((double)preSize.width)/preSize.height;
	            // A null result means no picture of this preview's exact ratio fits, so the next
	            // preview is tried.
	            final Size picSize = getSuitablePicSize(picSizes, envHeight, envWidth, preScale, true);
	            if (picSize != null) {
	                sizeMap.put("preSize", preSize);
	                sizeMap.put("picSize", picSize);
	                return sizeMap;
	            }
	        } 
		} else {
		    // This loop starts at the preview nearest the bounds and asks for the same-ratio
		    // picture that is nearest the bounds.
		    for (int i = 0; i < proxy.size(); i++) {
                CameraFilterBean previewBean = proxy.get(i);
                Size preSize = null;
                if (previewBean != null) {
                    preSize = previewBean.getTempSize();
                } else {
                    if (proxy.size() > 0) {
                        preSize = proxy.get(i).getTempSize();
                    }
                    if (preSize == null) {
                        preSize = previewSizes.get(i);
                    }
                }
                double preScale = ((double)preSize.width)/preSize.height;
                final Size picSize = getSuitablePicSize(picSizes, envHeight, envWidth, preScale, false);
                if (picSize != null) {
                    sizeMap.put("preSize", preSize);
                    sizeMap.put("picSize", picSize);
                    return sizeMap;
                }
            }
		}
		// This is reached when nothing fits or no preview had a ratio-matching picture. Preview
		// and picture are then chosen independently against the screen ratio, so their ratios may
		// differ.
		if (sizeMap.size() == 0) {
		    final Size defaultPreSize = getDefaultSize(previewSizes, envHeight, envWidth, isFrontVideo);
		    final Size defaultPicSize = getDefaultSize(picSizes, envHeight, envWidth, isFrontVideo);
		    sizeMap.put("preSize", defaultPreSize);
		    sizeMap.put("picSize", defaultPicSize);
		}
		return sizeMap;
	}
	
	/*
     * 前置摄像头的size：排序后取第一个
     */
	public static Size getFontCameraSize(List<Size> previewSizes) {
	    // This reorders the caller's list in place. An empty list throws
	    // IndexOutOfBoundsException.
	    sortSizes(previewSizes);
	    return previewSizes.get(0);
	}
	
	/***
     * 根据输入的屏幕size来优化出符合预览分辨率分辨率比例的Size
     * @param pictureSizes 摄像机支持的picture size数组
     * @param envHeight 整个环境的高度
     * @param envWidth 整个环境的宽度
     * @param preScale 预览分辨率的比例
     * @param bigSize 是否优先选择较大的picture Size
     */
    public static Size getSuitablePicSize(List<Size> pictureSizes, int envHeight, int envWidth, double preScale, boolean bigSize) {
        // The filtering is the same as in getMostMatchSize, but the target ratio starts from the
        // preview's ratio, and only exact ratio matches can be returned.
        List<CameraFilterBean> beans = new ArrayList<CameraFilterBean>();
        List<CameraFilterBean> proxy = new ArrayList<CameraFilterBean>();
        double screenScale = preScale;
        Log.i("getMostMatchSize", "scale = " + screenScale);
        for (Size size : pictureSizes) {
            int heightGap = envHeight - size.height;
            int widthGap = envWidth - size.width;
            double scale = ((double)size.width)/size.height;
            Log.i("getMostMatchSize", "supportRatio = " + scale);
            if ((scale - 1) * (screenScale - 1) < 0) {
                screenScale = 1/screenScale;
            }
            if (heightGap >= 0 && widthGap >= 0) {
                proxy.add(new CameraFilterBean(heightGap, widthGap, size));
            }
            if (heightGap >= 0 && widthGap >= 0 && scale == screenScale) {
                beans.add(new CameraFilterBean(heightGap, widthGap, size));
            }
        }
        for (CameraFilterBean bean : beans) {
            Log.i("beanInfos", "width = " + bean.getWidthTemp() + ", height = " + bean.getHeigthTemp());
        }
        for (CameraFilterBean bean : proxy) {
            Log.i("proxyInfos", "width = " + bean.getWidthTemp() + ", height = " + bean.getHeigthTemp());
        }
        sortBeans(beans);
        sortBeans(proxy);
        Size picSize = null;
        // With bigSize set, the last match is taken, which has the largest total gap; otherwise
        // the first, which is nearest the bounds. Null is returned when no size both fits and
        // matches.
        if (bigSize) {
            CameraFilterBean pictureBean = null;
            if (beans.size() > 0) {
                pictureBean = beans.get(beans.size() - 1);
            }
            if (pictureBean != null) {
                picSize = pictureBean.getTempSize();
            }
        } else {
            CameraFilterBean pictureBean = null;
            if (beans.size() > 0) {
                pictureBean = beans.get(0);
            }
            if (pictureBean != null) {
                picSize = pictureBean.getTempSize();
            }
        }
        return picSize;
    }
    
    /***
     * 根据输入的屏幕size来优化出符合屏幕大小的最合适摄像机Size
     * @param pictureSizes 摄像机支持的size数组
     * @param envHeight 整个环境的高度
     * @param envWidth 整个环境的宽度
     */
    public static Size getDefaultSize(List<Size> pictureSizes, int envHeight, int envWidth, boolean bigSize) {
        // This filters against the bounds' ratio. It falls back from ratio matches to any fitting
        // size, then to the raw list, so a non-empty list never yields null.
        List<CameraFilterBean> beans = new ArrayList<CameraFilterBean>();
        List<CameraFilterBean> proxy = new ArrayList<CameraFilterBean>();
        double screenScale = ((double)envWidth)/envHeight;
        Log.i("getMostMatchSize", "screenRatio = " + screenScale);
        for (Size size : pictureSizes) {
            int heightGap = envHeight - size.height;
            int widthGap = envWidth - size.width;
            double scale = ((double)size.width)/size.height;
            Log.i("getMostMatchSize", "supportRatio = " + scale);
            if ((scale - 1) * (screenScale - 1) < 0) {
                screenScale = 1/screenScale;
            }
            if (heightGap >= 0 && widthGap >= 0) {
                proxy.add(new CameraFilterBean(heightGap, widthGap, size));
            }
            if (heightGap >= 0 && widthGap >= 0 && scale == screenScale) {
                beans.add(new CameraFilterBean(heightGap, widthGap, size));
            }
        }
        for (CameraFilterBean bean : beans) {
            Log.i("beanInfos", "width = " + bean.getWidthTemp() + ", height = " + bean.getHeigthTemp());
        }
        for (CameraFilterBean bean : proxy) {
            Log.i("proxyInfos", "width = " + bean.getWidthTemp() + ", height = " + bean.getHeigthTemp());
        }
        sortBeans(beans);
        sortBeans(proxy);
        Size preSize = null;
        // bigSize reads each list from its end, otherwise from its start. If nothing fits, the
        // result is the unsorted input's last or first element.
        if (bigSize) {
            CameraFilterBean previewBean = null;
            if (beans.size() > 0) {
                previewBean = beans.get(beans.size() - 1);
            }
            if (previewBean == null) {
                if (proxy.size() > 0) {
                    preSize = proxy.get(proxy.size() - 1).getTempSize();
                }
                if (preSize == null) {
                    preSize = pictureSizes.get(pictureSizes.size() - 1);
                }
            } else {
                preSize = previewBean.getTempSize();
            }
        } else {
            CameraFilterBean previewBean = null;
            if (beans.size() > 0) {
                previewBean = beans.get(0);
            }
            if (previewBean == null) {
                if (proxy.size() > 0) {
                    preSize = proxy.get(0).getTempSize();
                }
                if (preSize == null) {
                    preSize = pictureSizes.get(0);
                }
            } else {
                preSize = previewBean.getTempSize();
            }
        }
        return preSize;
    }

	
	// 宽高都更大的size交换到前面
	private static void sortSizes(List<Size> sizes) {
	    // A swap only brings in a size larger in both dimensions than the current holder. So
	    // position i ends up with a size that is not smaller in both width and height than any
	    // later one. Sizes larger in one dimension and smaller in the other keep their places.
	    if (sizes != null) {
	        Size temp;
	        for (int i = 0; i < sizes.size(); ++i) {
                for (int j = i + 1; j < sizes.size(); ++j) {
                    temp = sizes.get(i);
                    Size temp2 = sizes.get(j);
                    if (temp.width < temp2.width && temp.height < temp2.height) {
                       sizes.set(i, temp2);
                       sizes.set(j, temp);
                    }
                }
            }   
	    }
	}
	
	private static void sortBeans(List<CameraFilterBean> beans) {
		if (beans != null) {
		    // Sorting is ascending by total gap. Collections.sort is stable, so equal totals keep
		    // the camera list's order.
		    Collections.sort(beans);
		}
	}
	
}
