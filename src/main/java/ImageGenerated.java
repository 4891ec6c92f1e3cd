/*
 * Decodes images with ImageIO and re-encodes them in a requested format, either one at a time or
 * several stitched onto one transparent ARGB canvas in a row, a column or a near-square grid. Each
 * combining method follows the same path: decode every input, stop if any decode failed, size the
 * canvas from the input dimensions, draw the images in order, then encode the result. Inputs come
 * either as file paths or as streams that the caller keeps. The multi-image path versions delete
 * their input files before returning, and the single-image path version deletes its file only on
 * failure. Most decode and encode failures are caught and appended to one shared errorMessage,
 * read back through getImageErrorMessage.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class ImageGenerated {

	// Variables
	private String errorMessage = "";

	/**
	 * Returns the encoded bytes, or null when anything in the try fails. ImageIO.read gives null
	 * for data no reader recognises, and passing that null image to ImageIO.write throws, which
	 * lands in the catch. If no writer exists for format, write returns false without throwing, so
	 * the result is an empty array rather than null.
	 */
	public byte[] convertImage(InputStream inputStream, String format) {
		try {
		   BufferedImage image = ImageIO.read(inputStream);
		   ByteArrayOutputStream baos = new ByteArrayOutputStream();
		   ImageIO.write(image, format, baos);
		   return baos.toByteArray();
		} catch (Exception e) {
		   errorMessage = errorMessage.concat("\n Error in the image conversion: "+e.getMessage());
		}
		return null;
	  }
	
	/**
	 * Same conversion, reading from a file path; the input file is deleted only when conversion
	 * fails and is left in place on success.
	 */
	public byte[] convertImage(String pathImage, String format) {
		File fileTodelete = new File(pathImage);
		try {
		   BufferedImage image = ImageIO.read(fileTodelete);
		   ByteArrayOutputStream baos = new ByteArrayOutputStream();
		   ImageIO.write(image, format, baos);
		   return baos.toByteArray();
		} catch (Exception e) {
		   errorMessage = errorMessage.concat("\n Error in the image conversion: "+e.getMessage());
		   fileTodelete.delete();
		}
		return null;
	  }
	
	/*In the case of several images to be combined and displayed on the same line*/
	public byte[] convertImageByLine(String pathImage[], String format,int size) {
		// Places the images left to right: canvas width is the sum of the widths and height is the
		// tallest image. size must be at least 1 and at most pathImage.length, since pathImage[i]
		// and images[0] are indexed directly.
		File filesTodelete[] = new File[size];
		for (int i = 0 ; i < size ; i ++) {
			filesTodelete[i] = new File(pathImage[i]);
		}
		BufferedImage[] images = new BufferedImage[size];
        for (int i = 0 ; i < size ; i ++) {
        	try {    
				images[i] = ImageIO.read(filesTodelete[i]);
				if (images[i] == null)
					throw new IOException("image "+i+" cannot be decoded");
			} catch (Exception e) {
				// A failed or undecodable image leaves its slot null and the loop goes on, so each
				// bad file gets its own message before the check below.
				if (errorMessage.equals(""))
					errorMessage = "\n Error in the image conversion: "+e.getMessage();
				else
					errorMessage = errorMessage.concat("\n Error in the image conversion: "+e.getMessage());	
			}
        }
        // Any null slot aborts: all input files, including the ones that decoded, are deleted and
        // null is returned.
        if (Arrays.asList(images).contains(null)) {
        	for (int i = 0 ; i < size ; i ++) {
        		filesTodelete[i].delete();
        	}
        	return null;
        }
        
        // Example: inputs 100x50 and 200x80 give a 300x80 canvas; the first is drawn at x 0, the
        // second at x 100, both at y 0.
        int width  = images[0].getWidth();
        for (int i = 1 ; i < size ; i++ ) {
        	width += images[i].getWidth();
        }
        int height = images[0].getHeight();
        for (int i = 1 ; i < size ; i++ ) {
        	if (images[i].getHeight() > height)
        		height = images[i].getHeight();
        }
        
        // A new TYPE_INT_ARGB image starts fully transparent, so the area below images shorter
        // than the tallest stays transparent.
        BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        
        Graphics g = combined.getGraphics();
        int x = 0;
        int y = 0;        
        for (int i = 0 ; i < size ; i ++) {
        	g.drawImage(images[i], x, y, null);
            x += images[i].getWidth();
        }
                                  
        // The combined image is also written as PNG to combined.png in the working directory and
        // removed at the end; a failure here is recorded but does not stop the method.
        File fileCombinedToDelete = new File("combined.png");
        try {
			ImageIO.write(combined, "PNG", fileCombinedToDelete);
		} catch (IOException e1) {
			if (errorMessage.equals(""))
				errorMessage = "\n Error in images combination (by line): "+e1.getMessage();
			else
				errorMessage = errorMessage.concat("\n Error in images combination (by line): "+e1.getMessage());	
		}
                                                 
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
			// A failure at this step is only printed, not added to errorMessage, and the bytes
			// written so far, possibly none, are returned.
			ImageIO.write(combined, format, baos);
		} catch (IOException e) {
			e.printStackTrace();
		}           
        
        //delete files
        for (int i = 0 ; i < size ; i ++) {
        	filesTodelete[i].delete();
        }
        fileCombinedToDelete.delete();
        
		return baos.toByteArray();
	  }
	
	/*In the case of several images to be combined and displayed on the same line*/
	public void convertImageByLine(InputStream[] inputStream, String format, int size, OutputStream outputStream) {
		// Stream version of the row layout: the result is encoded straight into outputStream,
		// nothing touches the file system, and no stream is closed here. If any input fails to
		// decode it returns without writing anything.
		BufferedImage[] images = new BufferedImage[size];
        for (int i = 0 ; i < size ; i ++) {
        	try {    
				images[i] = ImageIO.read(inputStream[i]);
				if (images[i] == null)
					throw new IOException("image "+i+" cannot be decoded");
			} catch (Exception e) {
				if (errorMessage.equals(""))
					errorMessage = "\n Error in the image conversion: "+e.getMessage();
				else
					errorMessage = errorMessage.concat("\n Error in the image conversion: "+e.getMessage());	
			}
        }
        if (Arrays.asList(images).contains(null))
        	return;
        
        int width  = images[0].getWidth();
        for (int i = 1 ; i < size ; i++ ) {
        	width += images[i].getWidth();
        }
        int height = images[0].getHeight();
        for (int i = 1 ; i < size ; i++ ) {
        	if (images[i].getHeight() > height)
        		height = images[i].getHeight();
        }
        
        BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        
        Graphics g = combined.getGraphics();
        
        int x = 0;
        int y = 0;
        
        for (int i = 0 ; i < size ; i ++) {
        	g.drawImage(images[i], x, y, null);
            x += images[i].getWidth();
        }
                                                 
        try {
			ImageIO.write(combined, format, outputStream);
		} catch (IOException e) {
			if (errorMessage.equals(""))
				errorMessage = "\n Error in images combination (by line): "+e.getMessage();
			else
				errorMessage = errorMessage.concat("\n Error in images combination (by line): "+e.getMessage());	
		}
	}
	  
	/*In the case of several images to be combined and displayed on the same column*/
	public byte[] convertImageByColumn(String pathImage[], String format,int size) {
		// Column layout: width is the widest image and height the sum of heights, each image drawn
		// at x 0 below the previous one. Example: 100x50 and 200x80 give a 200x130 canvas with the
		// second image at y 50. File handling and deletion match convertImageByLine.
		File filesTodelete[] = new File[size];
		for (int i = 0 ; i < size ; i ++) {
			filesTodelete[i] = new File(pathImage[i]);
		}
		BufferedImage[] images = new BufferedImage[size];
        for (int i = 0 ; i < size ; i ++) {
        	try {    
				images[i] = ImageIO.read(filesTodelete[i]);
				if (images[i] == null)
					throw new IOException("image "+i+" cannot be decoded");
			} catch (Exception e) {
				e.printStackTrace();
				if (errorMessage.equals(""))
					errorMessage = "\n Error in the image conversion: "+e.getMessage();
				else
					errorMessage = errorMessage.concat("\n Error in the image conversion: "+e.getMessage());	
			}
        }
        if (Arrays.asList(images).contains(null)) {
        	for (int i = 0 ; i < size ; i ++) {
        		filesTodelete[i].delete();
        	}
        	return null;
        }
        
        int width  = images[0].getWidth();
        for (int i = 1 ; i < size ; i++ ) {
        	if (images[i].getWidth() > width)
        		width = images[i].getWidth();
        }
        int height = images[0].getHeight();
        for (int i = 1 ; i < size ; i++ ) {
        	height += images[i].getHeight();
        }
        
        BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        
        Graphics g = combined.getGraphics();
        
        int x = 0;
        int y = 0;
        
        for (int i = 0 ; i < size ; i ++) {
        	g.drawImage(images[i], x, y, null);
            y += images[i].getHeight();
        }
                                  
        File fileCombinedToDelete = new File("combined.png");
        try {
			ImageIO.write(combined, "PNG", fileCombinedToDelete);
		} catch (IOException e1) {
			e1.printStackTrace();
			if (errorMessage.equals(""))
				errorMessage = "\n Error in images combination (by column): "+e1.getMessage();
			else
				errorMessage = errorMessage.concat("\n Error in images combination (by column): "+e1.getMessage());	
		}
                                                 
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
			ImageIO.write(combined, format, baos);
		} catch (IOException e) {
			e.printStackTrace();
		}           
        
        //delete files
        for (int i = 0 ; i < size ; i ++) {
        	filesTodelete[i].delete();
        }
        fileCombinedToDelete.delete();
        
		return baos.toByteArray();
	  }
	
	/*In the case of several images to be combined and displayed on the same column*/
	public void convertImageByColumn(InputStream[] inputStream, String format, int size, OutputStream outputStream) {
		// Stream counterpart of the column layout, writing into outputStream and returning early,
		// with nothing written, if any input fails to decode.
		BufferedImage[] images = new BufferedImage[size];
        for (int i = 0 ; i < size ; i ++) {
        	try {    
				images[i] = ImageIO.read(inputStream[i]);
				if (images[i] == null)
					throw new IOException("image "+i+" cannot be decoded");
			} catch (Exception e) {
				e.printStackTrace();
				if (errorMessage.equals(""))
					errorMessage = "\n Error in the image conversion: "+e.getMessage();
				else
					errorMessage = errorMessage.concat("\n Error in the image conversion: "+e.getMessage());	
			}
        }
        if (Arrays.asList(images).contains(null))
        	return;
        
        int width  = images[0].getWidth();
        for (int i = 1 ; i < size ; i++ ) {
        	if (images[i].getWidth() > width)
        		width = images[i].getWidth();
        }
        int height = images[0].getHeight();
        for (int i = 1 ; i < size ; i++ ) {
        	height += images[i].getHeight();
        }
        
        BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        
        Graphics g = combined.getGraphics();
        
        int x = 0;
        int y = 0;
        
        for (int i = 0 ; i < size ; i ++) {
        	g.drawImage(images[i], x, y, null);
            y += images[i].getHeight();
        }
                                                 
        try {
			ImageIO.write(combined, format, outputStream);
		} catch (IOException e1) {
			if (errorMessage.equals(""))
				errorMessage = "\n Error in images combination (by column): "+e1.getMessage();
			else
				errorMessage = errorMessage.concat("\n Error in images combination (by column): "+e1.getMessage());	
		}
	}
	
	/*In the case of several images to be combined and displayed in a square grid*/
	public void convertImageBySquare(String pathImage[], String format,int size,OutputStream outputStream) {
		// Grid layout written to outputStream; input files are deleted on both the failure and
		// success paths. Every cell is as wide as the widest input and as tall as the tallest, so
		// smaller images sit in the top-left corner of their cell over transparent space.
		File filesTodelete[] = new File[size];
		for (int i = 0 ; i < size ; i ++) {
			filesTodelete[i] = new File(pathImage[i]);
		}
		BufferedImage[] images = new BufferedImage[size];
	    for (int i = 0 ; i < size ; i ++) {
	    	try {    
	    		images[i] = ImageIO.read(filesTodelete[i]);
	    		if (images[i] == null)
	    			throw new IOException("image "+i+" cannot be decoded");
	    	} catch (Exception e) {
	    		e.printStackTrace();
				if (errorMessage.equals(""))
					errorMessage = "\n Error in the image conversion: "+e.getMessage();
				else
					errorMessage = errorMessage.concat("\n Error in the image conversion: "+e.getMessage());
	        }
	    }
	    if (Arrays.asList(images).contains(null)) {
	    	for (int i = 0 ; i < size ; i ++) {
	    		filesTodelete[i].delete();
	    	}
	    	return;
	    }
	    
	    // Columns per row is the ceiling of the square root of size, and the canvas is made that
	    // many cells tall too. Example: size 5 gives sqrt 2.24, ceiling 3, so a 3x3 grid with five
	    // cells filled; size 4 gives exactly 2x2.
	    int maxNumberOfImagesByLine = (int) Math.ceil(Math.sqrt(size));
	    
	    int width  = images[0].getWidth();
	    for (int i = 1 ; i < size ; i++ ) {
	    	if (images[i].getWidth() > width)
	    		width = images[i].getWidth();
	    }
	    int maximumWidth = width;
	    width *= maxNumberOfImagesByLine;
	    
	    int height = images[0].getHeight();
	    for (int i = 1 ; i < size ; i++ ) {
	    	if (images[i].getHeight() > height)
	    		height = images[i].getHeight();
	    }
	    int maximumHeight = height;
	    height *= maxNumberOfImagesByLine;
	    
	    BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	    
	    Graphics g = combined.getGraphics();
	    
	    int x = 0;
	    int y = 0;
	    
	    for (int i = 0 ; i < size ; i ++) {
	    	g.drawImage(images[i], x, y, null);
	        x += maximumWidth;
	        // Wraps to the next row once x reaches the canvas width. With 5 images and 3 columns
	        // the draws land at cells (0,0), (1,0), (2,0), (0,1), (1,1), leaving the third row
	        // empty.
	        if (x >= width) {
	        	x = 0 ;
	        	y += maximumHeight;
	        }
	    }
	                              
	    File fileCombinedToDelete = new File("combined.png");
	    try {
			ImageIO.write(combined, "PNG", fileCombinedToDelete);
		} catch (IOException e1) {
			e1.printStackTrace();
			if (errorMessage.equals(""))
				errorMessage = "\n Error in images combination (by square): "+e1.getMessage();
			else
				errorMessage = errorMessage.concat("\n Error in images combination (by square): "+e1.getMessage());	
		}
	                                             
	    try {
			// An encoding failure here is both printed and appended to errorMessage.
			ImageIO.write(combined, format, outputStream);
		} catch (IOException e) {
			e.printStackTrace();
			errorMessage = errorMessage.concat("\n Error in images combination (by square): "+e.getMessage());
		}           
	    
	    //delete files
	    for (int i = 0 ; i < size ; i ++) {
	    	filesTodelete[i].delete();
	    }
	    fileCombinedToDelete.delete();
	        
	}
	
	/*In the case of several images to be combined and displayed in a square grid*/
	public void convertImageBySquare(InputStream[] inputStream, String format, int size, OutputStream outputStream) {
		// Stream version of the grid layout, with the same cell sizing and wrap rule and nothing
		// read from or written to disk.
		BufferedImage[] images = new BufferedImage[size];
        for (int i = 0 ; i < size ; i ++) {
        	try {    
				images[i] = ImageIO.read(inputStream[i]);
				if (images[i] == null)
					throw new IOException("image "+i+" cannot be decoded");
			} catch (Exception e) {
				e.printStackTrace();
				if (errorMessage.equals(""))
					errorMessage = "\n Error in the image conversion: "+e.getMessage();
				else
					errorMessage = errorMessage.concat("\n Error in the image conversion: "+e.getMessage());	
			}
        }
        if (Arrays.asList(images).contains(null))
        	return;
        
        int maxNumberOfImagesByLine = (int) Math.ceil(Math.sqrt(size));
        
        int width  = images[0].getWidth();
        for (int i = 1 ; i < size ; i++ ) {
        	if (images[i].getWidth() > width)
        		width = images[i].getWidth();
        }
        int maximumWidth = width;
        width *= maxNumberOfImagesByLine;
        
        int height = images[0].getHeight();
        for (int i = 1 ; i < size ; i++ ) {
        	if (images[i].getHeight() > height)
        		height = images[i].getHeight();
        }
        int maximumHeight = height;
        height *= maxNumberOfImagesByLine;
        
        BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        
        Graphics g = combined.getGraphics();
        
        int x = 0;
        int y = 0;
        
        for (int i = 0 ; i < size ; i ++) {
        	g.drawImage(images[i], x, y, null);
            x += maximumWidth;
            if (x >= width) {
            	x = 0 ;
            	y += maximumHeight;
            }
        }
                                                 
        try {
			ImageIO.write(combined, format, outputStream);
		} catch (IOException e1) {
			e1.printStackTrace();
			if (errorMessage.equals(""))
				errorMessage = "\n Error in images combination (by square): "+e1.getMessage();
			else
				errorMessage = errorMessage.concat("\n Error in images combination (by square): "+e1.getMessage());	
		}
        
	}
	
	//return the errorMessage
	public String getImageErrorMessage() {
		   // Returns every message accumulated since the instance was created, or the empty string
		   // if nothing failed.
		   return errorMessage;
	}
}
