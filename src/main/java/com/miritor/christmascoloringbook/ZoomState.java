/*
 * Tracks which part of a bitmap is shown when zoomed, as an integer rectangle in bitmap pixels.
 * initZoomState records the bitmap size and resets to the whole image at scale 1. setZoomState
 * then rebuilds the rectangle from a centre and scale and shifts it back inside the bitmap.
 */
package com.miritor.christmascoloringbook;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ZoomState {

	
	private Rect zoomedArea = new Rect();
	private int bitmapHeight;
	private int bitmapWidth;
	private int xCentre;
	private int yCentre;
	private int zoomScale = 1;
	
	
	public ZoomState(){
		
	}
	
	/**
	 * Builds a new Rect on each call, so callers can change it without moving the stored area.
	 */
	public Rect getZoomedArea() {
		Rect clone = new Rect();
		clone.left = getLeft();
		clone.right = getRight();
		clone.top = getTop();
		clone.bottom = getBottom();
		return clone;
	}


	public int getBitmapHeight() {
		return bitmapHeight;
	}


	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}


	public int getZoomScale() {
		return zoomScale;
	}


	public int getLeft() {
		return zoomedArea.left;
	}


	public int getRight() {
		return zoomedArea.right;
	}


	public int getTop() {
		return zoomedArea.top;
	}


	public int getBottom() {
		return zoomedArea.bottom;
	}

	public void initZoomState(Bitmap bitmap){
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		setZoomState(bitmapWidth/2, bitmapHeight/2, 1);
	}
	/**
	 * Needs initZoomState first for the bitmap size, and zoomScale must be nonzero.
	 */
	public void setZoomState( int xCentre,int yCentre,int zoomScale){
		
		this.xCentre = xCentre;
		this.yCentre = yCentre;
		this.zoomScale = zoomScale;
		updateZoomedArea();
		sanitizeZoomedArea();
	}
	
	private void updateZoomedArea() {
		
		// Edges are inclusive: width 100, scale 2 and centre 50 give 26..75, which is 50 pixels.
		zoomedArea.left = xCentre  + 1 - (bitmapWidth / (2 * zoomScale));
		zoomedArea.right = xCentre  + (bitmapWidth / (2 * zoomScale));
		zoomedArea.top = yCentre  + 1 - (bitmapHeight / (2 * zoomScale));
		zoomedArea.bottom = yCentre  + (bitmapHeight / (2 * zoomScale));
		
	}
	
	// Shifts the zoomed area back inside the bitmap bounds, keeping its size.
	private void sanitizeZoomedArea(){
		
		if (zoomedArea.bottom >= bitmapHeight){
			// d is negative here and moves the box up until bottom is bitmapHeight minus 1.
			int d = (bitmapHeight - zoomedArea.bottom) - 1;
			zoomedArea.bottom = zoomedArea.bottom + d;
			zoomedArea.top = zoomedArea.top + d;
		}
		// This check runs after the bottom check, so an area taller than the bitmap ends with top
		// at 0.
		if (zoomedArea.top < 0){
			int d = zoomedArea.top;
			zoomedArea.bottom = zoomedArea.bottom - d;
			zoomedArea.top = 0;
		}
		
		if (zoomedArea.right >= bitmapWidth){
			int d = (bitmapWidth - zoomedArea.right) - 1;
			zoomedArea.right = zoomedArea.right + d;
			zoomedArea.left = zoomedArea.left + d;
		}
		if (zoomedArea.left < 0){
			int d = zoomedArea.left;
			zoomedArea.right = zoomedArea.right - d;
			zoomedArea.left = 0;
		}
		
	}
	
	
}
