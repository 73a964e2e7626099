package edu.whty.net.article.models;

import java.util.ArrayList;
import java.util.List;

/** The pictures last picked in the image picker, in the order picked. */
public class ImageListContent {
	public static final List<ImageItem> SELECTED_IMAGES = new ArrayList<ImageItem>();
}
