/*
 * A mutable holder for one image's source, disk path, pixel size, file size and decoding factor,
 * all filled in through setters. Only the source and the disk path can be read back.
 */
package org.prinelix.relativity.util;

/**
 * Describes one image loaded by AsyncImageLoader: its source URL, the file it was saved to, and
 * the decoded size.
 */
public class ImageDescriptor {
	private String source;
	private String diskPath;
	private int width;
	private int height;
	private long fileSize;
	/**
	 * Stays 0 until setFactor is called, like the other numeric fields.
	 */
	private int factor;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDiskPath() {
		return diskPath;
	}

	public void setDiskPath(String diskPath) {
		this.diskPath = diskPath;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * The sample factor the bitmap was decoded with.
	 */
	public void setFactor(int factor) {
		this.factor = factor;
	}
}
